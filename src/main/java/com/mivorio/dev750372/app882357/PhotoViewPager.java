/*
 * ViewPager with one added field; the two constructors pass straight through, so it can be built
 * in code or inflated from a layout.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the photo screen whenever a page is selected.
     */
    Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
