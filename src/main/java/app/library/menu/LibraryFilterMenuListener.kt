/*
 * Turns a popup-menu choice into the library activity's filter string and refreshes the search
 * view so the list is filtered again.
 */
package app.library.menu

import android.view.MenuItem

import au.com.dortelio.learningladder.R.id as ViewIds

import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.library.listing.LibraryActivity
import au.com.dortelio.ui.view.searchview.SearchView

import androidx.appcompat.widget.PopupMenu

import java.util.Locale

class LibraryFilterMenuListener(private val activity: LibraryActivity) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // A title equal to the all, borrowed or available string is lower-cased; any other title
        // keeps its case, so Science becomes category_Science.
        val itemTitle = item.title.toString()
        // Built-in filters use the lower-cased title, any other item is a category
        activity.filter = if (
            itemTitle == activity.getString(R.string.all) ||
            itemTitle == activity.getString(R.string.borrowed) ||
            itemTitle == activity.getString(R.string.available))
            itemTitle.toLowerCase(Locale.getDefault()) else "category_$itemTitle"

        activity.findViewById<SearchView>(ViewIds.library_list_search_view).refresh()
        // Returning true marks the click as handled.
        return true
    }
}
