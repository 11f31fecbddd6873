/*
 * Stores itself in a static field when onCreate runs; getInstance returns null before then, and
 * the helpers that use it need it set.
 */
package com.mivorio.dev750372.app882357;

import android.app.Application;

/**
 * The application; keeps itself reachable for code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
