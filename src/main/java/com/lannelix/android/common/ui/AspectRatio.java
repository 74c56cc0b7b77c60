package com.lannelix.android.common.ui;

import android.view.View;

/**
 * Gives the measure specs a view should be measured with again: width at index 0, height at 1.
 */
public interface AspectRatio {
    int[] makeMeasureSpec(View view);
}
