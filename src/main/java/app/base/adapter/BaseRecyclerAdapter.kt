package app.base.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var adapterItems: MutableList<T> = ArrayList()

    /** The shown list; setting it shows a copy of the given one. */
    var data: List<T>?
        get() = adapterItems
        set(value) {
            adapterItems = value?.toMutableList() ?: ArrayList()
        }

    override fun getItemCount() = adapterItems.size
}
