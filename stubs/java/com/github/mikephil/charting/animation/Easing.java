// Stand-in for MPAndroidChart 3.0's Easing: the named easing curves of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only three of the library's many easing options exist in this stub.
         */
        Linear, EaseInCubic, EaseInOutQuad
    }

    public static EasingFunction getEasingFunctionFromOption(final EasingOption option) {
        return new EasingFunction() {
            @Override
            public float getInterpolation(float t) {
                switch (option) {
                    case EaseInCubic:
                        return t * t * t;
                    case EaseInOutQuad:
                        return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
                    default:
                        return t;
                }
            }
        };
    }
}
