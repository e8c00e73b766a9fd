package com.cylatra.application.customize;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller used by scrollToPosition. The override below fixes where the target ends up.
 */
class CenterSmoothScroller extends LinearSmoothScroller {
    final CustomizeActivity owner;

    CenterSmoothScroller(CustomizeActivity customizeActivity, Context context) {
        super(context);
        owner = customizeActivity;
    }

    // Aligns the target item with the start of the list
    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
