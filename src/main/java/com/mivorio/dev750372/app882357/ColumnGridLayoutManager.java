package com.mivorio.dev750372.app882357;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A layout manager that changes the number of
 * columns based on the grid layout width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * A weak reference keeps the manager from holding the RecyclerView alive. It is cleared on
     * detach, so span computation then keeps the current count.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerRef = new WeakReference<>(view);
        // The count is recomputed from the width on each attach. Until the view is laid out it
        // stays at the current span count, which the setSpanCount override mirrors into columnCount.
        int spanCount = this.computeSpanCount(columnCount);
        setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }

    protected final int computeSpanCount(int columnCount) {
        final RecyclerView view = recyclerRef.get();
        if (view == null) return columnCount;

        // Not laid out yet, so the current count is kept and the computation is retried once after
        // the next layout.
        if (view.getWidth() == 0) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new SpanCountLayoutListener(view));
            return columnCount;
        }

        Context context = view.getContext();
        if (ScreenUtils.isAdaptiveColumnsEnabled(context)) {
            int minDiff = Integer.MAX_VALUE;
            int prevDiff = Integer.MAX_VALUE;

            int minCount = columnCount;
            int rangeSize = 9;

            int width = view.getWidth();

            // The target column width is the reference width.
            int ref = ScreenUtils.getReferenceWidth(context);

            // pick the column count whose column width is closest to the reference width
            for (int i = 0; i < rangeSize; i++) {
                int count = 1 + i;
                int columnWidth = width / count;

                int diff = Math.abs(columnWidth - ref);
                if (diff < minDiff) {
                    minDiff = diff;
                    prevDiff = diff;
                    minCount = count;
                } else {
                    // break if we are only getting worse
                    if (diff > prevDiff) break;

                    prevDiff = diff;
                }

            }

            return minCount;
        }

        if (view.getWidth() <= 0)
            return columnCount;

        return columnCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it fires only once, then applies the recomputed
            // count.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columnCount));
        }
    }

}
