package au.com.dortelio.util

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import app.api.ApiFactory

import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads an image's bytes off the main thread and shows it; the placeholder stays when it fails.
 */
class ImageLoader {
    private val executor = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    fun loadAvatarById(context: Context, view: ImageView, id: String, type: String, circle: Boolean) =
        loadImageUrl(context, view, "${ApiFactory.baseUrl}files/avatar_${type}_$id.png", null)

    fun loadImageUrl(context: Context, view: ImageView?, url: String?, placeholder: Int?) {
        if (view == null) return
        if (placeholder != null && placeholder != 0) view.setImageResource(placeholder)
        if (url.isNullOrEmpty()) return
        view.tag = url
        executor.execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            // A view recycled for another image meanwhile keeps its new one.
            if (bitmap != null) main.post { if (view.tag == url) view.setImageBitmap(bitmap) }
        }
    }
}
