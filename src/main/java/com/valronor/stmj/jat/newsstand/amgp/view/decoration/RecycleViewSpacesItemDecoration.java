/*
 * Works out the gap around one item of a RecyclerView at a time: getItemOffsets reads the item's
 * adapter position and, from a GridLayoutManager, the span count with the item's column and row,
 * then splits the fixed space between left and right by column and gives a top gap only to the
 * first row.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts an even space, in pixels, around the items of a list or grid: the same gap between two
 * columns, between two rows and along the outer edges. In a grid each column gives up an equal
 * share of the gaps, so all columns stay the same width.
 */
public class RecycleViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpaces;

    public RecycleViewSpacesItemDecoration(int spaces) {
        mSpaces = spaces;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than a grid counts as one column, so every item is its own row.
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The span index is the column of the first span the item covers, and the span group
            // index is its row, so an item spanning several columns is placed by its leftmost one.
            column = spanSizeLookup.getSpanIndex(position, spanCount);
            row = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        }
        // Column c of n gets (n - c) / n of the space on its left and (c + 1) / n on its right,
        // so two neighbours together always leave one full space between them.
        outRect.left = mSpaces - column * mSpaces / spanCount;
        // Example with a space of 30 and 3 columns: column 0 gets left 30 and right 10, column 1
        // gets left 20 and right 20, and column 2 gets left 10 and right 30, so each inner gap
        // adds up to 30.
        outRect.right = (column + 1) * mSpaces / spanCount;
        // Only the first row gets a top gap, and every row gets a bottom gap, so each gap between
        // two rows is a single space.
        if (row == 0) {
            outRect.top = mSpaces;
        }
        outRect.bottom = mSpaces;
    }
}
