/*
 * A row tap reported with its item, view and position.
 */
package app.widget.listener

import android.view.View

interface ItemClickListener {
    fun onItemClick(item: Any?, v: View, pos: Int)
}
