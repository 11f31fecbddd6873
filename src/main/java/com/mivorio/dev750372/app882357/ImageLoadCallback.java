/*
 * Keeps a late image off recycled views: the view's tag is the path it currently wants, and the
 * image is set only while that tag equals the path captured here.
 */
package com.mivorio.dev750372.app882357;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view's tag has moved on to another path since the
 * load began (a recycled view then waits for that other image).
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never equals the path, so an untagged view is left as it is.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
