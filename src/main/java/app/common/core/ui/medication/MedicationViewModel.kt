/*
 * Forwards loaded parents and the submit outcome to the attached view and drops both when no view
 * is attached; progress is hidden before the result is shown.
 */
package app.common.core.ui.medication

import app.client.core.base.BasePresenter

import au.com.dortelio.entity.UserEntity

class MedicationViewModel : BasePresenter<MedicationView>() {
    fun onParents(parents: List<UserEntity>) {
        view?.showParents(parents)
    }

    fun onSubmitted(success: Boolean) {
        view?.hideProgress()
        view?.onSubmitResult(success)
    }
}
