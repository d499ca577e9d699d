/*
 * Lets the gallery screen receive a loaded page of device media.
 */
package app.gallery

import au.com.dortelio.entity.MediaEntity

interface GalleryView {
    fun showMedia(list: List<MediaEntity>?)
}
