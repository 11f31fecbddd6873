/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio. The constructor reads the mode
 * bits, two scale ratios and an optional ancestor id from XML attributes into final fields.
 * onMeasure first works out the content box from the measure specs minus padding, may shrink that
 * box to a scaled size of the chosen ancestor, and then either fits the whole drawable inside it
 * or derives one dimension from the other. When no usable drawable size is available it falls back
 * to ImageView's own measuring.
 */
package com.mivorio.dev750372.app882357;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean useWidthRatio;
    private final boolean useHeightRatio;

    private final int constraintViewId;

    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
                defStyleAttr, 0);

        // The mode is a bit set: bit 1 means width drives height, bit 2 means height drives
        // width, and both together mean fit inside the available box.
        this.useWidthRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 1) == 1;
        this.useHeightRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 2) == 2;

        // -1 means no constraint ancestor; otherwise the id names an ancestor whose size caps the
        // available space.
        this.constraintViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioConstraintView, -1);

        // Both ratios default to 1, and the ancestor cap is applied only when at least one of them
        // differs from 1.
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

        a.recycle();
    }


    @Override
    protected void onMeasure(int wSpec, int hSpec) {

        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();

        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();

        int pWidth = pLeft + pRight;
        int pHeight = pTop + pBottom;

        // Available content size: the spec size minus padding, which is the box the drawable is
        // scaled into.
        double width = MeasureSpec.getSize(wSpec) - pWidth;
        double height = MeasureSpec.getSize(hSpec) - pHeight;

        boolean hasRatio = widthRatio != 1 || heightRatio != 1;
        boolean hasConstraint = constraintViewId != -1;

        // Limit the available size to the constraint ancestor's size scaled by the ratios.
        if (hasConstraint && hasRatio) {
            ViewParent pView = getParent();
            View view = null;
            // Walk up through the ancestors until one carries the configured id; if none matches,
            // no cap is applied.
            while (pView != null) {
                View p = (View) pView;
                if (p.getId() == constraintViewId) {
                    view = p;
                    break;
                }
                pView = p.getParent();
            }

            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    // A fixed layout size is used first, and MATCH_PARENT or WRAP_CONTENT, which
                    // are negative, fall back to the measured size. For example, 1000 px at ratio
                    // 0.5 with 20 px of padding caps the width at 480.
                    double conWidth = (lp.width > 0 ? lp.width : view.getMeasuredWidth()) * widthRatio - pWidth;
                    double conHeight = (lp.height > 0 ? lp.height : view.getMeasuredHeight()) * heightRatio - pHeight;

                    // A cap of zero or less, such as one from an ancestor not yet measured, is
                    // ignored.
                    if (conWidth > 0.0 && width > conWidth) width = conWidth;
                    if (conHeight > 0.0 && height > conHeight) height = conHeight;
                }
            }
        }

        Drawable d = getDrawable();
        // Without a drawable there is no aspect ratio to keep.
        if (d == null) {
            super.onMeasure(wSpec, hSpec);
            return;
        }

        if (useWidthRatio && useHeightRatio) {
            double dWidth = d.getIntrinsicWidth();
            double dHeight = d.getIntrinsicHeight();

            // Drawables without an intrinsic size report -1, so they use default measuring.
            if (dWidth > 0 && dHeight > 0) {
                double sx = Math.abs(width / dWidth);
                double sy = Math.abs(height / dHeight);
                // Taking the smaller scale keeps the whole image inside the box. A 200x100
                // drawable in a 300x300 box gives sx 1.5 and sy 3, so the scale is 1.5 and the
                // result is 300x150 plus padding; adding 0.5 rounds the size.
                double scale = Math.min(sx, sy);

                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) ((dWidth * scale) + 0.5) + pWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) ((dHeight * scale) + 0.5) + pHeight, MeasureSpec.EXACTLY)
                );
                return;
            }
            super.onMeasure(wSpec, hSpec);
            return;
        }

        if (useWidthRatio) {
            double dWidth = d.getIntrinsicWidth();

            if (dWidth > 0) {
                // Height follows width: a width of 300 with a 200x100 drawable gives 150 plus
                // padding. wSpec is passed on unchanged, so the cap only shapes the height.
                int adjustedHeight = (int) (0.5 + width * d.getIntrinsicHeight() / dWidth) + pHeight;

                super.onMeasure(
                        wSpec,
                        MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.EXACTLY)
                );
                return;
            }
        } else if (useHeightRatio) {
            double dHeight = d.getIntrinsicHeight();

            if (dHeight > 0) {
                // Mirror case, where the width is derived from the available height.
                int adjustedWidth = (int) (0.5 + height * d.getIntrinsicWidth() / dHeight) + pWidth;

                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(adjustedWidth, MeasureSpec.EXACTLY),
                        hSpec
                );
                return;
            }
        }

        super.onMeasure(wSpec, hSpec);
    }
}
