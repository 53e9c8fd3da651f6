/*
 * Checks the app's content providers through the application's ContentResolver. The asset
 * provider, addressed by authority plus asset path, must describe a photo in one row with name,
 * size, JPEG type and data column, report its type and open it. A missing asset must give a row
 * without a size column and fail to open with a message naming the URI. The FileProvider authority
 * must map a file under the external Pictures folder to a pictures path and serve its bytes. read
 * is shared with GalleryTest.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest
{
	/**
	 * Prefix of every photo URI; a file name is appended.
	 */
	static final String ASSETS = "content://com.elnorix.Ganpati.Wallpaper.Hd.provider.FileAssetProvider/Gallery88328/gallery_0/";

	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads one byte at a time until -1, and try-with-resources closes the stream even if a read
	 * throws.
	 */
	static byte[] read ( InputStream in ) throws Exception
	{
		try ( InputStream stream = in )
		{
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for ( int b; (b = stream.read()) != -1; )
				out.write(b);
			return out.toByteArray();
		}
	}

	@Test public void aPhotoIsDescribedAndOpened () throws Exception
	{
		Uri photo = Uri.parse(ASSETS + "photo_3.jpg");
		byte[] bytes = GalleryTest.asset("photo_3.jpg");
		try ( Cursor row = resolver.query(photo, null, null, null, null) )
		{
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
			// The data column holds only the file name, not a full path.
			assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
		}
		assertEquals("image/jpeg", resolver.getType(photo));
		// A wildcard image type must be accepted for a photo the provider reports as image/jpeg.
		AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
		assertArrayEquals(bytes, read(typed.createInputStream()));
	}

	@Test public void aMissingPhotoHasNoSizeAndFailsToOpenWithItsUri ()
	{
		Uri missing = Uri.parse(ASSETS + "missing.jpg");
		try ( Cursor row = resolver.query(missing, null, null, null, null) )
		{
			row.moveToFirst();
			// The size column is left out entirely, so its index is -1.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
		}
		try
		{
			resolver.openInputStream(missing);
			fail();
		}
		catch ( FileNotFoundException e )
		{
			// The message must match exactly, with the URI appended.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}

	@Test public void fileProviderWrapperServesASavedPhoto () throws Exception
	{
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Ganpati Wallpaper Hd/wallpaper.jpg");
		// mkdirs must report that it created the folder, or the test stops here.
		assertTrue(saved.getParentFile().mkdirs());
		Files.write(saved.toPath(), new byte[] { 1, 2, 3 });
		Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
		                                     "com.elnorix.Ganpati.Wallpaper.Hd.fileprovider", saved);
		// The segment after the authority is the provider's configured name for the Pictures
		// folder, followed by the file name.
		assertEquals("content://com.elnorix.Ganpati.Wallpaper.Hd.fileprovider/pictures/wallpaper.jpg", uri.toString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(resolver.openInputStream(uri)));
	}
}
