package au.com.dortelio.ui.tagpeople2

import android.view.View

/** Checks or unchecks every child of the tapped room, while the room's box shows. */
class HeaderClickListener(private val adapter: PeopleAdapter, private val holder: PeopleAdapter.PersonViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.headerCheckBox.visibility != View.VISIBLE) return
        val header = adapter.entities?.getOrNull(holder.bindingAdapterPosition) ?: return
        header.isChecked = !header.isChecked
        adapter.allUsers.filter { it.roomId == header.roomId }.forEach { it.isChecked = header.isChecked }
        adapter.notifyDataSetChanged()
    }
}
