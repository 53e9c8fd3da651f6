/*
 * Keeps one process-wide cache of decoded asset photos. loadBitmap answers from an LruCache, or
 * queues a decode on a two-thread pool and returns null. A finished decode is stored first, then
 * handed to the main thread, which sets it only if the view's tag still equals the path, and then
 * clears the tag. Callers must tag the view with the path before calling; a view rebound to
 * another path meanwhile keeps what it has.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads photos from the assets off the main thread and keeps them in memory.
 */
public class ImageCache
{
	private static ImageCache instance;

	private final Context         context;
	private final ExecutorService loader      = Executors.newFixedThreadPool(2);
	private final Handler         mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The budget is in bytes, an eighth of the heap limit; a 256 MB limit gives 32 MB. sizeOf
	 * counts each bitmap's bytes, so the least recently used photos are evicted once the total
	 * passes that.
	 */
	private final LruCache<String, BitmapDrawable> memoryCache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
			{
				@Override protected int sizeOf ( String path, BitmapDrawable drawable )
				{
					return drawable.getBitmap().getByteCount();
				}
			};

	private ImageCache ( Context context )
	{
		// Holds the application context, so the singleton does not keep the first caller's
		// activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance ( Context context )
	{
		// Only the first caller's context is used; later calls return the same instance.
		if ( instance == null )
			instance = new ImageCache(context);
		return instance;
	}

	/**
	 * Returns the photo at the asset path when it is in memory. Otherwise returns null, loads it
	 * and sets it on the request's view if the view's tag still holds that path.
	 */
	public BitmapDrawable loadBitmap ( String path, final ImageLoadRequest request )
	{
		BitmapDrawable cached = memoryCache.get(path);
		if ( cached != null )
			return cached;

		// Two misses on the same path before either finishes decode it twice; the later put
		// replaces the earlier.
		loader.execute(new Runnable()
		{
			@Override public void run ()
			{
				final BitmapDrawable drawable = decode(request.path);
				if ( drawable == null )
					return;
				memoryCache.put(request.path, drawable);
				mainHandler.post(new Runnable()
				{
					@Override public void run ()
					{
						// If the view was rebound, this check fails: the drawable stays cached but
						// is not shown.
						if ( request.path.equals(request.imageView.getTag()) )
						{
							request.imageView.setImageDrawable(drawable);
							request.imageView.setTag(null);
						}
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode ( String path )
	{
		try
		{
			// A missing asset or a failing read or close returns null. A stream that does not
			// decode also gives null. Nothing is cached then, so a later call tries again.
			InputStream input = context.getAssets().open(path);
			try
			{
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			}
			finally
			{
				input.close();
			}
		}
		catch ( IOException e )
		{
			return null;
		}
	}
}
