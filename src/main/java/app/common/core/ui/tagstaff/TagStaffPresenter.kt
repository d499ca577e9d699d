/*
 * Holds only the attached TagStaffView, through which StaffListObserver reports.
 */
package app.common.core.ui.tagstaff

import app.client.core.base.BasePresenter

class TagStaffPresenter : BasePresenter<TagStaffView>()
