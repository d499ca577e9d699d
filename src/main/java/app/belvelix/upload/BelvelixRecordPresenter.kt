package app.belvelix.upload

import app.client.core.base.BasePresenter

import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.immunisationrecord.BelvelixRecordActivity

/** Reports the record's save; the screen closes once it is saved. */
class BelvelixRecordPresenter : BasePresenter<BelvelixRecordActivity>() {
    fun onSaveResult(saved: Boolean) {
        val screen = view ?: return
        screen.hideProgress()
        screen.showMessage(if (saved) R.string.success else R.string.err_update_password_fail)
        if (saved) screen.finish()
    }
}
