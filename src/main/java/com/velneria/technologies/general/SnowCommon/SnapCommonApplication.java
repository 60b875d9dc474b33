/*
 * Stores itself in the static instance when the app starts, loads OpenCV and creates the one
 * AdHelper. RuntimeCache, CameraHelper and MediaHelper read files and assets through instance,
 * which is null until onCreate runs.
 */
package com.velneria.technologies.general.SnowCommon;

import android.app.Application;

import org.opencv.android.OpenCVLoader;

public class SnapCommonApplication extends Application {
	public static SnapCommonApplication instance;
	private AdHelper adHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		OpenCVLoader.initDebug();
		adHelper = new AdHelper();
	}

	public AdHelper getAdHelper() {
		return adHelper;
	}
}
