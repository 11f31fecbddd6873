package com.mivorio.dev750372.app882357;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad is loaded and the slot stays empty.
 */
public final class AdHelper {

    private AdHelper() {}

    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
