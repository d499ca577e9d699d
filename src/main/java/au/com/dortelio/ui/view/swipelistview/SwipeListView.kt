package au.com.dortelio.ui.view.swipelistview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose rows open with a swipe to the left, showing the row's view tagged "swipe_action".
 */
class SwipeListView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val opened = mutableListOf<View>()

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val row = e1?.let { findChildViewUnder(it.x, it.y) } ?: return false
            if (velocityX >= 0 || Math.abs(velocityX) < Math.abs(velocityY)) return false
            openItem(row)
            return true
        }
    })

    /** Every touch reaches the gestures, whether a row or the list itself takes it. */
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        gestures.onTouchEvent(e)
        return super.dispatchTouchEvent(e)
    }

    fun openItem(row: View) {
        closeOpenedItems()
        row.findViewWithTag<View>("swipe_action")?.visibility = View.VISIBLE
        opened.add(row)
    }

    fun closeOpenedItems() {
        opened.forEach { it.findViewWithTag<View>("swipe_action")?.visibility = View.GONE }
        opened.clear()
    }
}
