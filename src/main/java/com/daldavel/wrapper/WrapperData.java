/*
 * Plain holder for facts the host sets about the app: package name, user folder, APK path, running
 * flag and AssetManager. Only the package, user folder and assets have getters, and every field
 * stays null or false until its setter runs.
 */
package com.daldavel.wrapper;

import android.content.res.AssetManager;

/**
 * What the app tells the game about itself: package, folders, APK and assets.
 */
public class WrapperData {
	public static final String GAME_ASSETS_PATH = "common";
	public static final String RES_NAME_APPEND = ".png";

	private String packageName;
	private String userDir;
	private String apkFilePath;
	private boolean appRunning;
	private AssetManager assetManager;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setUserDir(String userDir) {
		this.userDir = userDir;
	}

	public String getUserDir() {
		return userDir;
	}

	public void setApkFilePath(String apkFilePath) {
		this.apkFilePath = apkFilePath;
	}

	public void setAppRunning(boolean appRunning) {
		this.appRunning = appRunning;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}
}
