package com.elnorix.Ganpati.Wallpaper.Hd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider that serves files from the app's assets by URI path. Insert, update and
 * delete do nothing, and every asset is reported as image/jpeg whatever its contents.
 */
public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set in onCreate; every open and query depends on it.
	 */
	private AssetManager assetManager;


	/**
	 * Build an error message indicating that we were not able to open the specified file.
	 */
	private static String buildOpenErrorMessage ( Uri fileUri )
	{
		// Get a reference to the context of the parent application.
		Context context = AndromoApplication.getInstance();

		// The URI is passed as the format argument of the string resource.
		return context.getString(R.string.unable_to_open_file, fileUri);
	}


	@Override public int delete ( Uri uri, String selection, String[] selectionArgs )
	{
		/**
		 * This method is required for all ContentProvider subclasses, but it is not used in the context of our
		 * ContentProvider.
		 */
		return 0;
	}

	@Override public String getType ( Uri uri )
	{
		/**
		 * This provider only serves JPEG images, so the MIME type is returned directly.
		 */
		return "image/jpeg";
	}

	@Override public Uri insert ( Uri uri, ContentValues values )
	{
		/**
		 * This method is required for all ContentProvider subclasses, but it is not used in the context of our
		 * ContentProvider.
		 */
		return null;
	}

	@Override public boolean onCreate ()
	{
		/**
		 * Keep the asset manager of the context.
		 */
		assetManager = getContext().getAssets();

		return true;
	}

	/**
	 * Reads reach this provider through openAssetFile and openTypedAssetFile, which are overridden
	 * and do not call this method.
	 */
	@Override public ParcelFileDescriptor openFile ( Uri uri, String mode )
	{
		/**
		 * This method is required for all ContentProvider subclasses, but it is not used in the context of our
		 * ContentProvider.
		 */
		return null;
	}

	@Override public AssetFileDescriptor openTypedAssetFile ( Uri uri, String mimeTypeFilter, Bundle opts )
	        throws FileNotFoundException
	{
		/**
		 * Strip off the leading slash of the path to get the asset path.
		 */
		String fileName = uri.getPath().substring(1);

		/**
		 * If the filename is null, throw an exception.
		 */
		if ( fileName == null )
			throw new FileNotFoundException(buildOpenErrorMessage(uri));

		/**
		 * Attempt to open the specified asset.
		 */
		AssetFileDescriptor fileDescriptor = null;
		try
		{
			fileDescriptor = assetManager.openFd(fileName);
		}
		catch ( IOException e )
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		return fileDescriptor;
	}

	/**
	 * Same lookup as openTypedAssetFile. AssetManager.openFd throws for assets stored compressed
	 * in the package, and that surfaces here as FileNotFoundException.
	 */
	@Override public AssetFileDescriptor openAssetFile ( Uri uri, String mode )
	        throws FileNotFoundException
	{
		/**
		 * Strip off the leading slash of the path to get the asset path.
		 */
		String fileName = uri.getPath().substring(1);

		/**
		 * If the filename is null, throw an exception.
		 */
		if ( fileName == null )
			throw new FileNotFoundException(buildOpenErrorMessage(uri));

		/**
		 * Attempt to open the specified asset.
		 */
		AssetFileDescriptor fileDescriptor = null;
		try
		{
			fileDescriptor = assetManager.openFd(fileName);
		}
		catch ( IOException e )
		{
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		/**
		 * Return the asset file descriptor.
		 */
		return fileDescriptor;
	}

	/**
	 * Always returns exactly one row. A missing or unreadable asset is not an error: the length
	 * stays 0 and SIZE is dropped.
	 */
	@Override public Cursor query ( Uri uri, String[] projection, String selection, String[] selectionArgs,
	                                String sortOrder )
	{
		/**
		 * Since the named assets are strictly read-only, we do not implement selection and selectionArgs. In fact, we
		 * only ever consider the uri argument at all, and our purpose is to return information about the asset,
		 * specifically at least its name in the OpenableColumns.DISPLAY_NAME column.
		 */

		/**
		 * Check the length.
		 */
		long assetLength = 0;
		try
		{
			/**
			 * Strip off the leading slash of the path to get the asset path.
			 */
			String fileName = uri.getPath().substring(1);

			/**
			 * If the filename is null, do nothing.
			 */
			if ( fileName != null )
			{
				AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
				if ( fileDescriptor != null )
				{
					assetLength = fileDescriptor.getLength();
					// Only the length is needed, so the descriptor is closed at once.
					fileDescriptor.close();
				}
			}
		}
		catch ( IOException e )
		{
			/**
			 * Nothing
			 */
		}

		/**
		 * Specify return columns.
		 */
		String[] columnNames = { OpenableColumns.DISPLAY_NAME,
		                         OpenableColumns.SIZE,
		                         MediaStore.MediaColumns.MIME_TYPE,
				                 MediaStore.MediaColumns.DATA,
		                       };

		/**
		 * If we obtained no assetLength above
		 */
		if ( assetLength == 0 )
		{
			/**
			 * Leave out OpenableColumns.SIZE because we already know assetLength == 0.
			 */
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME,
				                         MediaStore.MediaColumns.MIME_TYPE,
					                     MediaStore.MediaColumns.DATA,
				                       };
		}

		/**
		 * Prepare the return MatrixCursor
		 */
		MatrixCursor cursor = new MatrixCursor(columnNames);

		/**
		 * Provide the filename and the MIME type.
		 */
		Object[] columnValues;

		/**
		 * If assetLength == 0
		 */
		if ( assetLength == 0 )
		{
			/**
			 * Leave out OpenableColumns.SIZE because we already know assetLength == 0.
			 */
			columnValues = new Object[] {
				                            uri.getLastPathSegment(),
			                                "image/jpeg",
				                            uri.getLastPathSegment(),
				                        };
		}
		else
		{
			// Values must follow the columnNames order: name, size, MIME type, data. DATA holds
			// the last path segment, the same value as DISPLAY_NAME.
			columnValues = new Object[] {
				                            uri.getLastPathSegment(),
			                                assetLength,
			                                "image/jpeg",
				                            uri.getLastPathSegment(),
				                        };
		}

		/**
		 * Add the row.
		 */
		cursor.addRow(columnValues);

		/**
		 * Return the cursor.
		 */
		return cursor;
	}

	@Override public int update ( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		/**
		 * This method is required for all ContentProvider subclasses, but it is not used in the context of our
		 * ContentProvider.
		 */
		return 0;
	}
}
