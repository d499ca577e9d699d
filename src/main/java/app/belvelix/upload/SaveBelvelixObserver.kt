/*
 * Turns the save request's outcome into a yes or no for the presenter.
 */
package app.belvelix.upload

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class SaveBelvelixObserver(private val presenter: BelvelixRecordPresenter) : Observer<JsonObject> {
    override fun onSubscribe(d: Disposable) {}

    /**
     * Only a "success" field that reads true counts as saved; a missing field counts as a failure.
     */
    override fun onNext(result: JsonObject) = presenter.onSaveResult(result.get("success")?.asBoolean == true)

    override fun onError(e: Throwable) = presenter.onSaveResult(false)

    override fun onComplete() {}
}
