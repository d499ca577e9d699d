package app.post.callback

import au.com.dortelio.entity.MediaEntity

/** A tap on a post of the feed. */
interface ItemCallback {
    fun onItemClick(media: MediaEntity, position: Int)
}
