/*
 * Paints a drawable line below every visible row of a list.
 */
package app.common.core.ui.widget

import android.content.Context
import android.graphics.Canvas

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** Draws the given drawable under each row. */
class ItemDivider(context: Context, drawable: Int) : RecyclerView.ItemDecoration() {
    /**
     * Throws at construction if the drawable resource yields null.
     */
    private val divider = ContextCompat.getDrawable(context, drawable)!!

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Spans the width inside the horizontal padding; a child ending at y 200 with a
            // 2-pixel drawable gets bounds from 200 to 202.
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
