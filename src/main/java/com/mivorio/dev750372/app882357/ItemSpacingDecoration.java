/*
 * Converts a dp spacing to pixels once and gives every item the same half on all four sides, so
 * two neighbours together show the full gap.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps the given spacing in dp between neighbouring items: half of it on each side of each item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // The rounding applies to the half: 3 dp at density 1 is 3 px, and half of that, 1.5,
        // rounds to 2, so neighbours end 4 px apart while outer edges get only 2.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
