/*
 * Checks WrapperUserDefined's static calls once MainActivity has started: RequestURL gets the
 * server address and port from the host named by the game.host system property, and the link and
 * prompt calls start VIEW intents. ask sets that property before each request and clearHost
 * removes it after each test. Prompts are answered through the latest AlertDialog, with the main
 * looper idled so that both the dialog and its click handler run.
 */
package com.daldavel.wrapper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.MainActivity;
import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.NativeLog;
import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.R;
import com.sun.net.httpserver.HttpServer;

import gamehost.GameHost;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WrapperUserDefinedTest {
	private MainActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadow = shadowOf(activity);
	}

	@After
	public void clearHost() {
		System.clearProperty("game.host");
	}

	private static void ask(String host) {
		System.setProperty("game.host", host);
		WrapperUserDefined.RequestURL("qc2", "udid-1", "1.0");
	}

	@Test
	public void serverAddressIsWhatTheHostAnswers() throws Exception {
		// Binding port 0 picks a free port; closing it leaves nothing listening there, so the
		// request fails and both getters answer an empty string.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		ask("http://127.0.0.1:" + closed.getLocalPort());
		assertEquals("", WrapperUserDefined.Get_Server_IP());
		assertEquals("", WrapperUserDefined.Get_Server_PORT());

		// The host listens on a free port and is stopped right after the request; the assertions
		// that follow rely on RequestURL having stored the answer before it returns.
		HttpServer host = GameHost.start(0, "10.1.2.3", "7001");
		try {
			ask("http://127.0.0.1:" + host.getAddress().getPort());
		} finally {
			host.stop(0);
		}
		assertEquals("10.1.2.3", WrapperUserDefined.Get_Server_IP());
		assertEquals("7001", WrapperUserDefined.Get_Server_PORT());
	}

	/**
	 * Idles before the click so the posted dialog is showing, and again after it so the click
	 * handler's work runs.
	 */
	private void answer(Runnable prompt, int button) {
		prompt.run();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next started intent in launch order; it is null when none remains.
	 */
	private void assertOpened(String url) {
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void linksAndPromptsOpenTheMarketOnYes() {
		WrapperUserDefined.GotoMoreGames();
		assertOpened(activity.getString(R.string.CMGC_MOREGAMES_URL));

		String plus = "market://details?id=plus", review = "market://details?id=review";
		// Declining either prompt starts no intent and logs no callback.
		answer(() -> WrapperUserDefined.PlusDialog(plus), DialogInterface.BUTTON_NEGATIVE);
		answer(() -> WrapperUserDefined.ReviewDialog(review), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(NativeLog.calls().contains("PlusDialogCB()"));
		assertFalse(NativeLog.calls().contains("ReviewDialogCB()"));

		// Accepting opens the given market URL and logs the matching callback.
		answer(() -> WrapperUserDefined.PlusDialog(plus), DialogInterface.BUTTON_POSITIVE);
		assertOpened(plus);
		assertTrue(NativeLog.calls().contains("PlusDialogCB()"));
		answer(() -> WrapperUserDefined.ReviewDialog(review), DialogInterface.BUTTON_POSITIVE);
		assertOpened(review);
		assertTrue(NativeLog.calls().contains("ReviewDialogCB()"));
	}
}
