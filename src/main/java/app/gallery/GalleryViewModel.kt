/*
 * Queries MediaStore on a new thread and posts the page back to the attached view on the main
 * thread, so loadMedia returns before showMedia is called.
 */
package app.gallery

import android.app.Activity
import android.content.ContentUris
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import app.client.core.base.BasePresenter

import au.com.dortelio.entity.MediaEntity

/**
 * Reads the device's images and videos, newest first, 40 from offset, leaving out those already
 * selected.
 */
class GalleryViewModel : BasePresenter<GalleryView>() {
    fun loadMedia(activity: Activity, offset: Int, selected: List<MediaEntity>, video: Boolean, image: Boolean, pdf: Boolean) {
        // With both flags false the clause becomes IN (-1), which matches no row, so an empty list
        // is shown.
        val types = listOfNotNull(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.takeIf { image },
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.takeIf { video })
        // Compared with the content URI strings built below, by exact text.
        val selectedData = selected.map { it.data }
        Thread {
            val list = mutableListOf<MediaEntity>()
            val uri = MediaStore.Files.getContentUri("external")
            activity.contentResolver.query(uri, null,
                "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${types.joinToString(",").ifEmpty { "-1" }})",
                null, "${MediaStore.Files.FileColumns.DATE_ADDED} DESC")?.use { cursor ->
                val id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val name = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val type = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
                val size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                // An offset at or past the row count gives an empty page. The while test also runs
                // after continue, so skipped rows use up the page: offset 40 reads rows 40 to 79,
                // and 3 selected ones among them leave 37.
                if (cursor.moveToPosition(offset)) do {
                    val data = ContentUris.withAppendedId(uri, cursor.getLong(id)).toString()
                    if (data in selectedData) continue
                    list.add(MediaEntity().apply {
                        this.data = data
                        thumbnail = data
                        title = cursor.getString(name)
                        this.size = cursor.getLong(size)
                        mediaType = if (cursor.getInt(type) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) "video" else "image"
                        isFromGallery = true
                    })
                } while (cursor.position < offset + PAGE - 1 && cursor.moveToNext())
            }
            // view is read when the post runs; if it was cleared by then, the page is dropped.
            Handler(Looper.getMainLooper()).post { view?.showMedia(list) }
        }.start()
    }

    companion object {
        const val PAGE = 40
    }
}
