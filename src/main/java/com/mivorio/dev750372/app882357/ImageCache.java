/*
 * Decoded asset images are kept in an LRU cache, weighed in bytes and keyed by asset path, and
 * misses are filled through Glide. A caller asks loadDrawable. A hit comes back at once; a miss
 * returns null and later hands the new drawable to an ImageLoadCallback, which decides whether its
 * view still wants it. The single instance belongs to one application context and is replaced when
 * a different one asks.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's images, read from its assets by Glide off the main thread and kept by asset path.
 * One per application.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context context) {
        this.context = context;
        // Up to an eighth of the heap, counted in bytes.
        this.drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Each entry is weighed by its pixel bytes, the same unit as the limit above; a
                // 1000 by 800 ARGB_8888 bitmap counts 3,200,000.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context, such as the new one each Robolectric test brings, gets
        // a new, empty cache instead of drawables built on another context's resources.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the image of the asset at once when it is cached. Otherwise returns null and loads it;
     * the callback gets it on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(path);
        if (cached != null) {
            return cached;
        }
        // The callback is used only on a miss, so a caller that knows the path is cached may pass
        // null, as the tests do.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawables.put(path, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        return null;
    }
}
