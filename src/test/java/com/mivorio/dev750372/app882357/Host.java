/*
 * Test helpers that start screens from the intents the app itself produces, and that wait on the
 * main looper for Glide results.
 */
package com.mivorio.dev750372.app882357;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.GlideReset;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The host's part: starts the screen an intent names, as the launcher and the system do, and
 * runs the main looper while Glide decodes off it.
 */
final class Host {

    private Host() {}

    /** Starts the activity of the manifest's MAIN/LAUNCHER entry, with no Glide left from before. */
    static <T extends Activity> ActivityController<T> launch() throws ReflectiveOperationException {
        GlideReset.tearDown();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test starts whatever screen the
        // manifest marks as launcher.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component; the cast is unchecked, so the
        // caller's T must match that class.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup carries the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of idling plus a 10 ms sleep, about 3 seconds: the sleep lets Glide's
        // background decode finish, and idle then runs the result it posted.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final assert makes a timeout fail the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
