/*
 * Marks each loaded staff member as checked when they were tagged before, then shows the list; a
 * failed load ends progress and shows load_failed.
 */
package app.common.core.ui.tagstaff

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/** Shows the centre's staff with those tagged before selected. */
class StaffListObserver(private val presenter: TagStaffPresenter, private val currentStaff: List<UserEntity>) :
    Observer<List<UserEntity>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(staffs: List<UserEntity>) {
        // Matching is by id, not by object, and any earlier isChecked value on a loaded entry is
        // overwritten.
        val tagged = currentStaff.map { it.id }
        staffs.forEach { it.isChecked = it.id in tagged }
        presenter.view?.showStaff(staffs)
        presenter.view?.hideProgress()
    }

    override fun onError(e: Throwable) {
        presenter.view?.hideProgress()
        presenter.view?.showMessage(R.string.load_failed)
    }

    override fun onComplete() {}
}
