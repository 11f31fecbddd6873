package com.mivorio.dev750372.app882357;

/**
 * Stand-in for the ad service's settings, which are not rebuilt here: the ad slots by name.
 */
public final class AdConfig {

    private AdConfig() {}

    public enum Placement {
        CONTENT
    }
}
