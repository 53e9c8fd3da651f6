/*
 * Starts the intent from the activity; the base screen's up navigation goes through it.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator
{
	public static void open ( Activity activity, Intent intent )
	{
		activity.startActivity(intent);
	}
}
