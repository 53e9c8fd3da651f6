package com.elnorix.Ganpati.Wallpaper.Hd;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid of photo thumbnails taken from the assets under "Gallery88328/gallery_0/". A long press
 * offers "set as wallpaper" and share, depending on the two static flags below.
 */
public class Gallery88328 extends AndromoActivity implements OnPhotoClickListener
{
	/**
	 * Wallpaper/share support flags.
	 */
	private static boolean wallpaperAllowed = !BuildFlags.isWallpaperDisabled();
	/**
	 * Read by PhotoViewHolder as well, so these flags are static.
	 */
	private static boolean shareAllowed     = true;

	/**
	 * Private members.
	 */
	int sourceIndex = -1;
	private int lastIndex = -1;
	/**
	 * Shared with WallpaperSetReceiver; true only between a setStream call here and the next
	 * wallpaper-changed broadcast.
	 */
	private boolean    wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int columnWidth  = 0;
	private int columnCount  = 0;
	private int layoutStyle  = 1;
	/**
	 * Recycler design pattern.
	 */
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	@SuppressWarnings("all")
	PhotoAdapter adapter;

	/**
	 * Checks whether the parent activity can be reached.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	/**
	 * Request code for file-save access.
	 */
	int permissionRequestCode;

	/**
	 * Position waiting for the file-save permission.
	 */
	private int pendingPosition;

	/**
	 * Copy an asset URI to public storage. To support Android 6.0+ "Marshmallow" run-time permissions, the caller has
	 * to obtain the write-on-storage permission before calling this method.
	 */
	private Uri copyAssetToPictures ( int photoIndex, boolean isWallpaper )
	{
		// Null when the photo path is empty or the copy fails; a failed copy leaves no file behind.
		Uri destinationUri;
		File destinationFile = null;

		/**
		 * Open the asset file descriptor for the specified asset URI.
		 */
		String assetUriString = getPhotoPath(photoIndex);
		if ( assetUriString != "" )
		{
			Uri assetUri = Uri.parse(assetUriString);
			if ( assetUri != null )
			{
				/**
				 * Extract the filename from the asset URI.
				 */
				String fileName  = assetUri.getLastPathSegment();
				// The extension keeps its dot: "a.jpg" gives ".jpg". The asset name is expected to
				// contain a dot.
				String extension = fileName.substring(fileName.lastIndexOf("."));

				/**
				 * If we are saving a wallpaper, use the prefix "wallpaper"; otherwise keep the asset name, or use
				 * "image" if it is empty.
				 */
				String  prefix;
				// A wallpaper is saved as "wallpaper.jpg", then "wallpaper1.jpg" and so on. For a
				// regular save the prefix is the whole asset name, extension included, so asset
				// "a.jpg" becomes "a.jpg.jpg".
				if ( isWallpaper )
				{
					if ( fileName == null || fileName.equals("") )
					{
						extension = ".jpg";
					}
					else
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
					prefix = "wallpaper";
				}
				/**
				 * Else, we're saving a regular image (not a wallpaper)
				 */
				else
				{
					if ( fileName == null || fileName.equals("") )
					{
						fileName = "image";
						extension = ".jpg";
					}
					prefix = fileName;
				}

				/**
				 * Construct the path to the pictures directory (create it first if it doesn't exist).
				 */
				File dirPath;
				// Environment.getExternalStoragePublicDirectory exists from API 8 on. Older
				// systems build the same Pictures/"Ganpati Wallpaper Hd" path by hand.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
				{
					dirPath = new File(Environment.getExternalStoragePublicDirectory
							(Environment.DIRECTORY_PICTURES),
					                   File.separator + "Ganpati Wallpaper Hd"
					);
				}
				else
				{
					dirPath = new File(Environment.getExternalStorageDirectory() +
					                   File.separator + "Pictures" +
					                   File.separator + "Ganpati Wallpaper Hd"
					);
				}

				/**
				 * Make sure the directory exists.
				 */
				if ( !dirPath.exists() )
					//noinspection ResultOfMethodCallIgnored
					dirPath.mkdirs();

				/**
				 * Construct our destination filename from the absolute path of the directory
				 */
				String destinationFilename = dirPath.getAbsolutePath();

				/**
				 * Do not overwrite any existing file (that is, generate a unique filename)
				 */
				if ( destinationFilename != null )
					destinationFilename = uniqueTargetUri
							(
							        destinationFilename,
							        prefix,
							        extension
							);

				/**
				 * Convert the unique destination file string back to a Uri
				 */
				if ( destinationFilename != null )
				{
					destinationUri = Uri.parse(destinationFilename);

					/**
					 * If we have a destinationUri string, make a File from it.
					 */
					if ( destinationUri != null )
						destinationFile = new File(destinationUri.getPath());
				}
				else
					destinationUri = null;

				/**
				 * Do the copy
				 */
				if ( destinationFile != null )
				{
					AssetFileDescriptor fd;
					try
					{
						// openFd takes the plain asset path from getPhotoPath, not the URI.
						fd = getResources().getAssets().openFd(assetUriString);
						copyAssetToFile(fd, destinationFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					}
					catch ( IOException e )
					{
						e.printStackTrace();
						//noinspection ResultOfMethodCallIgnored
						destinationFile.delete();
						destinationUri = null;
					}
				}
			}
			else
				destinationUri = null;
		}
		else
			destinationUri = null;

		/**
		 * Return the destination Uri.
		 */
		return destinationUri;
	}


	/**
	 * For any File f and given activity context, look the file up in MediaStore, or insert it if it exists there is no
	 * entry yet, and return the content uri. The returned URI is a typical media content uri with an integral id.
	 */
	private static Uri insertIntoMediaStore ( Context context, File file )
	{
		/**
		 * Convert the file parameter to an output String.
		 */
		String filePath = file.getAbsolutePath();

		/**
		 * Query for an existing URI entry.
		 */
		Cursor c = context.getContentResolver().query(
		                                                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                                                     new String[]{ MediaStore.Images.Media._ID },
				                                             MediaStore.Images.ImageColumns.DATA + "=? ",
		                                                     new String[]{ filePath },
		                                                     null
		);

		/**
		 * If we found an existing entry, use it.
		 */
		if ( c != null && c.moveToFirst() )
		{
			// An existing row whose DATA equals the absolute path is reused, so saving the same
			// file again adds no duplicate row.
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if ( c != null )
			c.close();

		/**
		 * Else, the queried-for entry was not found, and we create a new entry, but only if the source file actually
		 * exists.
		 */
		if ( file.exists() )
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		/**
		 * If we get here, the file did not exist and therefore we cannot create a new URI in MediaStore.
		 */
		return null;
	}

	/**
	 * Helper method called from "copyAssetToPictures". Generate unique filename for destination file.
	 */
	private static String uniqueTargetUri ( String path, String prefix, String extension )
	{
		String name = prefix + extension;
		File   file = new File(path, name);
		int    i    = 0;
		while ( file.exists() )
		{
			i++;
			name = prefix + i + extension;
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;
	}

	/**
	 * Copy asset to destination file.
	 */
	private static void copyAssetToFile ( AssetFileDescriptor assetFD, File destinationFile )
	        throws IOException
	{
		// 8 KiB per read and write.
		final int DEFAULT_BUFFER_SIZE = 1024 * 8;

		InputStream  input  = null;
		OutputStream output = null;

		try
		{
			input = new BufferedInputStream(assetFD.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destinationFile));
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			// read returns -1 at end of stream; n can be smaller than the buffer, so only n bytes
			// are written.
			for ( int n; (n = input.read(buffer)) != -1; )
			{
				output.write(buffer, 0, n);
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// The output is closed after the input. Closing the BufferedOutputStream flushes the
			// last partly filled buffer to the file. A close failure is logged and rethrown, and
			// it replaces any exception from the copy.
			try
			{
				if ( input != null )
				{
					input.close();
				}
				if ( output != null )
				{
					output.close();
				}
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Get a photo path.
	 */
	private String getPhotoPath ( int index )
	{
		// index must be within R.array.Gallery88328_photo_files. The thumbnails come from
		// R.array.Gallery88328_photo_index_files, so both arrays must list the photos in the same
		// order, or a menu action hits a different photo. The "Gallery88328/gallery_0/" prefix
		// must match the one in PhotoAdapter.
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery88328_photo_files);
		if ( photoFiles[index] != "" )
		{
			photoPath = "Gallery88328/gallery_0/" + photoFiles[index];
		}
		return photoPath;
	}

	/***********************************************************************************************************
	 * Wallpaper support.
	 **********************************************************************************************************/

	private void setWallpaper ( int index )
	{
		/**
		 * Apply wallpaper only if wallpaperAllowed == true.
		 */
		if ( wallpaperAllowed )
		{
			/**
			 * On devices below API 9 without set-as support, set the wallpaper stream directly.
			 */
			if ( (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isSetAsSupported() )
			{
				String photoPath = getPhotoPath(index);
				if ( photoPath != "" )
				{
					try
					{
						// The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
						// broadcast finds it and shows the success toast.
						wallpaperPending = true;
						InputStream photoInputStream = getResources().getAssets().open(photoPath);
						try
						{
							WallpaperManager.getInstance(this).setStream(photoInputStream);
						}
						finally
						{
							photoInputStream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch ( IOException e )
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			/**
			 * Else, offer a "set as" chooser.
			 */
			else
			{
				chooseSetWallpaper(index);
			}
		}
	}

	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		private WallpaperSetReceiver ()
		{
		}

		@Override public final void onReceive ( Context context, Intent intent )
		{
			// Only wallpapers set through this screen produce the toast. The flag is cleared so
			// that later changes made elsewhere stay silent.
			if ( wallpaperPending )
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private void chooseSetWallpaper(int index)
	{
		if ( wallpaperAllowed )
		{
			String photoPath = getPhotoPath(index);
			if ( photoPath != "" )
			{
				// wallpaperAllowed is true inside this branch, so the copy gets the "wallpaper"
				// prefix. Write access to storage is obtained by the callers before this runs.
				Uri wallpaperJpegUri = copyAssetToPictures(index, wallpaperAllowed);
				if ( wallpaperJpegUri == null )
					return;
				Uri wallpaperContentUri = insertIntoMediaStore(this, new File(wallpaperJpegUri.getPath()));
				if ( wallpaperContentUri == null )
					return;
				// ACTION_ATTACH_DATA on the MediaStore content URI lists the "set as" targets. The
				// grant flags let the chosen app open that URI.
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(wallpaperContentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try
				{
					startActivity(chooser);
				}
				catch ( ActivityNotFoundException e )
				{
					/**
					 * No activity handles "set as": use the fallback if there is one, else set the wallpaper
					 * stream directly.
					 */
					if ( WallpaperSupport.hasFallback() )
					{
						WallpaperSupport.startFallback(this);
					}
					else
					{

						try
						{
							if ( photoPath != "" )
							{
								try
								{
									wallpaperPending = true;
									InputStream photoInputStream = getResources().getAssets().open(
											photoPath
									);
									try
									{
										WallpaperManager.getInstance(this).setStream(photoInputStream);
									}
									finally
									{
										photoInputStream.close();
									}
									getActivityTitleForAnalytics();
								}
								catch ( IOException f )
								{
									wallpaperPending = false;
									Toast.makeText(
											this,
											R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG
									).show();
								}
							}
						}
						catch ( NullPointerException f )
						{
							// Nothing to do -- bail gracefully
						}
					}
				}
			}
		}
	}

	/***********************************************************************************************************
	 * Implementation of the "OnPhotoClickListener" interface.
	 **********************************************************************************************************/
	@Override public final void openContentActivity (int position )
	{
		/**
		 * Open the content activity at the clicked position.
		 */
		try
		{
			// The content activity is looked up by name. If the class is absent, the tap does
			// nothing.
			@SuppressWarnings("all") Class contentClass = Class.forName("com.elnorix.Ganpati.Wallpaper.Hd.Gallery88328_Content");
			Intent i = new Intent(this, contentClass);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The clicked position travels under the "index_position" key.
			i.putExtra("index_position", position);

			/**
			 * Start it through the navigator.
			 */
			Navigator.open(this, i);

		}
		catch (ClassNotFoundException e)
		{
			return;
		}
	}

	/***********************************************************************************************************
	 * Methods overridden from AndromoActivity.
	 **********************************************************************************************************/
	@Override protected String getActivityTitleForAnalytics ()
	{
		return getString(R.string.Gallery88328_activity_title);
	}

	@Override protected String getActivityTypeForAnalytics ()
	{
		return "Photo Index";
	}

	@Override protected boolean getHandleCustomWindowColor ()
	{
		return false;
	}

	@Override public String[] getParentClassNamesArray ()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override protected boolean isDetailActivity ()
	{
		return false;
	}

	@Override protected boolean isParentReachable ()
	{
		/**
		 * Ask the navigation helper whether the parent activity can be reached.
		 */
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override protected boolean isToolbarEnabled ()
	{
		return true;
	}

	@Override public void onBackPressed ()
	{
		super.onBackPressed();
	}

	/***********************************************************************************************************
	 * Context menu handling.
	 **********************************************************************************************************/
	@Override public boolean onContextItemSelected ( MenuItem item )
	{
		/**
		 * The item id holds the position of the photo.
		 */
		int selectedPosition = item.getItemId();
		// The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu. -1
		// (RecyclerView.NO_POSITION) goes to the superclass.
		if ( selectedPosition != RecyclerView.NO_POSITION )
		{
			switch ( item.getGroupId() )
			{
				// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is
				// share. Group 2 is never added there.
				case 1:
				{
					if ( wallpaperAllowed )
					{
						// Request code 2 must match the case in onRequestPermissionsResult. The
						// position is kept because the permission result arrives later.
						permissionRequestCode = 2;
						pendingPosition = selectedPosition;

						/**
						 * Check whether the WRITE_EXTERNAL_STORAGE permission has been granted.
						 */
						if ( ContextCompat.checkSelfPermission
								(
								        this,
								        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
								)
								!= PackageManager.PERMISSION_GRANTED
						   )
						{
							/**
							 * Explain to the user why the permission is needed, if the system says so.
							 */
							if ( ActivityCompat.shouldShowRequestPermissionRationale
									(
									        this,
									        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
									)
							   )
							{
								/**
								 * Set up a dialog indicating that we need the write-to-storage permission onto the
								 * screen and requesting a tap to allow / deny it.
								 */
								String message = getString(R.string.file_save_permission_request);

								/**
								 * Instantiate a DialogInterface.OnClickListener object, required by the dialog
								 * builder below.
								 */
								DialogInterface.OnClickListener dialogClickListener =
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick ( DialogInterface dialog, int which )
											{
												// The same listener serves both buttons; only the
												// positive one acts, so Cancel just closes the
												// dialog.
												switch ( which )
												{
													case DialogInterface.BUTTON_POSITIVE:
													{
														ActivityCompat.requestPermissions
																(
																		Gallery88328.this,
																		new String[]
																				{
																						android.Manifest.permission.WRITE_EXTERNAL_STORAGE
																				},
																		permissionRequestCode
																);
														break;
													}
												}
											}
										};

								/**
								 * Create the dialog, set its message, action buttons, and add the
								 * DialogInterface.OnClickListener defined above to handle the tap responses.
								 */
								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogClickListener)
										.setNegativeButton(android.R.string.cancel, dialogClickListener)
										.create()
										.show();
							}
							else
							{
								/**
								 * Else, no explanation is needed: request the permission directly.
								 */
								ActivityCompat.requestPermissions
										(
												this,
												new String[]
														{
																android.Manifest.permission.WRITE_EXTERNAL_STORAGE
														},
												2
										);
                            }
                        }
                        else
                        {
	                        /**
	                         * The permission is already granted: set the wallpaper.
	                         */
	                        setWallpaper(pendingPosition);
                        }
					}
					break;
				}
				case 2:
				{
					break;
				}
				case 3:
				{
					Intent shareIntent = null;

					/**
					 * If sharing is enabled, construct the intent.
					 */
					if ( shareAllowed )
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(selectedPosition);

						/**
						 * If we have a photo path, then create the share intent with the content: URI.
						 */
						if ( photoPath != "" )
						{
							// The authority must be the one FileAssetProvider is registered under.
							// The provider drops the leading slash, so the asset path comes back
							// unchanged. For example,
							// ".../FileAssetProvider/Gallery88328/gallery_0/a.jpg" opens
							// "Gallery88328/gallery_0/a.jpg".
							String shareContentUri = "content://com.elnorix.Ganpati.Wallpaper.Hd.provider.FileAssetProvider/" +
							                         photoPath;
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareContentUri));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						else
							shareIntent = null;
					}
					/**
					 * Else, sharing is disabled, and there is no intent to generate.
					 */
					else
						shareIntent = null;

					if ( shareIntent != null )
					{
						startActivity(shareIntent);
					}
					break;
				}
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	/***********************************************************************************************************
	 * Life cycle methods.
	 **********************************************************************************************************/
	@Override public void onCreate ( Bundle savedInstanceState )
	{
		/**
		 * Call the superclass onCreate method.
		 */
		super.onCreate(savedInstanceState);

		// Install a broadcast receiver that reports when a wallpaper we set has been applied. It is unregistered
		// in onDestroy.
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		/**
		 * Set the source index.
		 */
		if ( sourceIndex == -1 )
		{
			sourceIndex = ThemeHelper.getIndex(this);
		}
		setToolbarTitle(R.string.Gallery88328_activity_title);

		/**
		 * Find the recycler view.
		 */
		recyclerView = findViewById(R.id.recycler);

		/**
		 * Process further only if the recyclerView is actually present in the current layout (photo_index_main).
		 */
		if ( recyclerView != null )
		{
			/**
			 * Obtain the display size and calculate the column width and the number of columns.
			 */
			WindowManager winMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = winMan.getDefaultDisplay();
			// Cells are about a third of the shorter screen side. For 1080x1920: min(360, 640) =
			// 360, giving 1080/360 = 3 columns, exact, so no bump and the width stays 360. For
			// 1920x1080: 360 again, and 1920/360 = 5.33 truncates to 5, is bumped to 6, and the
			// width becomes 1920/6 = 320.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;

			/**
			 * If the truncated value is less than the exact ratio, then columnCount is bumped up by one. This is
			 * necessary to make cells fill the width of the screen when it is not a clean integral division.
			 */
			if ( columnCount < (double) display.getWidth() / columnWidth )
			{
				columnCount = columnCount + 1;
			}

			/**
			 * Spread the columns evenly over the full screen width.
			 */
			columnWidth = display.getWidth() / columnCount;

			/**
			 * Enable RecyclerView to be optimized for performance
			 */
			recyclerView.setHasFixedSize(true);
			// layoutStyle stays 1 in this class, so the grid branch runs and the spacing
			// decoration is added.
			switch ( layoutStyle )
			{
				case 1:
					/**
					 * Set the GridLayoutManager for the RecyclerView
					 */
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				case 0:
					/**
					 * Set the LinearLayoutManager for the RecyclerView
					 */
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					/**
					 * Set the LinearLayoutManager for the RecyclerView
					 */
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			/**
			 * Instantiate the adapter and set it into the RecyclerView
			 */
			adapter = new PhotoAdapter(this, columnWidth, this);
			/**
			 * Add the spacing decoration only for the grid layout style.
			 */
			if (layoutStyle == 1)
			{
				recyclerView.addItemDecoration(
						new ItemSpacingDecoration(
								this, // Context
								4.0F)
				);
			}
			recyclerView.setAdapter(adapter);
		}

		/**
		 * Handle the content ad layout.
		 */
		findViewById(R.id.contentAdLayout);
		AdManager.loadContentAd();
	}

	@Override public boolean onCreateOptionsMenu ( Menu menu )
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override public void onDelayedAdLoad ()
	{
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		AdManager.loadContentAd();
	}

	@Override public void onDestroy ()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override public boolean onOptionsItemSelected ( MenuItem item )
	{
		return super.onOptionsItemSelected(item);
	}

	@Override public void onPause ()
	{
		super.onPause();
	}

	@Override public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults )
	{
		switch ( requestCode )
		{
			/**
			 * File-save permission request: if it was granted, set the wallpaper for the pending position.
			 */
			case 2: {
				// grantResults is empty when the request is interrupted, so its length is checked
				// before indexing.
				if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
				{
					setWallpaper(pendingPosition);
				}
				break;
			}

			default:
				/** Delegate all other requests to the superclass request handler */
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override public void onResume ()
	{
		super.onResume();
	}

	@Override public void onStart ()
	{
		super.onStart();
	}

	@Override public void onStop ()
	{
		super.onStop();
	}

	@Override protected void setContentView ()
	{
		setContentView(R.layout.photo_index_main);
	}

	/***********************************************************************************************************
	 * RecyclerView adapter for the photo thumbnails.
	 **********************************************************************************************************/
	public static final class PhotoAdapter extends RecyclerView.Adapter

	{
		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		String[] photoFiles;
		Resources resources;
		int photoIndexArrayId = R.array.Gallery88328_photo_index_files;

		private int columnWidth;
		private OnPhotoClickListener clickListener;

		/**
		 * @param context the activity context in which the PhotoAdapter is being used
		 * @param columnWidth the determined column width for the current device
		 * @param clickListener the OnPhotoClickListener notified when a photo is clicked
		 */
		public PhotoAdapter ( Context context, int columnWidth, OnPhotoClickListener clickListener )
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// The photo list is read once here; getItemCount and onBindViewHolder rely on it.
			photoFiles = resources.getStringArray(photoIndexArrayId);
			this.columnWidth = columnWidth;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount ()
		{
			return photoFiles.length;
		}

		@Override public final void onBindViewHolder ( RecyclerView.ViewHolder holder, int position )
		{
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if ( photoViewHolder != null && photoViewHolder.thumbnail != null )
			{
				String imagePath = "Gallery88328/gallery_0/" + photoFiles[position];
				ImageLoadRequest imageLoadRequest = new ImageLoadRequest(photoViewHolder.thumbnail, imagePath);
				// The tag holds the requested path until the drawable is set here, and it is
				// cleared when loadBitmap returns it at once.
				photoViewHolder.thumbnail.setTag(imagePath);
				BitmapDrawable d = imageLoader.loadBitmap(imagePath, imageLoadRequest);
				if ( d != null )
				{
					photoViewHolder.thumbnail.setImageDrawable(d);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override public final RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType )
		{
			/**
			 * Create a new view
			 */
			View photoItemView =
					LayoutInflater.from(parent.getContext())
							.inflate(R.layout.index_grid_entry, parent, false);
			/**
			 * Use this view to create a PhotoViewHolder which also handles tap actions and creates a context menu
			 */
			return new PhotoViewHolder(photoItemView, columnWidth, this.clickListener);
		}

		/**
		 * View holder of a photo thumbnail. It handles clicks and creates the context menu.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
		        implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			/**
			 * The ImageView of the thumbnail.
			 */
			ImageView thumbnail;

			/**
			 * Also prepare to hold onto the active OnClick listener for the creation of each View item.
			 */
			private OnPhotoClickListener clickListener;

			/**
			 * @param itemView the view of the cell
			 * @param columnWidth The width of the column, in pixels
			 * @param clickListener An OnPhotoClickListener which defines an action for a click on the RecyclerView
			 */
			public PhotoViewHolder ( View itemView, int columnWidth, OnPhotoClickListener clickListener )
			{
				super(itemView);

				/**
				 * Keep the listener to notify on clicks.
				 */
				this.clickListener = clickListener;

				/**
				 * Stipulate that this class is its own clickListener object, and has on onClick method defined within
				 * the scope of the class.
				 */
				itemView.setOnClickListener(this);

				/**
				 * Set up a context menu, if the app supports it.
				 */
				if ( wallpaperAllowed || shareAllowed )
				{
					// With both features off no context menu is created, so a long press does
					// nothing.
					itemView.setOnCreateContextMenuListener(this);
				}

				/**
				 * Find the ImageView of the thumbnail.
				 */
				thumbnail = itemView.findViewById(R.id.thumbnail);

				/**
				 * Size the thumbnail to a square cell.
				 */
				if ( thumbnail != null )
				{
					// Each thumbnail is a square of the column width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
				}
			}

			@Override
			public final void onClick ( View v )
			{
				/**
				 * Only perform the action if we actually have an onClickListener
				 */
				if ( clickListener != null )
				{
					// getAdapterPosition can return -1 (NO_POSITION) while a layout is pending; it
					// is passed on unchanged.
					int position = getAdapterPosition();
					/**
					 * Tell the listener at which RecyclerView position the click event occurred.
					 */
					clickListener.openContentActivity( position);
				}
			}

			/**
			 * Build the context menu of a photo.
			 */
			@Override public final void onCreateContextMenu ( ContextMenu menu, View v, ContextMenu.ContextMenuInfo
					menuInfo )
			{
				// The position is stored as the item id and read back in onContextItemSelected.
				int position = getAdapterPosition();
				/**
				 * Emit the header string into the menu.
				 */
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if ( wallpaperAllowed )
				{
					/**
					 * Add menu items depending upon app features and permissions.
					 */
					menu.add
							(
							        1,
							        position,
							        0,
							        R.string.photo_context_menu_wallpaper
							);
				}
				if ( shareAllowed )
				{
					menu.add
							(
							        3,
							        position,
							        0,
							        R.string.photo_context_menu_share
							);
				}
			}
		}
	}
}
