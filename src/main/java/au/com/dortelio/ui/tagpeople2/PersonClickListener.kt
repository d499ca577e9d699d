/*
 * Toggles the tapped child's checked flag and redraws only that row.
 */
package au.com.dortelio.ui.tagpeople2

import android.view.View

/** Checks or unchecks the tapped child. */
class PersonClickListener(private val adapter: PeopleAdapter, private val holder: PeopleAdapter.PersonViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // bindingAdapterPosition is -1 while the row is detached, so getOrNull returns null and
        // the tap is ignored.
        val entity = adapter.entities?.getOrNull(holder.bindingAdapterPosition) ?: return
        entity.isChecked = !entity.isChecked
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
    }
}
