package com.daldavel.module.view;

import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Gives the modules the game's GL view and its GL thread.
 */
public class SurfaceViewWrapper {
	private final GLSurfaceView view;

	public SurfaceViewWrapper(GLSurfaceView view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void queueEvent(Runnable r) {
		view.queueEvent(r);
	}
}
