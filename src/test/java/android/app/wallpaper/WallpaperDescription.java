package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its fields and methods, so on
 * SDK 35 WallpaperManager can't load without it. Only its name is needed; the tests never make one.
 */
public final class WallpaperDescription {
}
