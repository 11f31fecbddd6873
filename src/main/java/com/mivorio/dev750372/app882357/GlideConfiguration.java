package com.mivorio.dev750372.app882357;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    /**
     * ARGB_8888 stores 4 bytes per pixel, keeping alpha and full color depth.
     */
    @Override
    public final void a(f_2 builder) {
        // Prefer ARGB_8888 when decoding images.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
