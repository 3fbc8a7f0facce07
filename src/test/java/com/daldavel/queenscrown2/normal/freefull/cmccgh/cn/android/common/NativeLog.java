package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the native stand-in (stubs/native/game.c) was told, read from its log tag.
 */
public final class NativeLog {
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libgame")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Runs the main looper and waits for the GL thread until the call has been logged. */
	public static boolean awaitCall(String call) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (calls().contains(call)) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
