/*
 * Replaces its children with one square ImageView per URL on each setMedia call. Each image is
 * loaded through FormValidator, and taps report the URL, the tapped view and its index.
 */
package au.com.dortelio.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import app.widget.listener.ItemClickListener

import au.com.dortelio.util.FormValidator

/** A row of media images; a tap reaches the listener with the URL and its position. */
class MediaListView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setMedia(activity: Activity, urls: List<String>, listener: ItemClickListener?) {
        // Clearing first lets setMedia be called again on the same view without images piling up.
        removeAllViews()
        // Converts 96 dp to pixels; for example, at density 2.0 each image is 192 px square.
        val size = (96 * resources.displayMetrics.density).toInt()
        urls.forEachIndexed { position, url ->
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            image.setOnClickListener { listener?.onItemClick(url, it, position) }
            addView(image, LayoutParams(size, size))
            FormValidator.loadImage(activity, image, url, null)
        }
    }
}
