/*
 * Utility holder with a private constructor; its one lookup reads the theme id from the context's
 * ApplicationInfo, so any context of the app gives the same answer.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;

public final class AppConfig {

    private AppConfig() {}

    /**
     * The style of the app's configuration: the theme that the manifest gives the application.
     */
    public static int getStyleId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
