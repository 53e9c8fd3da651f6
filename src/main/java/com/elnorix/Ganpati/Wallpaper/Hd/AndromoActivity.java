package com.elnorix.Ganpati.Wallpaper.Hd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, makes its toolbar the action bar and leads up to
 * the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * Finds the parent screen that up leads to.
	 */
	public static class NavigationHelper
	{
		/**
		 * True when one of the activity's parent classes exists and is not the activity itself.
		 */
		public boolean isParentReachable ( AndromoActivity activity, String navigationStyle )
		{
			return getParentClass(activity) != null;
		}

		Class<?> getParentClass ( AndromoActivity activity )
		{
			for ( String className : activity.getParentClassNamesArray() )
			{
				try
				{
					Class<?> parentClass = Class.forName(className);
					if ( parentClass != activity.getClass() )
						return parentClass;
				}
				catch ( ClassNotFoundException e )
				{
					// Not part of this build: try the next one.
				}
			}
			return null;
		}
	}

	@Override protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView();

		if ( isToolbarEnabled() )
		{
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override public boolean onOptionsItemSelected ( MenuItem item )
	{
		if ( item.getItemId() == android.R.id.home )
		{
			Class<?> parentClass = new NavigationHelper().getParentClass(this);
			if ( parentClass != null )
			{
				Intent intent = new Intent(this, parentClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Navigator.open(this, intent);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle ( int titleId )
	{
		setTitle(titleId);
	}

	/**
	 * Called when the screen's ads may load; the screens load their own.
	 */
	public void onDelayedAdLoad ()
	{
	}

	protected abstract String getActivityTitleForAnalytics ();

	protected abstract String getActivityTypeForAnalytics ();

	protected abstract boolean getHandleCustomWindowColor ();

	public abstract String[] getParentClassNamesArray ();

	protected abstract boolean isDetailActivity ();

	protected abstract boolean isParentReachable ();

	protected abstract boolean isToolbarEnabled ();

	/**
	 * Sets the screen's layout.
	 */
	protected abstract void setContentView ();
}
