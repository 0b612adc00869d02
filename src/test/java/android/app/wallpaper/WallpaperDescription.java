package android.app.wallpaper;

/**
 * Test-side stand-in: Robolectric 4.18.1's shadow of WallpaperManager names this class, which
 * android-all 15 lacks, so without it WallpaperManager.getInstance throws NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
