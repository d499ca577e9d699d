/*
 * Shows gallery media in a list whose selection lives on each MediaEntity's isSelected flag. A tap
 * toggles the flag, first clearing the others in single mode, refreshes every row and then tells
 * the listener. selectedItems collects the flagged entries.
 */
package app.gallery

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.widget.listener.ItemClickListener

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R

/** The gallery's media; a tap selects or unselects one (in single mode, only that one). */
class GalleryAdapter(
    private val activity: Activity,
    var items: MutableList<MediaEntity>?,
    private val isSingle: Boolean,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<GalleryAdapter.MediaHolder>() {

    fun selectedItems(): List<MediaEntity> = items.orEmpty().filter { it.isSelected }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MediaHolder(LayoutInflater.from(activity).inflate(R.layout.item_gallery, parent, false))

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        // items is non-null here, since a null list reports zero rows.
        val media = items!![position]
        holder.title.text = media.title
        holder.selected.visibility = if (media.isSelected) View.VISIBLE else View.GONE
        // A pdf or a missing thumbnail gives a null URI, which clears the image so a recycled row
        // shows no earlier picture.
        holder.image.setImageURI(media.thumbnail?.takeIf { media.mediaType != "pdf" }?.let(Uri::parse))
    }

    override fun getItemCount() = items?.size ?: 0

    inner class MediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_gallery_imv)
        val title: TextView = view.findViewById(R.id.item_gallery_tv_title)
        val selected: View = view.findViewById(R.id.item_gallery_v_selected)

        init {
            view.setOnClickListener {
                val media = items!![bindingAdapterPosition]
                // Read before clearing: in single mode, tapping the selected item clears
                // everything and leaves it unselected, while tapping another item selects just
                // that one.
                val select = !media.isSelected
                if (isSingle) items!!.forEach { it.isSelected = false }
                media.isSelected = select
                // A full refresh, since in single mode rows other than the tapped one may have
                // lost their mark.
                notifyDataSetChanged()
                listener.onItemClick(media, view, bindingAdapterPosition)
            }
        }
    }
}
