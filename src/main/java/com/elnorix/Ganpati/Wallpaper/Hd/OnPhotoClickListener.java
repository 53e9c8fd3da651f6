package com.elnorix.Ganpati.Wallpaper.Hd;

/**
 * Told which photo of a gallery was tapped.
 */
public interface OnPhotoClickListener
{
	void openContentActivity ( int position );
}
