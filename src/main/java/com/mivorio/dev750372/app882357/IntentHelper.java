/*
 * Thin static wrapper that hands an intent to Activity.startActivity with no resolution check of
 * its own.
 */
package com.mivorio.dev750372.app882357;

import android.app.Activity;
import android.content.Intent;

public final class IntentHelper {

    private IntentHelper() {}

    /**
     * Starts the screen that the intent names from the given activity.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
