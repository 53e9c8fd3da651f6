package com.elnorix.Ganpati.Wallpaper.Hd;

import android.widget.ImageView;

/**
 * A photo to load into a view. The view's tag holds the path while the view still waits for it.
 */
public class ImageLoadRequest
{
	final ImageView imageView;
	final String    path;

	public ImageLoadRequest ( ImageView imageView, String path )
	{
		this.imageView = imageView;
		this.path = path;
	}
}
