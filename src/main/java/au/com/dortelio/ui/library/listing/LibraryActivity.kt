/*
 * initView wires the list and search view and requests the centre's items once; success stores
 * them and refreshes the search view, failure shows a message. show rebuilds the adapter's data
 * from items, filter and the search text, and onDone offers the filter values in a popup whose
 * choice goes to LibraryFilterMenuListener.
 */
package au.com.dortelio.ui.library.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiFactory
import app.base.adapter.BaseRecyclerAdapter
import app.common.core.ui.widget.search.SearchViewCallback
import app.library.menu.LibraryFilterMenuListener
import app.util.UserSession

import au.com.dortelio.entity.LibraryItemEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.view.searchview.SearchView

import java.util.Locale

/**
 * The centre's library. The toolbar's right button picks the filter ("all", "borrowed",
 * "available" or "category_X"); the search narrows it by name.
 */
class LibraryActivity : BaseActivity() {
    /**
     * Any value show does not recognise, such as "all", lets every item through.
     */
    var filter = "all"
    /**
     * Empty until the request succeeds, so searching earlier shows nothing.
     */
    var items: List<LibraryItemEntity> = emptyList()
    val adapter = LibraryAdapter()

    override fun getLayoutId() = R.layout.activity_library

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.library)
        findViewById<RecyclerView>(R.id.library_list_rv).apply {
            layoutManager = LinearLayoutManager(this@LibraryActivity)
            adapter = this@LibraryActivity.adapter
        }
        findViewById<SearchView>(R.id.library_list_search_view).setCallback(object : SearchViewCallback {
            // Typing, searching and clearing all refilter the same way; clearing uses empty text,
            // which every name contains.
            override fun onTextChanged(filter: String) = show(filter)
            override fun onSearch(filter: String) = show(filter)
            override fun onClear() = show("")
        })
        ApiFactory().service.getLibraryItems(UserSession.getCentreId(), UserSession.getUserId(), UserSession.getToken())
            .subscribe({
                items = it
                findViewById<SearchView>(R.id.library_list_search_view).refresh()
            }, { showMessage(R.string.load_failed) })
    }

    /** The items of the current filter whose name holds text. */
    fun show(text: String) {
        // Example: filter "category_Books" with text "CAT" keeps items whose category is exactly
        // "Books" and whose name contains "cat" in any case; a null name matches only empty text.
        adapter.data = items.filter {
            when {
                filter == "borrowed" -> it.borrowed
                filter == "available" -> !it.borrowed
                filter.startsWith("category_") -> it.category == filter.removePrefix("category_")
                else -> true
            } && it.name.orEmpty().lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))
        }
        // Rebinds every row, since the list was replaced wholesale.
        adapter.notifyDataSetChanged()
    }

    /** The filter menu. */
    override fun onDone() {
        val popup = PopupMenu(this, findViewById(R.id.toolbar_btn_right))
        // Three fixed entries, then each category once in order of first appearance; null
        // categories are left out.
        listOf(R.string.all, R.string.borrowed, R.string.available).forEach { popup.menu.add(getString(it)) }
        items.mapNotNull { it.category }.distinct().forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener(LibraryFilterMenuListener(this))
        popup.show()
    }

    class LibraryAdapter : BaseRecyclerAdapter<LibraryItemEntity, LibraryAdapter.ItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_library, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = adapterItems[position]
            holder.name.text = item.name
            // Status follows borrowed, the same field the borrowed and available filters test.
            holder.status.setText(if (item.borrowed) R.string.borrowed else R.string.available)
        }

        class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views are looked up once per holder and reused on every bind.
             */
            val name: TextView = view.findViewById(R.id.item_library_tv_name)
            val status: TextView = view.findViewById(R.id.item_library_tv_status)
        }
    }
}
