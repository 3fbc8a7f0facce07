/*
 * Drives the ad module that MainActivity loads, reached by reflection, and checks what it does to
 * the activity's content. Each created banner, rect or pad adds a FrameLayout holding a default
 * image and a MoPubView, whose visibility, size, padding and auto-refresh follow the calls. Codes
 * are checked through NativeLog's recorded native calls or through a notifier list.
 * resetSharedStates pauses, hides the three placed ads and resumes after each test.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldavel.module.ModuleManager;
import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.MainActivity;
import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.NativeLog;
import com.daldavel.wrapper.WrapperActivity;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {
	private MainActivity activity;
	private ADManager ad;

	/**
	 * getDeclaredField does not search superclasses, so c must be the class that declares the
	 * field.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object modules = field(ModuleManager.class, field(WrapperActivity.class, activity, "mModuleManager"), "modules");
		ad = (ADManager) ((List<?>) modules).get(0);
	}

	@After
	public void resetSharedStates() {
		ad.pause();
		ad.setVisibleAdBanner(0, 0);
		ad.setVisibleAdRect(0, 0);
		ad.setVisibleAdPad(0, 0);
		ad.resume();
	}

	/** The ad layouts added last to the activity's content, oldest first. */
	private FrameLayout[] layouts(int count) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout[] layouts = new FrameLayout[count];
		for (int i = 0; i < count; i++) {
			// Takes the last count children in order, so layouts(3) after creating types 0, 1 and
			// 2 gives banner, rect and pad. Type 3 adds no layout, as layouts(2) after creating
			// types 0, 1 and 3 shows.
			layouts[i] = (FrameLayout) content.getChildAt(content.getChildCount() - count + i);
		}
		return layouts;
	}

	/** Per layout: 1 for a visible default image, then 1 for a visible MoPub view. */
	private static String shown(FrameLayout[] layouts) {
		StringBuilder s = new StringBuilder();
		for (FrameLayout l : layouts) {
			s.append(' ').append(l.getChildAt(0).getVisibility() == View.VISIBLE ? 1 : 0)
					.append(l.getChildAt(1).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		// For example, 11 10 00 means the banner's image and view are shown, the rect's image
		// only, and nothing for the pad.
		return s.toString().trim();
	}

	private static void idle() {
		// Runs tasks posted to the main looper, so work the module posts, such as a finished ad
		// load, has happened before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void adsAreCreatedShownHiddenAndRestoredAfterPause() {
		ad.setMopubID("b", "r", "p", "i");
		for (int type = 0; type < 3; type++) {
			ad.adCreate(0, type);
		}
		FrameLayout[] l = layouts(3);
		int[] imageWidths = { 320, 300, 728 };
		for (int type = 0; type < 3; type++) {
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, l[type].getLayoutParams().height);
			assertEquals(imageWidths[type], ((ImageView) l[type].getChildAt(0)).getDrawable().getIntrinsicWidth());
			assertTrue(l[type].getChildAt(1) instanceof MoPubView);
		}
		assertEquals("00 00 00", shown(l));
		ad.setVisibleAdBanner(0, 1);
		ad.setVisibleAdRect(0, 2);
		ad.setVisibleAdPad(0, 0);
		// The second argument picks what shows: 1 shows both children, 2 the default image only, 0
		// neither.
		assertEquals("11 10 00", shown(l));
		ad.pause();
		assertEquals("00 00 00", shown(l));
		ad.resume();
		assertEquals("11 10 00", shown(l));
		idle();
		// the loaded banner covers its default image
		assertEquals("01 10 00", shown(l));
		MoPubView banner = (MoPubView) l[0].getChildAt(1), pad = (MoPubView) l[2].getChildAt(1);
		// Turning auto-refresh off reaches the shown banner at once and the pad once it is shown;
		// turning it on again reaches the pad.
		ad.setAutoRefreshState(false);
		assertFalse(banner.isAutorefreshEnabled());
		ad.setVisibleAdPad(0, 1);
		assertFalse(pad.isAutorefreshEnabled());
		ad.setAutoRefreshState(true);
		assertTrue(pad.isAutorefreshEnabled());
		assertEquals("01 10 11", shown(l));
		ad.refreshAdBanner(2);
		idle();
		// Refreshing type 2 loads the pad, which then covers its default image as the banner did.
		assertEquals("01 10 01", shown(l));
		ad.destroy(0);
		assertEquals(0, l[0].getChildCount());
		assertEquals(View.GONE, l[0].getVisibility());
	}

	@Test
	public void sizesFollowDensityAndPositionsBecomePadding() {
		ad.adCreate(0, 0);
		ad.adCreate(0, 1);
		FrameLayout[] l = layouts(2);
		// Robolectric's default display: density 1, GL view 320x470
		assertEquals(320, ad.getScreenSize(0));
		assertEquals(470, ad.getScreenSize(1));
		int[] pixels = { 320, 50, 300, 250, 728, 90, 0, 0 };
		for (int i = 0; i < pixels.length; i++) {
			// With second argument 1 the size is in pixels, and the third argument picks 0 width
			// or 1 height; type 3 is 0x0, and an unknown second argument gives -1.
			assertEquals(pixels[i], ad.getAdSize(i / 2, 1, i % 2));
		}
		assertEquals(-1, ad.getAdSize(0, 2, 0));
		ad.setGameResolution(480, 800);
		assertEquals(480, ad.getAdSize(0, 0, 0));
		// In game units the banner width is 320 × 480 / 320 = 480 and its height 50 × 800 / 470 =
		// 85.1, given as 85. The rect height 250 × 800 / 470 = 425.5 becomes 426, so sizes are
		// rounded.
		assertEquals(85, ad.getAdSize(0, 0, 1));
		assertEquals(426, ad.getAdSize(1, 0, 1));
		// 47 pixels of height × 800 / 470 = 80 game units.
		assertEquals(80, ad.getSizeAsGameResolution(1, 47));
		// right-bottom alignment at the game's bottom-right corner
		ad.setAdProperty(0, 0, 0, 480, 800, 8, 1);
		// Game point 480x800 is pixel 320x470, so the 320x50 banner gets top padding 470 − 50 =
		// 420 and zero elsewhere.
		assertArrayEquals(new int[] { 0, 420, 0, 0 }, padding(l[0]));
		// centred on a point given in pixels
		ad.setAdProperty(0, 1, 1, 160, 235, 4, 1);
		// Left padding is 160 − 300/2 = 10 and top padding 235 − 250/2 = 110; right and bottom
		// fill the rest of 320x470.
		assertArrayEquals(new int[] { 10, 110, 10, 110 }, padding(l[1]));
		// left-top alignment in game coordinates: 30x100 → 20x59 pixels
		ad.setAdProperty(0, 1, 0, 30, 100, 0, 1);
		// Right padding is 320 − 20 − 300 = 0 and bottom 470 − 59 − 250 = 161, where 100 × 470 /
		// 800 = 58.75 rounds to 59.
		assertArrayEquals(new int[] { 20, 59, 0, 161 }, padding(l[1]));
	}

	private static int[] padding(View v) {
		return new int[] { v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() };
	}

	@Test
	public void clicksAndInterstitialResultsReachNativeCode() throws Exception {
		ad.setMopubID("b", "r", "p", "i");
		ad.adCreate(0, 0);
		ad.adCreate(0, 1);
		ad.adCreate(0, 3);
		ad.setVisibleAdFull(0, 1);
		// With a GL view the code reaches native code later, so the call is awaited rather than
		// checked at once.
		assertTrue(NativeLog.awaitCall("clickAdWidget(4)"));
		FrameLayout[] l = layouts(2);
		l[0].getChildAt(0).performClick();
		assertTrue(NativeLog.awaitCall("clickAdWidget(21)"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://ads.example/ad"));
		l[0].getChildAt(1).performClick();
		assertTrue(NativeLog.awaitCall("clickAdWidget(0)"));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the clicks report other codes: 27 for the rect's MoPubView and 26
		// for the default image.
		shadowOf(cm).setActiveNetworkInfo(null);
		l[1].getChildAt(1).performClick();
		assertTrue(NativeLog.awaitCall("clickAdWidget(27)"));
		l[0].getChildAt(0).performClick();
		assertTrue(NativeLog.awaitCall("clickAdWidget(26)"));
		// back from a clicked ad
		ad.pause();
		ad.resume();
		assertTrue(NativeLog.awaitCall("clickAdWidget(35)"));
		ad.destroy(3);
		// With the interstitial destroyed and its id cleared, showing a newly created one reports
		// 30 instead of 4.
		ad.setMopubID(3, null);
		ad.adCreate(0, 3);
		ad.setVisibleAdFull(0, 1);
		assertTrue(NativeLog.awaitCall("clickAdWidget(30)"));
	}

	@Test
	public void notifierTakesTheCodesAndDownloadsAreReported() {
		ADManager own = new ADManager(activity);
		List<Integer> codes = new ArrayList<Integer>();
		own.setNotifier(codes::add);
		own.adCreate(0, 0);
		View image = layouts(1)[0].getChildAt(0);
		image.performClick();
		assertEquals(Arrays.asList(21), codes);
		// Checked at once without awaiting, since this manager was built without a GL view.
		assertFalse(NativeLog.calls().contains("clickAdWidget(21)"));
		// without a notifier and a GL view the code goes to native code at once
		own.setNotifier(null);
		image.performClick();
		assertTrue(NativeLog.calls().contains("clickAdWidget(21)"));
		// Still one code, because the second click went to native code and not to the list.
		assertEquals(1, codes.size());
		own.reportAppDownload();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("mopubConversionTracked", false));
	}

	/** An app whose assets hold no ad config and no default images. */
	public static class NoAdAssets extends Activity {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void withoutAdConfigTheBannerIsMadeWithoutADefaultImage() {
		Activity app = Robolectric.buildActivity(NoAdAssets.class).setup().get();
		new ADManager(app).adCreate(0, 0);
		ViewGroup content = (ViewGroup) app.findViewById(android.R.id.content);
		FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		assertNull(((ImageView) banner.getChildAt(0)).getDrawable());
	}
}
