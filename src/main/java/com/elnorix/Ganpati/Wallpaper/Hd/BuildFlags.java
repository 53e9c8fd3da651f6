package com.elnorix.Ganpati.Wallpaper.Hd;

/**
 * Features switched on or off in this build.
 */
public final class BuildFlags
{
	public static boolean isWallpaperDisabled ()
	{
		return false;
	}
}
