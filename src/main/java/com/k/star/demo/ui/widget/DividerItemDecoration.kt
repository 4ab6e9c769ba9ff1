/*
 * getItemOffsets reserves a dividerSize gap after each child, and onDraw paints that same gap, so
 * both must agree on the side for each orientation. Any orientation other than 0 is treated as 1.
 */
package com.k.star.demo.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves dividerSize px after each item, below it for orientation 0 (vertical list) or to its
 * right for orientation 1 (horizontal row), and paints the gap in dividerColor.
 */
class DividerItemDecoration(
    private val orientation: Int,
    private val dividerSize: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == 0) outRect.set(0, 0, 0, dividerSize) else outRect.set(0, 0, dividerSize, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are painted, so items off screen cost nothing.
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            if (orientation == 0) {
                // Example: a child with bottom 100 and dividerSize 2 gets a strip from y 100 to
                // 102 across its width.
                c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), (v.bottom + dividerSize).toFloat(), paint)
            } else {
                c.drawRect(v.right.toFloat(), v.top.toFloat(), (v.right + dividerSize).toFloat(), v.bottom.toFloat(), paint)
            }
        }
    }
}
