package com.elnorix.Ganpati.Wallpaper.Hd;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: through the system's "set as" chooser, which every supported
 * system has. It ships no fallback, so where no app takes the chooser the wallpaper is set directly.
 */
public final class WallpaperSupport
{
	public static boolean isSetAsSupported ()
	{
		return true;
	}

	public static boolean hasFallback ()
	{
		return false;
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void startFallback ( Activity activity )
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
