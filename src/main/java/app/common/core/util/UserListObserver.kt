package app.common.core.util

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/** Hands the loaded users to the callback; a failed load is reported on the screen. */
class UserListObserver(private val activity: BaseActivity, private val callback: Consumer<List<UserEntity>>) :
    Observer<List<UserEntity>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(users: List<UserEntity>) = callback.accept(users)

    override fun onError(e: Throwable) {
        activity.showMessage(R.string.load_failed)
        activity.hideProgress()
    }

    override fun onComplete() {}
}
