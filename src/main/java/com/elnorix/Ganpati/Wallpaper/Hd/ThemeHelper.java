package com.elnorix.Ganpati.Wallpaper.Hd;

import android.content.Context;

/**
 * The index of the app's theme; this build has one.
 */
public final class ThemeHelper
{
	public static int getIndex ( Context context )
	{
		return 0;
	}
}
