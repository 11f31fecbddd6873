/*
 * Checks through the package manager which wallpaper routes the device offers: an app that takes
 * ACTION_ATTACH_DATA for images, or the system picker as a fallback, which applyFallback opens.
 */
package com.mivorio.dev750372.app882357;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {

    private WallpaperHelper() {}

    /**
     * Whether an installed app takes an image through ACTION_ATTACH_DATA ("Set as").
     */
    public static boolean supportsAttachData() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 lists every matching activity, so one installed handler is enough.
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system's wallpaper picker can stand in when nothing takes "Set as".
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(getPackageManager()) != null;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void applyFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager getPackageManager() {
        // Taken from the application instance, so these checks need no caller context, but
        // MivorioApplication.onCreate must have run.
        return MivorioApplication.getInstance().getPackageManager();
    }
}
