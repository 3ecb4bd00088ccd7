// Stand-in for MPAndroidChart 3.0's EasingFunction: maps an animation's elapsed fraction to its progress.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public interface EasingFunction extends TimeInterpolator {
    @Override
    float getInterpolation(float input);
}
