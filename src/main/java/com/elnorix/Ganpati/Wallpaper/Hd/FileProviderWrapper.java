package com.elnorix.Ganpati.Wallpaper.Hd;

import android.support.v4.content.FileProvider;

/**
 * Adds no behaviour; gives FileProvider a class name inside this package.
 */
public class FileProviderWrapper extends FileProvider
{
	/**
	 * Subclass of the Support Library FileProvider class.
	 */
}
