/*
 * Shows one gallery photo full screen. onCreate lets the base class lay out the screen and set up
 * the toolbar, then reads the tapped position, builds the asset path and asks ImageCache for that
 * photo. The photo view's tag carries the path while a load is pending, so a background result
 * lands only if the tag still matches. A cache hit is set at once and its tag cleared. The
 * remaining overrides answer the base class; the parent class names from resources decide whether
 * up is shown and where it leads.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * One photo of Gallery88328, the one at the "index_position" extra.
 */
public class Gallery88328_Content extends AndromoActivity
{
	/**
	 * Shared by every instance; it keeps no fields, so one copy is enough.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	@Override public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery88328_activity_title);

		/**
		 * Show the photo at the tapped position; the path matches Gallery88328's.
		 */
		int position = getIntent().getIntExtra("index_position", 0);
		// A missing extra gives position 0; the position must lie within this array, or the
		// indexing below throws.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery88328_photo_files);
		String photoPath = "Gallery88328/gallery_0/" + photoFiles[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag must hold the path before loadBitmap runs, since the background load only sets
		// the drawable while the tag equals its path.
		photo.setTag(photoPath);
		BitmapDrawable d = ImageCache.getInstance(this).loadBitmap(photoPath, new ImageLoadRequest(photo, photoPath));
		if ( d != null )
		{
			photo.setImageDrawable(d);
			// Clearing the tag marks the load as ended, just as the background path does.
			photo.setTag(null);
		}
	}

	@Override protected String getActivityTitleForAnalytics ()
	{
		return getString(R.string.Gallery88328_activity_title);
	}

	@Override protected String getActivityTypeForAnalytics ()
	{
		return "Photo";
	}

	@Override protected boolean getHandleCustomWindowColor ()
	{
		return false;
	}

	/**
	 * The gallery is this screen's parent.
	 */
	@Override public String[] getParentClassNamesArray ()
	{
		// Tried in array order: the first class that loads and is not this one becomes the up
		// target.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override protected boolean isDetailActivity ()
	{
		return true;
	}

	@Override protected boolean isParentReachable ()
	{
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override protected boolean isToolbarEnabled ()
	{
		return true;
	}

	@Override protected void setContentView ()
	{
		setContentView(R.layout.photo_content_main);
	}
}
