/*
 * Shows staff as checkboxes whose state lives in each UserEntity's isChecked. A click writes the
 * box's new state back to the entity at that position, and binding reads it again for recycled
 * boxes. getSelectedStaff collects the checked entities in list order.
 */
package app.common.core.ui.tagstaff

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R

/** The staff to pick from, any number of them. */
class TagStaffAdapter(private val ctx: Context, private val staffs: List<UserEntity>, multi: Boolean) :
    RecyclerView.Adapter<TagStaffAdapter.StaffHolder>() {

    fun getSelectedStaff(): List<UserEntity> = staffs.filter { it.isChecked }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StaffHolder(LayoutInflater.from(ctx).inflate(R.layout.item_staff, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: StaffHolder, position: Int) {
        holder.box.text = staffs[position].name
        // Set on every bind so a recycled box never keeps the previous row's tick.
        holder.box.isChecked = staffs[position].isChecked
    }

    override fun getItemCount() = staffs.size

    inner class StaffHolder(val box: CheckBox) : RecyclerView.ViewHolder(box) {
        init {
            box.setOnClickListener { staffs[bindingAdapterPosition].isChecked = box.isChecked }
        }
    }
}
