package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheLayoutAndLoadsTheAdModule() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GLSurfaceView view = (GLSurfaceView) activity.findViewById(R.id.glsurfaceview);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.hideDefaultInputContainer).getVisibility());
		assertTrue(NativeLog.calls().contains("mopubInitialize()"));
		System.out.println(NativeLog.calls());
	}
}
