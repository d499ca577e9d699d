/*
 * Stateless RxJava consumers for a report deletion, each shared through its instance: success logs
 * the server's JSON reply, failure logs the error, and neither touches the UI.
 */
package app.temperature.dialog

import android.util.Log

import com.google.gson.JsonObject

import io.reactivex.rxjava3.functions.Consumer

/** The server's answer to a deletion; the row has already left the list. */
class DeleteSuccessAction private constructor() : Consumer<JsonObject> {
    override fun accept(result: JsonObject) {
        Log.i("Temperature", "Report deleted: $result")
    }

    companion object {
        val instance = DeleteSuccessAction()
    }
}

class DeleteErrorAction private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("Temperature", "Report not deleted", error)
    }

    companion object {
        val instance = DeleteErrorAction()
    }
}
