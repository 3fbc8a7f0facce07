/*
 * Checks MainActivity's static billing and exit calls against a GameInterface whose paid flag the
 * test controls. Purchases reach native code as jcallbackEscense only when paid. The level
 * purchase is also kept in default preferences under KEY_level_Purchased. Exiting asks through a
 * dialog first. unpay resets the static paid flag so it does not carry into later tests.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.telvebex.gamebilling.api.GameInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void unpay() {
		GameInterface.setPaid(false);
	}

	/**
	 * True for a jcallbackEscense call with any argument.
	 */
	private boolean reported() {
		for (String call : NativeLog.calls()) {
			if (call.startsWith("jcallbackEscense")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void onlyPaidPurchasesReachNativeCode() {
		MainActivity.CMGC_DoBilling(1);
		MainActivity.CMGC_DoLevelBilling();
		assertFalse(reported());
		assertFalse(MainActivity.checkLevel_Purchased());

		GameInterface.setPaid(true);
		for (int item = 0; item < 3; item++) {
			MainActivity.CMGC_DoBilling(item);
			// Item n reports jcallbackEscense(n) for items 0 to 2; the level purchase reports 3.
			assertTrue(NativeLog.calls().contains("jcallbackEscense(" + item + ")"));
		}
		// Item purchases leave the level flag unset.
		assertFalse(MainActivity.checkLevel_Purchased());
		MainActivity.CMGC_DoLevelBilling();
		assertTrue(NativeLog.calls().contains("jcallbackEscense(3)"));
		assertTrue(MainActivity.checkLevel_Purchased());

		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(MainActivity.KEY_level_Purchased, "0").commit();
		// Overwriting the stored value with 0 turns the check false again, so the check reads the
		// preference each time.
		assertFalse(MainActivity.checkLevel_Purchased());
	}

	private AlertDialog askExit() {
		MainActivity.CMGCexitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void musicFollowsTheSdkAndExitAsksFirst() {
		assertEquals(GameInterface.isMusicEnabled(), MainActivity.GetisMusicEnabled());

		AlertDialog dialog = askExit();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs posted main-looper work so the dialog's dismissal has happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(NativeLog.calls().contains("jexitGame()"));

		askExit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NativeLog.calls().contains("jexitGame()"));
	}
}
