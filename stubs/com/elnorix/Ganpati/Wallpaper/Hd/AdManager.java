package com.elnorix.Ganpati.Wallpaper.Hd;

/**
 * STAND-IN for the ad service, which is not rebuilt here: it loads no ad, and the screens' ad
 * layout stays empty.
 */
public final class AdManager
{
	public static void loadContentAd ()
	{
	}
}
