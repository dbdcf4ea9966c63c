package com.zenvalin.magazine.views.recyclers;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spaces around the cells of a grid: the margin at both edges and between columns, and under
 * every row. The banner header row, when there is one, spans the grid edge to edge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int columns;
    private final boolean headerRow;

    /**
     * @param margin    the space in pixels
     * @param columns   the grid's number of columns
     * @param headerRow whether the first row is the banner header
     */
    public SpaceItemDecoration(int margin, int columns, boolean headerRow) {
        this.margin = margin;
        this.columns = columns;
        this.headerRow = headerRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (headerRow && position == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Rows that span every column (the preview row) take the whole width.
        int spanIndex = 0;
        int spanSize = columns;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = layoutParams.getSpanIndex();
            spanSize = layoutParams.getSpanSize();
        }

        // Each cell gives up its share of the gaps, so all cells keep the same width. With a
        // margin of 24 and 3 columns the cells get 24/8, 16/16 and 8/24 on their left/right.
        outRect.left = margin - spanIndex * margin / columns;
        outRect.right = (spanIndex + spanSize) * margin / columns;

        // The first row under the header, or the very first row, is also spaced from the top.
        if (position == (headerRow ? 1 : 0)) {
            outRect.top = margin;
        }
        outRect.bottom = margin;
    }
}
