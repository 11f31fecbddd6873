/*
 * Asks the system WallpaperManager whether wallpaper can be set, using the application instance as
 * context, so MivorioApplication.onCreate must have run first.
 */
package com.mivorio.dev750372.app882357;

import android.app.WallpaperManager;

public final class FeatureSupport {

    private FeatureSupport() {}

    /**
     * True when the device has no wallpaper or does not let this user set one.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
