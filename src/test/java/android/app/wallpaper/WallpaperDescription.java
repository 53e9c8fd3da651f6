package android.app.wallpaper;

/**
 * STAND-IN for the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
 * which SDK 35 lacks, so WallpaperManager can't load without it. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription
{
}
