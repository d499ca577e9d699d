/*
 * Inflates its layout into itself once. setMedia then fills the author, text and image from a
 * MediaEntity and sends a tap anywhere on the post to the callback, with the item and its list
 * position.
 */
package au.com.dortelio.ui.view.postview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.post.callback.ItemCallback

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.util.FormValidator

/**
 * One post of the feed: its author, its text and its image when it has one.
 */
class PostView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views sit directly under this view and the
        // findViewById calls in setMedia find them.
        LayoutInflater.from(context).inflate(R.layout.view_post, this, true)
    }

    fun setMedia(activity: Activity, media: MediaEntity, position: Int, isDetail: Boolean, callback: ItemCallback) {
        findViewById<TextView>(R.id.post_tv_author).text = media.username
        findViewById<TextView>(R.id.post_tv_text).text = media.description
        val image = findViewById<ImageView>(R.id.post_imv)
        // Hidden when there is no URL; the load call below then returns at once for a null or
        // empty URL.
        image.visibility = if (media.mediaUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        FormValidator.loadImage(activity, image, media.mediaUrl, null)
        // Replaces any earlier listener, so a rebound view reports its new item and position.
        setOnClickListener { callback.onItemClick(media, position) }
    }
}
