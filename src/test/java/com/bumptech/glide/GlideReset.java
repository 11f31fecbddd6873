/*
 * Clears Glide's static state between tests.
 */
package com.bumptech.glide;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

/**
 * Gives a test the fresh Glide that a new process has. Under Robolectric, Glide's singletons
 * outlive each test's application and main looper: a load that one test leaves running never
 * completes (its result message goes with the looper's queue), and a later load of the same
 * image would wait on it.
 */
public final class GlideReset {

    private GlideReset() {}

    public static void tearDown() throws ReflectiveOperationException {
        Glide.tearDown();
        // The retriever keeps a request manager for the application in this private field;
        // clearing it through reflection after Glide.tearDown makes the next request build one for
        // the current application.
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }
}
