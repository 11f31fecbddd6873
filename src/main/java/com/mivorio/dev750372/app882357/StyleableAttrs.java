package com.mivorio.dev750372.app882357;

/**
 * The attribute arrays that the app's views read, each in resource id order.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {}

    public static final class Styleable {

        private Styleable() {}

        /**
         * 0 the mode flags, 1 heightRatio, 2 the constraint ancestor's id, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = {
                R.attr.aspectRatioMode, R.attr.heightRatio, R.attr.ratioConstraintView, R.attr.widthRatio
        };
    }
}
