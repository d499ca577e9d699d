/*
 * What the staff tagging screen shows: staff, progress, and messages by string resource id.
 */
package app.common.core.ui.tagstaff

import au.com.dortelio.entity.UserEntity

interface TagStaffView {
    fun showStaff(staffs: List<UserEntity>)
    fun showProgress()
    fun hideProgress()
    fun showMessage(message: Int)
}
