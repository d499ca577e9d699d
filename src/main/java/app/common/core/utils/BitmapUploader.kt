package app.common.core.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler

import app.upload.UploadHelper

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.services.FileUploadService

import java.io.File
import java.io.Serializable

object BitmapUploader {
    /**
     * Writes the bitmap to a PNG file and uploads it. The listener hears only the end: the
     * result with the URL, or a null bundle when the upload failed.
     */
    fun uploadBitmap(activity: Activity, bitmap: Bitmap, listener: UploadHelper.ResultListener) {
        val file = File.createTempFile("signature", ".png", activity.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val receiver = UploadHelper(Handler(activity.mainLooper))
        receiver.resultListener = object : UploadHelper.ResultListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode != 201) return
                listener.onUploadResult(resultCode, resultData?.takeIf { it.getBoolean("intent_upload_service_success") })
            }
        }
        val media = MediaEntity().apply {
            data = file.path
            title = file.name
        }
        // An earlier cancellation, here or on another screen, must not stop this upload.
        FileUploadService.isCancelled = false
        activity.startService(Intent(activity, FileUploadService::class.java)
            .putExtra("intent_upload_service_receiver", receiver)
            .putExtra("intent_upload_service_sub_folder", "signatures")
            .putExtra("intent_upload_service_medias", arrayListOf(media) as Serializable))
    }
}
