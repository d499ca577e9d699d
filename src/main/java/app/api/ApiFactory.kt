/*
 * Builds one Retrofit client for ApiService against baseUrl and hands it out under three names. Rx
 * endpoints go through MainThreadAdapterFactory, which lets the RxJava3 adapter subscribe on the
 * io scheduler and then moves delivery to the main thread. Plain Call endpoints fall through to
 * Retrofit's own adapter, whose enqueue callbacks run through the main-looper executor.
 */
package app.api

import android.os.Handler
import android.os.Looper

import com.google.gson.GsonBuilder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.lang.reflect.Type

/**
 * The client of the centre's server. Rx calls run on the io scheduler and deliver on the main
 * thread, as do the callbacks of enqueued calls.
 */
class ApiFactory {
    /**
     * Built when the factory is constructed, so a later change to baseUrl only reaches factories
     * made afterwards.
     */
    @JvmField
    val service: ApiService = retrofit(baseUrl).create(ApiService::class.java)
    /**
     * Both getters return the same instance as service.
     */
    val apiService: ApiService get() = service
    val recordService: ApiService get() = service

    companion object {
        /** The server's address; "server.url" points it elsewhere. */
        @JvmStatic
        var baseUrl: String = System.getProperty("server.url", "http://127.0.0.1:8089/")

        private fun retrofit(url: String) = Retrofit.Builder()
            .baseUrl(url)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(MainThreadAdapterFactory)
            .build()
    }

    /**
     * Only Observable return types can pass through here, because the cast in adapt assumes every
     * Rx endpoint returns Observable.
     */
    private object MainThreadAdapterFactory : CallAdapter.Factory() {
        private val rx = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // A null from the RxJava3 factory means the return type is not reactive, such as Call;
            // returning null lets Retrofit try its next adapter.
            @Suppress("UNCHECKED_CAST")
            val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = adapter.responseType()
                override fun adapt(call: Call<Any>): Any =
                    (adapter.adapt(call) as Observable<*>).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
