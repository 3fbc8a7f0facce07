/*
 * Launches MainActivity with all lifecycle steps, shows the background image, prints the tree of
 * visible views and the calls logged under the libgame tag, then renders the decor view into a
 * PNG. It asserts nothing, so it fails only on an exception.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches MainActivity as Android would, shows the background
 * image as the game does on start, prints the views that show and what the native stand-in was
 * told, and writes the screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.initializeBackgroundImage();
		// Runs the UI work that initializeBackgroundImage posted before the tree is printed or
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Views shown:");
		print(root, "  ");
		System.out.println("Native stand-in was told: " + NativeLog.calls());
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw()
		// produce real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// Throws FileNotFoundException when the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static void print(View view, String indent) {
		// GONE and INVISIBLE views are both skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without a positive id, such as View.NO_ID (-1), print no resource name.
		String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
