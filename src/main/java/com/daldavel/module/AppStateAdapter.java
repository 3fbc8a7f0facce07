package com.daldavel.module;

/**
 * Receives the app's pause and resume from ModuleManager; a module overrides what it needs.
 */
public class AppStateAdapter {
	public void onCletPaused() {
	}

	public void onCletResumed() {
	}
}
