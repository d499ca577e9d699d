/*
 * Loads the reflection list for the centre, user and token stored in AppPrefs and hands it to the
 * attached view, with progress shown while the request runs. Both callbacks hide progress after
 * their own work, and failure first defers to ApiCallback.
 */
package app.client.core.ui.reflections.detail

import app.client.core.api.ApiCallback
import app.api.ApiFactory
import app.client.core.base.BasePresenter
import au.com.dortelio.util.AppPrefs

import au.com.dortelio.entity.ReflectionEntity

import retrofit2.Call
import retrofit2.Response

class ReflectionDetailPresenter : BasePresenter<ReflectionDetailView>() {
    fun loadReflections() {
        view?.showProgress()

        ApiFactory().apiService
            .getReflections(
                AppPrefs.prefs?.getString("pref_centre_id", "") ?: "",
                AppPrefs.prefs?.getString("pref_user_id", "") ?: "",
                AppPrefs.prefs?.getString("pref_user_tkn", "") ?: ""
            )
            .enqueue(object : ApiCallback<List<ReflectionEntity>>() {
                override fun onFailure(
                    call: Call<List<ReflectionEntity>>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    view?.hideProgress()
                }

                override fun onResponse(
                    call: Call<List<ReflectionEntity>>,
                    response: Response<List<ReflectionEntity>>
                ) {
                    // Retrofit leaves body null on an unsuccessful HTTP response, so then only
                    // progress is hidden; a null view skips both calls.
                    response.body()?.let {
                        view?.showReflections(it)
                    }
                    view?.hideProgress()
                }
            })
    }
}
