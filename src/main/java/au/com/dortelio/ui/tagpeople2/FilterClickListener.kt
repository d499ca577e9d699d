/*
 * Rebuilds the filter popup on every tap of the filter button, then rewrites the adapter's shown
 * list on Apply. onClick fills the room spinner with an "all" entry at index 0 and then the
 * activity's rooms, wires the all-week switch and makes one check box per tag. apply reads those
 * tag flags, the weekday boxes and the chosen room, and sets the activity's roomSelected, tagAll
 * and filterActive flags. onClick must run first, since apply needs its popup and its room list.
 */
package au.com.dortelio.ui.tagpeople2

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.SwitchCompat

import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.tagpeople.TagPeopleActivity
import au.com.dortelio.ui.view.CustomTextView

/**
 * Opens the filter popup: a room (or all), the weekdays attended and the tags. Apply shows the
 * children of that room who attend one of the days and carry no unchecked tag, with their room
 * headers; the adapter's whole list stays, so children ticked and then hidden are still returned.
 */
class FilterClickListener(private val activity: TagPeopleActivity) : View.OnClickListener {
    /**
     * Keys are the day codes matched against each child's days list, and only these five boxes are
     * read.
     */
    private val dayIds = mapOf(
        "mon" to R.id.child_filter_pop_cb_mon, "tue" to R.id.child_filter_pop_cb_tue,
        "wed" to R.id.child_filter_pop_cb_wed, "thu" to R.id.child_filter_pop_cb_thu, "fri" to R.id.child_filter_pop_cb_fri
    )

    override fun onClick(v: View) {
        val popup = activity.mFilterPopup.contentView
        // Index 0 of the spinner is this entry, and apply treats a room with an empty roomId as
        // all rooms.
        val allRooms = RoomEntity().apply { roomName = activity.getString(R.string.all) }
        val rooms = listOf(allRooms) + activity.rooms.orEmpty()
        val spinner = popup.findViewById<Spinner>(R.id.child_filter_pop_spn_room)
        spinner.adapter = RoomSpinnerAdapter(activity, R.layout.item_spn_daily, rooms).apply { textColor = R.color.colorPrimary }
        // Restores the last choice from the checked flags that apply set. indexOfFirst gives -1
        // when no room is checked, so coerceAtLeast(0) falls back to "all".
        if (activity.roomSelected) spinner.setSelection(rooms.indexOfFirst { it.checked }.coerceAtLeast(0))
        val allWeek = popup.findViewById<SwitchCompat>(R.id.child_filter_pop_sw_all_week)
        // The listener handles later toggles, and the direct call below matches the weekday boxes
        // to the switch's state when the popup opens.
        allWeek.setOnCheckedChangeListener { _, checked -> activity.setWeekdaysEnabled(!checked, popup) }
        activity.setWeekdaysEnabled(!allWeek.isChecked, popup)
        val tagsLayout = popup.findViewById<LinearLayout>(R.id.child_filter_pop_ll_tags)
        // The popup view is reused, so the previous tag boxes are removed before the current ones
        // are added.
        tagsLayout.removeAllViews()
        activity.reports.orEmpty().forEach { tag ->
            tagsLayout.addView(CheckBox(activity).apply {
                text = tag.name
                isChecked = tag.checked
                // Ticks go straight into the tag object, so they persist even if the popup closes
                // without Apply.
                setOnCheckedChangeListener { _, checked -> tag.checked = checked }
            })
        }
        popup.findViewById<Button>(R.id.child_filter_pop_btn_apply).setOnClickListener {
            // With no valid selection (-1 or past the list), the all-rooms entry is used.
            apply(rooms.getOrNull(spinner.selectedItemPosition) ?: allRooms, popup)
            activity.mFilterPopup.dismiss()
        }
        activity.mFilterPopup.showAsDropDown(v)
    }

    fun apply(room: RoomEntity, popup: View) {
        val chosenAll = room.roomId.isEmpty()
        // Ticks only the chosen room, or every room when "all" is chosen; onClick reads these
        // flags to restore the spinner.
        activity.rooms?.forEach { it.checked = chosenAll || it.roomId == room.roomId }
        val days = dayIds.filter { popup.findViewById<CheckBox>(it.value).isChecked }.keys
        val hiddenTags = activity.reports.orEmpty().filter { !it.checked }.map { it.id }
        // Keeps children, not room headers, in the room that have a null day list or share a
        // ticked day and carry no hidden tag id. For example, with mon and tue ticked, a child
        // with days [wed] is dropped and one with [tue, fri] is kept.
        val shown = activity.mAdapter.allUsers.filter { user ->
            !user.isRoomObject && (chosenAll || user.roomId == room.roomId) &&
                (user.days == null || user.days!!.any { it in days }) &&
                user.tags.orEmpty().none { it in hiddenTags }
        }
        activity.roomSelected = !chosenAll
        activity.tagAll = hiddenTags.isEmpty()
        // Active when a room is picked, any of the five days is unticked, or any tag is hidden.
        activity.filterActive = !chosenAll || days.size < dayIds.size || !activity.tagAll
        activity.findViewById<CustomTextView>(R.id.tag_people_tv_room).text = room.roomName
        // A room header stays only if at least one of its children is shown. Filtering allUsers
        // keeps its order, so each header stays above its children.
        activity.mAdapter.entities = activity.mAdapter.allUsers.filter { user ->
            if (user.isRoomObject) shown.any { it.roomId == user.roomId } else user in shown
        }
        activity.mAdapter.notifyDataSetChanged()
    }
}
