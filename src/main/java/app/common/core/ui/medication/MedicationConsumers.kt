package app.common.core.ui.medication

import android.util.Log

import au.com.dortelio.entity.UserEntity

import com.google.gson.JsonObject

import io.reactivex.rxjava3.functions.Consumer

/** The child's parents, for the authorisation spinner. */
class ResultConsumer(private val vm: MedicationViewModel) : Consumer<List<UserEntity>> {
    override fun accept(parents: List<UserEntity>) = vm.onParents(parents)
}

/** The server's answer to the posted record. */
class SubmitConsumer(private val vm: MedicationViewModel) : Consumer<JsonObject> {
    override fun accept(result: JsonObject) = vm.onSubmitted(result.get("success")?.asBoolean == true)
}

/** A failed load of the parents leaves the spinner empty. */
class ErrorHandler private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("Medication", "Could not load the parents", error)
    }

    companion object {
        @JvmField
        val INSTANCE = ErrorHandler()
    }
}
