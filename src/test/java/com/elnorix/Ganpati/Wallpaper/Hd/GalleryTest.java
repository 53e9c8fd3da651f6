/*
 * Drives the gallery screen under Robolectric with native graphics. Before each test the
 * ImageCache singleton is emptied by reflection, the app's launcher activity is started and its
 * grid is fetched. Helpers run the main looper until a view's tag clears, compare shown bitmaps
 * with freshly decoded assets, long-press cells to pick a context-menu item, and unwrap the
 * chooser the screen starts. The tests cover thumbnails, the pending-load tag rule, tap and up
 * navigation, the menu, the storage permission with request code 2, saving under new names, direct
 * wallpaper setting and its single toast.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
	/**
	 * The same folder prefix that Gallery88328_Content puts before each file name.
	 */
	static final String PHOTOS = "Gallery88328/gallery_0/";

	Gallery88328 gallery;
	RecyclerView grid;

	/**
	 * Drops the app's cache: each test, as each start of the app, begins with an empty one.
	 */
	static void emptyCache () throws Exception
	{
		// Nulling the private static field makes the next getInstance build a fresh cache. Without
		// it, photos decoded in an earlier test would come straight from memory and skip the
		// background path.
		Field instance = ImageCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before public void start () throws Exception
	{
		emptyCache();
		// The launch intent resolves to the app's launcher activity; the cast expects that to be
		// Gallery88328.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		gallery = (Gallery88328) Robolectric.buildActivity(Gallery88328.class, launch).setup().get();
		grid = gallery.findViewById(R.id.recycler);
	}

	static byte[] asset ( String file ) throws Exception
	{
		return ProvidersTest.read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file));
	}

	/**
	 * Runs the main thread until the view's load has ended (its tag cleared), then checks it shows the file.
	 */
	static void assertShows ( String file, ImageView view ) throws Exception
	{
		// Up to 500 rounds of 10 ms, about five seconds: each sleep lets the pool threads work,
		// and idle runs the tasks they posted to the main thread. If the tag never clears, the
		// pixel check below still runs and fails.
		for ( int i = 0; i < 500 && view.getTag() != null; i++ )
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		byte[] bytes = asset(file);
		// sameAs compares pixels, so the view must show exactly what decoding the raw asset bytes
		// gives.
		assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
	}

	ImageView thumbnail ( int position )
	{
		return grid.getChildAt(position).findViewById(R.id.thumbnail);
	}

	/**
	 * Long-presses a thumbnail and picks the item of the group from its context menu.
	 */
	void choose ( int position, int group )
	{
		grid.getChildAt(position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Group 1 picks the first item, set as wallpaper; any other group picks the second, share,
		// matching the order checked in aLongPressOffersWallpaperAndShare.
		shadowOf(menu).clickOnItem(group == 1 ? 0 : 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent startedChooser ()
	{
		// Takes the next started activity off the queue. If none was started, reading its action
		// fails the test.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static File saved ( String name )
	{
		// The public Pictures folder plus the app's subfolder, where the screen saves wallpaper
		// copies.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
		                "Ganpati Wallpaper Hd/" + name);
	}

	@Test public void startShowsTitleAndAThumbnailOfEachPhoto () throws Exception
	{
		assertEquals("Ganpati Wallpapers", gallery.getSupportActionBar().getTitle());
		// The gallery is the top screen, so its up arrow must be off.
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		String[] files = gallery.getResources().getStringArray(R.array.Gallery88328_photo_index_files);
		assertEquals(files.length, grid.getChildCount());
		for ( int i = 0; i < files.length; i++ )
			assertShows(files[i], thumbnail(i));
		// Only the spacing decoration is added to the grid.
		assertEquals(1, grid.getItemDecorationCount());
	}

	@Test public void aCellReboundBeforeItsLoadEndsKeepsItsNewPhoto () throws Exception
	{
		// start() may already have cached this photo through the thumbnails, so the cache is reset
		// again to force a miss.
		emptyCache();
		ImageCache cache = ImageCache.getInstance(gallery);
		ImageView view = new ImageView(gallery);
		String first = PHOTOS + "photo_1.jpg";
		view.setTag(first);
		// A miss returns null and queues the decode.
		assertNull(cache.loadBitmap(first, new ImageLoadRequest(view, first)));
		// Rebinds the view to another path before the first load finishes.
		view.setTag(PHOTOS + "photo_2.jpg");
		// A second bind of a loaded path gets the drawable at once.
		BitmapDrawable loaded = null;
		// Polls with fresh views every 10 ms, up to 500 tries. Once the background put is done,
		// the same path comes straight from memory.
		for ( int i = 0; i < 500 && loaded == null; i++, Thread.sleep(10) )
			loaded = cache.loadBitmap(first, new ImageLoadRequest(new ImageView(gallery), first));
		assertNotNull(loaded);
		// Runs the posted main-thread task; its tag no longer matches, so the view stays empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
	}

	@Test public void aTapOpensThePhotoAtThatPosition () throws Exception
	{
		// The second cell, position 1, must open index_position 1, which the content screen shows
		// as photo_2.jpg.
		grid.getChildAt(1).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery88328_Content.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("index_position", -1));
		Gallery88328_Content content = Robolectric.buildActivity(Gallery88328_Content.class, open).setup().get();
		assertShows("photo_2.jpg", content.findViewById(R.id.photo));
	}

	@Test public void upLeadsFromThePhotoToTheGallery ()
	{
		Gallery88328_Content content = Robolectric.buildActivity(Gallery88328_Content.class,
				new Intent().putExtra("index_position", 0)).setup().get();
		// The content screen's parent names resolve to the gallery, so up is on.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
		             content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Home goes through onOptionsItemSelected, which starts the gallery with clear-top and
		// single-top flags and finishes this screen.
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(content).getNextStartedActivity();
		assertEquals(Gallery88328.class.getName(), up.getComponent().getClassName());
		assertTrue(content.isFinishing());
	}

	@Test public void aLongPressOffersWallpaperAndShare ()
	{
		grid.getChildAt(2).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Photo", menu.getTitle().toString());
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("Set as wallpaper", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
		assertEquals("Share", ((MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
	}

	@Test public void setAsWallpaperCopiesThePhotoUnderANewNameAndOpensTheChooser () throws Exception
	{
		// With the permission already granted, no request is made and the save happens at once.
		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		choose(0, 1);
		Intent attach = startedChooser();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));

		// wallpaper.jpg already exists, so the second save goes to wallpaper1.jpg and leaves the
		// first copy untouched.
		choose(1, 1);
		startedChooser();
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
	}

	@Test public void theStoragePermissionIsAskedForWithCode2 ()
	{
		String[] permissions = { WRITE_EXTERNAL_STORAGE };
		choose(3, 1);
		// Without the permission, picking set as wallpaper asks for it with request code 2.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Drains any started activity, so the check after the denial sees only what that result
		// starts.
		shadowOf(gallery).getNextStartedActivity();
		// A denial starts nothing and saves nothing.
		gallery.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(saved("wallpaper.jpg").exists());

		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// After a grant, the flow resumes: the copy is saved and the chooser opens.
		gallery.onRequestPermissionsResult(2, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		startedChooser();
		assertTrue(saved("wallpaper.jpg").exists());
	}

	@Test public void theRationaleComesBeforeTheRequest ()
	{
		// When a rationale is due, a dialog comes first and no request is made until its positive
		// button is pressed.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		choose(0, 1);
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test public void withNoChooserTheWallpaperIsSetDirectlyAndToastedOnce () throws Exception
	{
		shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With activity checking on, starting an intent that no activity handles fails. The
		// chooser has no taker, so the screen sets the wallpaper through WallpaperManager instead.
		shadowOf(gallery.getApplication()).checkActivities(true);
		choose(2, 1);
		assertNotNull(((ShadowWallpaperManager) shadowOf(android.app.WallpaperManager.getInstance(gallery)))
				              .getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
		// No toast appears when the wallpaper is set; it comes from the change broadcast. Two
		// broadcasts must still give only one toast.
		assertEquals(0, ShadowToast.shownToastCount());
		for ( int i = 0; i < 2; i++ )
		{
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test public void shareSendsAUriThatOpensToThePhoto () throws Exception
	{
		// Group 3 maps to the second menu item, share, on the second cell.
		choose(1, 3);
		Intent send = startedChooser();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is the asset provider's authority plus the asset path; opening it must
		// give the asset's exact bytes.
		assertEquals("content://com.elnorix.Ganpati.Wallpaper.Hd.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg",
		             stream.toString());
		assertArrayEquals(asset("photo_2.jpg"), ProvidersTest.read(gallery.getContentResolver().openInputStream(stream)));
	}
}
