/*
 * Grid layout manager whose scrolling can be frozen per axis. The setters flip two flags, and the
 * canScroll overrides AND each flag with the superclass answer, so a disabled axis never scrolls.
 */
package com.selvelix.secrets.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

/**
 * A GridLayoutManager whose scrolling can be switched off in each direction.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean verticalScrollEnabled = true;
    private boolean horizontalScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount, List items) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
        horizontalScrollEnabled = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
    }

    public void setHorizontalScrollEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the grid's orientation must allow scrolling, so enabling the
        // horizontal flag on a vertical grid still leaves canScrollHorizontally false.
        return verticalScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }
}
