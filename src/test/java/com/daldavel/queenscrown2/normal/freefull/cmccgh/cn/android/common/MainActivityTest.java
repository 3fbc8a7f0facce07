/*
 * Drives MainActivity through its lifecycle and checks what reaches the game side: the layout and
 * renderer on start, banner, keyboard and music volume across pause and resume, the process exit
 * on destroy, the same instance surviving a rotation, and input forwarding. Each test calls
 * setup() or a lifecycle step before it looks up any view. Private state of WrapperActivity,
 * ModuleManager and MopubManager is read through field(). Work done on background threads is
 * awaited with waitFor, which idles the main looper between polls, and forwarded calls are read
 * from the libgame log via NativeLog.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.daldavel.ad.mopub.ADManager;
import com.daldavel.ad.mopub.MopubManager;
import com.daldavel.module.ModuleManager;
import com.daldavel.wrapper.GyroManager;
import com.daldavel.wrapper.WrapperActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit builds a new test instance per test method, so each test gets its own controller and a
	 * not yet created activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	private final MainActivity activity = controller.get();

	/**
	 * The banner visibility fields are static and outlive the activity, so they go back to 0 after
	 * every test and a banner shown here cannot leak into the next test.
	 */
	@After
	public void resetBannerState() throws Exception {
		field(MopubManager.class, "smallADVisibleState").set(null, 0);
		field(MopubManager.class, "lastSmallADVisibleState").set(null, 0);
	}

	@Test
	public void startShowsTheLayoutAndLoadsTheAdModule() throws Exception {
		controller.setup();
		GLSurfaceView view = (GLSurfaceView) activity.findViewById(R.id.glsurfaceview);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.hideDefaultInputContainer).getVisibility());
		assertNotNull(field(WrapperActivity.class, "wrapperRenderer").get(activity));
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		// The ad module's initialization shows up as a call logged under the libgame tag.
		assertTrue(NativeLog.calls().contains("mopubInitialize()"));
	}

	@Test
	public void pauseHidesAdsAndKeyboardAndResumeRestoresThemAndTheVolume() throws Exception {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 is set before start so that the resume inside setup() records it as the
		// out-of-game volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		controller.setup();
		Field outOfGame = field(WrapperActivity.class, "previousMediaVolOutOfGame");
		// the start's own resume thread has set the volume (3) back before we change it
		assertTrue(waitFor(() -> get(outOfGame) == 3));
		Object modules = field(ModuleManager.class, "modules").get(field(WrapperActivity.class, "mModuleManager").get(activity));
		// The first registered module is cast to ADManager; any other module order fails here with
		// a ClassCastException.
		ADManager ad = (ADManager) ((List<?>) modules).get(0);
		ad.adCreate(0, 0);
		ad.setVisibleAdBanner(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner is taken to be the last view added to the content frame.
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertBanner(banner, View.VISIBLE);

		int field = activity.UicCreateTextInput(0, 0, 100, 30, 0, 7);
		activity.UicSetTextInputProperty_FOCUS(field, true);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Volume 5 is set while in game, so pause must store 5 as the in-game volume and resume
		// must bring it back over the 2 set below.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		controller.pause();
		assertBanner(banner, View.GONE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		Field inGame = field(WrapperActivity.class, "previousMediaVolInGame");
		assertTrue(waitFor(() -> get(inGame) == 5));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

		controller.resume();
		assertBanner(banner, View.VISIBLE);
		assertTrue(waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5));
		assertTrue(waitFor(() -> shadowOf(imm).isSoftInputVisible()));
	}

	@Test
	public void destroyStopsTheSoundAndEndsTheProcess() throws Exception {
		AtomicInteger status = new AtomicInteger(-1);
		SecurityManager old = System.getSecurityManager();
		// Allows every permission but turns System.exit into a recorded status and an exception,
		// so the JVM running the tests stays alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status.set(code);
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// Exit may be called from another thread, hence the wait; status stays -1 if exit
			// never comes.
			controller.setup().pause().stop().destroy();
			assertTrue(NativeLog.calls().contains("nativeStopAll(true)"));
			assertTrue(waitFor(() -> status.get() == 0));
		} finally {
			// Restored even when an assertion fails, so later tests don't run under the recording
			// manager.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void turningTheScreenKeepsTheSameActivityRunning() throws Exception {
		controller.setup();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity unless it handles the change itself, so getting the
		// same, undestroyed instance back shows it does.
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		assertFalse(activity.isDestroyed());
	}

	@Test
	public void keysTouchesAndTiltsReachTheGameUnlessHeld() throws Exception {
		controller.setup();
		View view = activity.findViewById(R.id.glsurfaceview);
		// KEYCODE_A is 29: the key is forwarded as nativeKeyDown(29) although onKeyDown returns
		// false.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// Back is consumed and forwarded as code 4, yet does not finish the activity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// Volume keys are absent from the expected list below, so they are not forwarded.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		// A down at (10, 20) is logged as nativeTouch(0, 0, 10, 20) and an up at (12, 22) as
		// nativeTouch(1, 0, 12, 22); the first number follows the MotionEvent action.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric keeps sensor listeners in one static list, where earlier tests' threads may add theirs
		GyroManager gyro = (GyroManager) field(WrapperActivity.class, "gyroManager").get(activity);
		assertTrue(waitFor(() -> shadowOf(sensors).hasListener(gyro)));
		// The event goes straight to the listener; the values appear in the log with two decimals.
		gyro.onSensorChanged(SensorEventBuilder.newBuilder(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {1, 2, 3}).build());
		assertEquals(List.of("nativeKeyDown(29)", "nativeKeyUp(29)", "nativeKeyDown(4)", "nativeKeyUp(4)",
				"nativeTouch(0, 0, 10, 20)", "nativeTouch(1, 0, 12, 22)", "nativeAccelerometer(1.00, 2.00, 3.00)"), gameInput());

		// While paused, keys and touches are dropped, so the list stays at its 7 entries.
		controller.pause();
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertEquals(7, gameInput().size());
		controller.resume();
		// After resume the same key reaches the game again, as the eighth entry.
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals("nativeKeyUp(29)", gameInput().get(7));
	}

	/**
	 * Keeps only key, touch and accelerometer calls, so other logged calls cannot shift the
	 * indexes the tests compare.
	 */
	private static List<String> gameInput() {
		return NativeLog.calls().stream().filter(c -> c.startsWith("nativeKey") || c.startsWith("nativeTouch") || c.startsWith("nativeAccelerometer")).toList();
	}

	/**
	 * Idles first so that posted visibility changes are applied; the banner must hold exactly two
	 * children, both with the given visibility.
	 */
	private static void assertBanner(ViewGroup banner, int visibility) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, banner.getChildCount());
		assertEquals(visibility, banner.getChildAt(0).getVisibility());
		assertEquals(visibility, banner.getChildAt(1).getVisibility());
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, not inherited ones, so
	 * callers pass the declaring class.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Reads an int field of this test's activity; an access failure becomes an AssertionError.
	 */
	private int get(Field f) {
		try {
			return f.getInt(activity);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls up to 200 times, 10 ms apart, about two seconds in all; the final check lets a
	 * condition that turns true during the last sleep still pass.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}
}
