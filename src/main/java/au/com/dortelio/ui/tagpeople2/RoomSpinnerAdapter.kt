/*
 * Spinner adapter over a list of rooms that shows each room's name in both the closed spinner and
 * its dropdown. The rooms are kept here rather than passed to ArrayAdapter, so getCount and
 * bindView read this list directly, and a null list shows no rows.
 */
package au.com.dortelio.ui.tagpeople2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.learningladder.R.id as ViewIds

class RoomSpinnerAdapter(private val ctx: Context,
                         resource: Int,
                         private val rooms: List<RoomEntity>?) :
    ArrayAdapter<RoomEntity>(ctx, resource) {
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    var textColor = 0
    override fun getCount(): Int = rooms?.size ?: 0
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindView(position, convertView, parent, true)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindView(position, convertView, parent, false)

    fun bindView(position: Int,
                 view: View?,
                 parent: ViewGroup,
                 isDropdown: Boolean): View {
        var root = view
        val holder: RoomViewHolder
        // A recycled view is reused along with the holder kept in its tag; a new view is inflated
        // only when none is supplied.
        if (root == null) {
            root = inflater.inflate(R.layout.item_spn_daily, parent, false)
            holder = RoomViewHolder(root)
            root.tag = holder
        } else holder = root.tag as RoomViewHolder
        // A positive textColor is taken as a colour resource id for both views. Otherwise dropdown
        // rows use colorPrimary and the closed spinner uses white.
        if (textColor > 0) holder.nameView.setTextColor(ctx.getColor(textColor))
        else holder.nameView.setTextColor(ctx.getColor(if (isDropdown) R.color.colorPrimary
        else R.color.white))
        // getCount returns 0 when rooms is null, so this index is reached only when the list is
        // set.
        val entity = rooms!![position]
        holder.nameView.text = entity.roomName
        return root
    }

    inner class RoomViewHolder(itemView: View) {
        val nameView: TextView = itemView.findViewById<CustomClickTextView>(ViewIds.item_daily_tv)
    }
}
