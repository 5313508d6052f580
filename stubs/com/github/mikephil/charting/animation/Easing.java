// Stand-in for MPAndroidChart's Easing (not served by any reachable registry): the names its callers use.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInBounce
    }
}
