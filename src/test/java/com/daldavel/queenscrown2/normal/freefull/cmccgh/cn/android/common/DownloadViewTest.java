/*
 * Walks MainActivity's download dialogs, download view, skin bars and background image under
 * Robolectric. Dialogs are opened by id, answered through their buttons and followed by the title
 * of whichever dialog opens next. Storage state and wifi are set through shadows beforehand, and
 * native download calls are awaited through NativeLog. The activity field is built fresh for each
 * test and is replaced within a test wherever a case needs an activity that is not finishing.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.content.DialogInterface.*;
import static android.widget.RelativeLayout.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {
	private MainActivity activity = start();

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/**
	 * Clicks a button on the latest dialog, runs the looper so any follow-up dialog opens, and
	 * returns the latest title; with no new dialog it is still the old dialog's title.
	 */
	private static String press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return title();
	}

	private void wifi(boolean on) {
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private int[] rules(int id) {
		return ((RelativeLayout.LayoutParams) view(id).getLayoutParams()).getRules();
	}

	@Test
	public void licenseAndWifiStartTheDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi(true);
		// Dialog 16 runs the whole chain: License, SD-Card Notice, Wi-fi Notice, then the
		// download.
		activity.showDialog(16);
		assertEquals("License", title());
		assertEquals("SD-Card Notice", press(BUTTON_POSITIVE));
		assertEquals("Wi-fi Notice", press(BUTTON_POSITIVE));
		press(BUTTON_POSITIVE);
		assertTrue(NativeLog.awaitCall("nativeDownloadProcess()"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutWifiRetryOrUse3G() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi(false);
		// Accepting dialog 17 runs the storage and wifi checks; mounted storage without wifi leads
		// to Wi-fi Error.
		activity.showDialog(17);
		assertEquals("Wi-fi Error", press(BUTTON_POSITIVE));
		// Its neutral button downloads without wifi.
		press(BUTTON_NEUTRAL);
		assertTrue(NativeLog.awaitCall("nativeDownloadProcess()"));
		// Cleared so that the next awaitCall must find a new download call, not the one already
		// logged.
		ShadowLog.clear();
		activity.showDialog(20);
		// Dialog 20 rechecks wifi. While wifi is still off, its positive button leads to an error
		// whose own positive button downloads; with wifi on it leads to Wi-fi Notice.
		assertEquals("Wi-fi recheck error", press(BUTTON_POSITIVE));
		press(BUTTON_POSITIVE);
		assertTrue(NativeLog.awaitCall("nativeDownloadProcess()"));
		wifi(true);
		activity.showDialog(20);
		assertEquals("Wi-fi Notice", press(BUTTON_POSITIVE));
	}

	@Test
	public void noSdCardOrRefusalFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.showDialog(17);
		assertEquals("SD-Card Error", press(BUTTON_POSITIVE));
		// The error dialog alone leaves the activity open; only its positive button finishes it.
		assertFalse(activity.isFinishing());
		press(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Decline, Disagree, Disagree, Exit, Refuse, and ACCEPT of "Download error"
		int[][] refusals = {{16, BUTTON_NEGATIVE}, {17, BUTTON_NEGATIVE}, {19, BUTTON_NEGATIVE},
				{20, BUTTON_NEGATIVE}, {21, BUTTON_NEGATIVE}, {22, BUTTON_POSITIVE}};
		for (int[] refusal : refusals) {
			// A new activity for each case, since the previous one is finishing.
			activity = start();
			activity.showDialog(refusal[0]);
			press(refusal[1]);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void downloadViewShowsProgressAndItsExitStopsTheDownload() throws Exception {
		ProgressBar bar = (ProgressBar) view(R.id.progress_bar);
		activity.ProgressBarStatus(1, 2);
		// InitializeProgressStatus resets the progress of 1 of 2 set just before to 0.
		activity.InitializeProgressStatus("Downloading");
		assertEquals("Downloading", ((TextView) view(R.id.progress_text)).getText().toString());
		assertEquals(0, bar.getProgress());
		activity.ProgressBarStatus(512, 2048);
		// Progress is done over total in percent: 512 / 2048 = 25.
		assertEquals(25, bar.getProgress());
		activity.showDownloadView(true);
		assertEquals(View.VISIBLE, view(R.id.ProgressStatus).getVisibility());
		activity.initializeDownloadView();
		assertTrue(view(R.id.DView_Exit_Btn).performClick());
		assertTrue(NativeLog.awaitCall("nativeForceStopDownload()"));
		activity.showDownloadView(false);
		// Hiding the view hides both the exit button and the progress status.
		assertEquals(View.GONE, view(R.id.DView_Exit_Btn).getVisibility());
		assertEquals(View.GONE, view(R.id.ProgressStatus).getVisibility());
	}

	private static void screen(int realWidth, int realHeight, int width, int height) {
		// Sets the display of the static MainActivity.mainactivity; a usable size smaller than the
		// real size is the gap that the skin bars fill.
		ShadowDisplay display = shadowOf(MainActivity.mainactivity.getWindowManager().getDefaultDisplay());
		display.setRealWidth(realWidth);
		display.setRealHeight(realHeight);
		display.setWidth(width);
		display.setHeight(height);
	}

	@Test
	public void skinsFillTheScreenGapAndAnchorTheDownloadView() {
		// A real 800x1280 against a usable 720x1200 leaves an 80-pixel gap each way.
		screen(800, 1280, 720, 1200);
		activity.setSkinProperty(2);
		for (int id : new int[] {R.id.Skin_for_CENTER_TOP, R.id.Skin_for_CENTER_BOTTOM}) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
			assertEquals(38, view(id).getLayoutParams().height); // 6.25 / 2 percent of 1200
		}
		for (int id : new int[] {R.id.Skin_for_CENTER_LEFT, R.id.Skin_for_CENTER_RIGHT}) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
			assertEquals(36, view(id).getLayoutParams().width);
		}
		activity.InitializeExitButton();
		activity.InitializeProgressStatus("");
		// With the top and bottom bars shown, the exit button sits below the top bar and the
		// progress status above the bottom bar.
		assertEquals(R.id.Skin_for_CENTER_TOP, rules(R.id.DView_Exit_Btn)[BELOW]);
		assertEquals(R.id.Skin_for_CENTER_BOTTOM, rules(R.id.ProgressStatus)[ABOVE]);
	}

	@Test
	public void skinsOnlyWhereThePropertyPutsTheGap() {
		screen(800, 1280, 800, 1280);
		activity.setSkinProperty(2);
		activity.InitializeExitButton();
		activity.InitializeProgressStatus("");
		// With no gap there are no bars to anchor to, so both views align to the parent's edges.
		assertEquals(TRUE, rules(R.id.DView_Exit_Btn)[ALIGN_PARENT_TOP]);
		assertEquals(TRUE, rules(R.id.ProgressStatus)[ALIGN_PARENT_BOTTOM]);
		screen(800, 1280, 720, 1200);
		int[][] shown = {{1, R.id.Skin_for_CENTER_BOTTOM, R.id.Skin_for_CENTER_TOP}, {3, R.id.Skin_for_CENTER_TOP, R.id.Skin_for_CENTER_BOTTOM}};
		for (int[] property : shown) {
			activity = start();
			activity.setSkinProperty(property[0]);
			assertEquals(View.VISIBLE, view(property[1]).getVisibility());
			// 75 is the full 6.25 percent of 1200 that property 2 splits into two bars of 38.
			assertEquals(75, view(property[1]).getLayoutParams().height);
			assertEquals(View.GONE, view(property[2]).getVisibility());
			assertEquals(View.GONE, view(R.id.Skin_for_CENTER_LEFT).getVisibility());
		}
	}

	@Test
	public void backgroundImageComesFromAssetsScaledAndHidden() {
		ImageView image = (ImageView) view(R.id.image_bg);
		activity.initializeBackgroundImage();
		assertEquals(View.VISIBLE, image.getVisibility());
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(480, bitmap.getHeight());
		ScaleType[] types = {ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.FIT_END};
		for (int mode = 1; mode <= 4; mode++) {
			activity.setBackgroundImageProperty(mode);
			// Modes 3 and 4 both give FIT_END.
			assertEquals(types[mode - 1], image.getScaleType());
		}
		activity.dismissBackgroundImage();
		assertEquals(View.GONE, image.getVisibility());
	}
}
