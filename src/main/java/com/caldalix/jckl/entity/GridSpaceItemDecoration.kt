package com.caldalix.jckl.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps in a grid of spanCount columns: columnSpacing between columns, rowSpacing between rows (px). */
class GridSpaceItemDecoration(private val spanCount: Int, private val rowSpacing: Int, private val columnSpacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and columnSpacing 30, (left, right) per column is (0, 20), (10, 10) and
        // (20, 0). Each gap is then 30, and the outer edges get none.
        outRect.left = column * columnSpacing / spanCount
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        // The first row gets no top gap.
        if (position >= spanCount) outRect.top = rowSpacing
    }
}
