package app.client.core.api

import android.util.Log

import retrofit2.Call
import retrofit2.Callback

/**
 * Retrofit callback whose failure is logged; callers add their own handling on top.
 */
abstract class ApiCallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e("ApiCallback", "Request failed: ${call.request().url()}", t)
    }
}
