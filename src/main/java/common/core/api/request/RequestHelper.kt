package common.core.api.request

import app.api.ApiFactory

import com.google.gson.JsonObject

object RequestHelper {
    /** Adds value under key in body and returns the client that sends it. */
    @JvmStatic
    fun addAndGetClient(body: JsonObject, key: String, value: JsonObject): ApiFactory {
        body.add(key, value)
        return ApiFactory()
    }
}
