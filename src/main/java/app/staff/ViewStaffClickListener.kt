/*
 * Expands the staff description in the fragment's view to the full profile with no line limit,
 * then hides the tapped control; requireView throws if the fragment has no view.
 */
package app.staff

import android.view.View
import android.widget.TextView

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R

/** Shows the whole profile text. */
class ViewStaffClickListener(private val fragment: StaffDetailFragment, private val staff: UserEntity) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireView().findViewById<TextView>(R.id.staff_detail_tv_des).apply {
            maxLines = Int.MAX_VALUE
            text = staff.profile
        }
        v.visibility = View.GONE
    }
}
