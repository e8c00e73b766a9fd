/*
 * Keeps the highlighted category icon in step with the options grid. After each scroll it takes
 * the first visible position from the grid layout manager, asks the adapter which section that
 * position belongs to, and passes the section to setSelectedOption.
 */
package com.cylatra.application.customize;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class GridScrollListener extends RecyclerView.OnScrollListener {
    final CustomizeActivity customize;
    final GridLayoutManager layoutManager;

    GridScrollListener(CustomizeActivity customizeActivity, GridLayoutManager gridLayoutManager) {
        super();
        this.customize = customizeActivity;
        this.layoutManager = gridLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        if (customize.adapter != null) {
            customize.setSelectedOption(customize.adapter.getSectionIndex(firstVisibleItem));
        }
    }
}
