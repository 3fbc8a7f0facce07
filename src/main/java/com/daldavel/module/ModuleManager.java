/*
 * Keeps the loaded modules in one list and passes calls out over it. load wraps the GL view,
 * builds the ADManager around it and applies the current log flag. setLogged updates the flag and
 * every module already loaded. Pause and resume reach only modules that extend AppStateAdapter.
 * destroy tears down each module and then empties the list, so a later load starts from an empty
 * list.
 */
package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.daldavel.ad.mopub.ADManager;
import com.daldavel.module.view.SurfaceViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the game's modules and passes the activity's life cycle on to them. The only module here
 * is the MoPub ad module.
 */
public class ModuleManager {
	private final List<Modulable> modules = new ArrayList<Modulable>();
	private boolean logged = false;
	private boolean exitAppIfCracked = false;

	public void setLogged(boolean log) {
		logged = log;
		for (Modulable module : modules) {
			module.setLogged(log);
		}
	}

	public void setExitAppIfCracked(boolean exit) {
		exitAppIfCracked = exit;
	}

	/**
	 * Each call appends one more ADManager to the list.
	 */
	public void load(Activity activity, GLSurfaceView view) {
		Modulable mopub = new ADManager(activity, new SurfaceViewWrapper(view));
		// Needed here because setLogged reaches only the modules that were already in the list
		// when it ran.
		mopub.setLogged(logged);
		modules.add(mopub);
	}

	public void destroy() {
		for (Modulable module : modules) {
			module.destroy();
		}
		modules.clear();
	}

	public void onActivityPaused() {
		for (Modulable module : modules) {
			if (module instanceof AppStateAdapter) {
				((AppStateAdapter) module).onCletPaused();
			}
		}
	}

	public void onActivityResumed() {
		for (Modulable module : modules) {
			if (module instanceof AppStateAdapter) {
				((AppStateAdapter) module).onCletResumed();
			}
		}
	}

	// The modules loaded here take no other life-cycle calls.
	public void onActivityCreated() {
	}

	public void onActivityStarted() {
	}

	public void onActivityRestarted() {
	}

	public void onActivityStopped() {
	}

	public void onActivityDestroyed() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
