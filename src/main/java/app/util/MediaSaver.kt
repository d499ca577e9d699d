/*
 * Copies the URL's content on the calling thread into Downloads, named after the URL's last path
 * segment or "media", replacing a file of that name; any exception, including Android's refusal of
 * network access on the main thread, returns false.
 */
package app.util

import android.app.Activity
import android.net.Uri
import android.os.Environment

import java.io.File
import java.net.URL

/** Downloads a media file into the device's Downloads folder. */
class MediaSaver {
    fun save(activity: Activity?, url: String?): Boolean {
        if (activity == null || url.isNullOrEmpty()) return false
        return try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
            val file = File(dir, Uri.parse(url).lastPathSegment ?: "media")
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }
}
