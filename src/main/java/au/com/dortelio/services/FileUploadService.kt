/*
 * Takes the receiver, media list and folder from the intent, uploads on a new thread and then
 * stops itself. Files go one at a time, so the first failure ends the run, and isCancelled is
 * shared by every start.
 */
package au.com.dortelio.services

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver

import app.api.ApiFactory

import au.com.dortelio.entity.MediaEntity

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * Uploads the given media files to the server, one after another, reporting 200 with the progress
 * after each and 201 at the end with the uploaded URLs, comma separated.
 */
class FileUploadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val receiver = intent?.getParcelableExtra<ResultReceiver>("intent_upload_service_receiver")
        @Suppress("UNCHECKED_CAST")
        val medias = intent?.getSerializableExtra("intent_upload_service_medias") as List<MediaEntity>? ?: emptyList()
        val folder = intent?.getStringExtra("intent_upload_service_sub_folder").orEmpty()
        Thread {
            upload(medias, folder, receiver)
            // stopSelf(startId) stops the service only if no later start has arrived.
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    private fun upload(medias: List<MediaEntity>, folder: String, receiver: ResultReceiver?) {
        val urls = mutableListOf<String>()
        var success = true
        for ((index, media) in medias.withIndex()) {
            // Checked only between files, so a file already uploading still finishes and sends its
            // progress.
            if (isCancelled) return
            val url = try {
                uploadOne(media, folder)
            } catch (e: Exception) {
                null
            }
            // null covers an exception, a media without data and a reply without url; the 201 then
            // carries success false and the URLs uploaded before it.
            if (url == null) {
                success = false
                break
            }
            urls.add(url)
            // Whole percent, rounded down: three files give 33, 66 and 100.
            receiver?.send(200, Bundle().apply { putInt("intent_upload_service_progress", (index + 1) * 100 / medias.size) })
        }
        // Checked again so a cancel during the last file also suppresses the final report.
        if (isCancelled) return
        receiver?.send(201, Bundle().apply {
            putBoolean("intent_upload_service_success", success)
            putString("intent_upload_service_media_url", urls.joinToString(","))
        })
    }

    private fun uploadOne(media: MediaEntity, folder: String): String? {
        val source = media.data ?: return null
        val bytes = if (source.startsWith("content:") || source.startsWith("file:"))
            contentResolver.openInputStream(Uri.parse(source))!!.use { it.readBytes() }
        else File(source).readBytes()
        // The part's filename: the title, else the last path segment, else "media".
        val name = media.title ?: Uri.parse(source).lastPathSegment ?: "media"
        val part = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
        val response = ApiFactory().service.upload(folder, part).execute()
        return response.body()?.get("url")?.asString
    }

    companion object {
        /** Set when the user cancels: nothing more is uploaded or reported. */
        @JvmField
        @Volatile
        var isCancelled = false
    }
}
