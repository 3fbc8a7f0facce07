package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the game's native code into the GL view, only when a frame is asked for.
 */
public class WrapperDirtyRenderer implements GLSurfaceView.Renderer {
	private final GLSurfaceView view;

	public WrapperDirtyRenderer(GLSurfaceView view, Activity activity) {
		this.view = view;
		view.setRenderer(this);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		nativeDrawFrame();
	}

	public void onResume() {
		view.onResume();
	}

	public void onPause() {
		view.onPause();
	}

	/**
	 * A purchase screen has covered the view: draw it again.
	 */
	public void InappPurchase() {
		view.requestRender();
	}

	private static native void nativeSurfaceCreated();

	private static native void nativeSurfaceChanged(int width, int height);

	private static native void nativeDrawFrame();
}
