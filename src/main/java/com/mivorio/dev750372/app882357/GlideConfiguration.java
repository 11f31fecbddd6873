/*
 * Sets global image-loading options for Glide: bitmaps are decoded preferring the ARGB_8888
 * format, and no extra components are registered.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer ARGB_8888 when decoding images.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Adds nothing, so the library's built-in loaders are used.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
