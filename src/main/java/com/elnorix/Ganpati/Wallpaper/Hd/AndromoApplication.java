package com.elnorix.Ganpati.Wallpaper.Hd;

import android.app.Application;

/**
 * The app's Application; gives code without a context of its own the running instance.
 */
public class AndromoApplication extends Application
{
	private static AndromoApplication instance;

	public static AndromoApplication getInstance ()
	{
		return instance;
	}

	@Override public void onCreate ()
	{
		super.onCreate();
		instance = this;
	}
}
