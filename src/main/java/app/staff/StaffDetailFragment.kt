/*
 * Shows a staff member's profile from a UserEntity passed in the fragment arguments: picture,
 * description, display name and a view action for every viewer. The phone number is shown only to
 * non-admins, and only when it is not marked private. Registered positions, qualification and
 * medical qualifications are shown only to admins. Admins see them as read-only chips. If the
 * argument is missing, nothing is populated.
 */
package app.staff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import au.com.dortelio.learningladder.R.id as ViewIds
import app.base.BaseFragment
import au.com.dortelio.util.FormValidator
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.view.CustomClickTextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class StaffDetailFragment : BaseFragment() {
    override fun initViews() {
        // A missing or null "INTENT_STAFF" entry leaves every view in its layout default state.
        val staff = requireArguments().getSerializable("INTENT_STAFF") as UserEntity?
        staff?.let {

            FormValidator.loadImage(
                requireBaseActivity(), view?.findViewById<ImageView>(ViewIds.staff_detail_imv),
                staff.picture, 0
            )
            view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_des)!!.text = staff.profile

            // Prefers username, falling back to name when username is null or empty.
            val name = if (staff.username.isNullOrEmpty()) staff.name else staff.username
            view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_name)!!.text = name

            view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_view)!!
                .setOnClickListener(ViewStaffClickListener(this, staff))

            // The phone row needs three conditions: the number is not private, the viewer is not
            // an admin, and a number exists. Every other case hides it.
            if (!staff.isContactNoPrivate && !FormValidator.isAdmin()) {
                if (!staff.contactNo.isNullOrEmpty()) {
                    view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_phone_no)!!.visibility =
                        View.VISIBLE
                    view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_phone_no)!!.text = staff.contactNo
                } else {
                    view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_phone_no)!!.visibility = View.GONE
                }
            } else {
                view!!.findViewById<CustomClickTextView>(ViewIds.staff_detail_tv_phone_no)!!.visibility = View.GONE
            }

            // Admin viewers get the three detail sections; non-admins get all three hidden in the
            // else branch.
            if (FormValidator.isAdmin()) {
                if (staff.registeredPositions.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_positions)!!.visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_positions)!!.visibility = View.VISIBLE
                    val inflater = LayoutInflater.from(context)
                    staff.registeredPositions?.forEach {
                        // Inflated against the chip group for layout parameters but not attached,
                        // because the chip is added explicitly with addView after it is
                        // configured.
                        val chip = inflater.inflate(
                            R.layout.item_chip_choice,
                            view?.findViewById<ViewGroup>(ViewIds.staff_detail_chip_group_positions), false
                        ) as Chip
                        // A unique generated id lets the ChipGroup track each dynamically added
                        // chip separately.
                        chip.id = View.generateViewId()

                        // Maps stored position codes to readable labels, e.g. "EL" becomes
                        // "Educational Leader". Any code not listed is shown as stored.
                        val nameChip = when (it) {
                            "Masters" -> "Masters Degree"
                            "Bachelors" -> "Bachelors Degree"
                            "AD" -> "Assistant Director"
                            "CE" -> "Casual Educator"
                            "DI" -> "Director"
                            "ED" -> "Educator"
                            "EL" -> "Educational Leader"
                            "FE" -> "Float Educator"
                            "NS" -> "Nominated Supervisor"
                            "RL" -> "Room Leader"
                            "RP" -> "Responsive Person"

                            "ADM" -> "Administration"
                            "APO" -> "Approved Provider/Owner"
                            "DRL" -> "Deputy Room Leader"
                            "ECT" -> "Early Childhood Teacher (ECT)"
                            "OPS" -> "Operations Manager"
                            "CHEF" -> "Chef"
                            "CLEANER" -> "Cleaner"

                            else -> it
                        }

                        chip.text = nameChip
                        // Chips render as selected but are made non-checkable so taps cannot
                        // untoggle them.
                        chip.isChecked = true
                        chip.isCheckable = false
                        view!!.findViewById<ChipGroup>(ViewIds.staff_detail_chip_group_positions)!!.addView(chip)
                    }
                }

                // Qualification is a single value, so it fills one fixed chip instead of generated
                // ones.
                if (staff.qualification.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_qualification)!!.visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_qualification)!!.visibility = View.VISIBLE
                    view!!.findViewById<Chip>(ViewIds.staff_detail_chip_qualification)!!.text = staff.qualification
                }

                if (staff.medicalQualifications.isNullOrEmpty()) {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_medicals)!!.visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_medicals)!!.visibility = View.VISIBLE
                    val inflater = LayoutInflater.from(context)
                    // Medical qualifications are shown verbatim, one generated chip each, with the
                    // same read-only setup as the position chips.
                    staff.medicalQualifications?.forEach {
                        val chip = inflater.inflate(
                            R.layout.item_chip_choice,
                            view?.findViewById<ViewGroup>(ViewIds.staff_detail_chip_group_medicals), false
                        ) as Chip
                        chip.id = View.generateViewId()

                        chip.text = it
                        chip.isChecked = true
                        chip.isCheckable = false
                        view!!.findViewById<ChipGroup>(ViewIds.staff_detail_chip_group_medicals)!!.addView(chip)
                    }
                }
            } else {
                view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_positions)!!.visibility = View.GONE
                view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_qualification)!!.visibility = View.GONE
                view!!.findViewById<LinearLayout>(ViewIds.staff_detail_ll_medicals)!!.visibility = View.GONE
            }
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.fragment_staff_profile_detail
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
