/*
 * Starts the launcher activity on a 360 by 640 dp xhdpi screen with native graphics and waits up
 * to ten seconds for the thumbnails. It then draws the decor view into a bitmap, writes it as a
 * PNG to target/start.png, and prints the title and how many thumbnails were shown out of the
 * adapter's count.
 */
package com.elnorix.Ganpati.Wallpaper.Hd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, on a phone-sized screen, and writes a PNG of the window to
 * target/start.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
	@Test public void start () throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Gallery88328 gallery = (Gallery88328) Robolectric.buildActivity(Gallery88328.class, launch).setup().get();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		int loaded = 0;
		// Every 20 ms it runs the main-thread tasks and recounts. It stops once every bound cell
		// shows a drawable; with no cells it keeps waiting until the ten seconds are up.
		for ( long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20) )
		{
			shadowOf(Looper.getMainLooper()).idle();
			loaded = 0;
			for ( int i = 0; i < grid.getChildCount(); i++ )
				if ( ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null )
					loaded++;
			if ( loaded > 0 && loaded == grid.getChildCount() )
				break;
		}
		View window = gallery.getWindow().getDecorView();
		// The bitmap matches the window size in pixels: 360 by 640 dp at xhdpi, twice the baseline
		// density, gives 720 by 1280.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new android.graphics.Canvas(screen));
		try ( FileOutputStream out = new FileOutputStream("target/start.png") )
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("title: " + gallery.getSupportActionBar().getTitle());
		// Only bound cells are counted, so the shown number can be lower than the adapter's count
		// when not every cell fits on screen.
		System.out.println("thumbnails shown: " + loaded + " of " + grid.getAdapter().getItemCount());
	}
}
