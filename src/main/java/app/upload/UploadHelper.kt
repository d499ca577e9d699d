package app.upload

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * Receives FileUploadService's results on the handler's thread and hands them to resultListener.
 */
class UploadHelper(handler: Handler?) : ResultReceiver(handler) {
    var resultListener: ResultListener? = null

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        resultListener?.onUploadResult(resultCode, resultData)
    }

    interface ResultListener {
        fun onUploadResult(resultCode: Int, resultData: Bundle?)
    }
}
