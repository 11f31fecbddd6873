/*
 * Reads two resource values that shape a grid: whether the column count follows the width, and the
 * column width in pixels to aim at.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {}

    /**
     * Whether a grid picks its column count from its width.
     */
    public static boolean isAdaptiveColumnsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns_enabled);
    }

    /**
     * The column width, in pixels, that an adaptive grid aims at.
     */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.column_reference_width);
    }
}
