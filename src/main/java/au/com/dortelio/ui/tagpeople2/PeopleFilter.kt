/*
 * Filters the people adapter by name: performFiltering picks entries from the adapter's full list,
 * and publishResults stores them in entities and redraws.
 */
package au.com.dortelio.ui.tagpeople2

import android.widget.Filter
import au.com.dortelio.entity.UserEntity

class PeopleFilter(private val adapter: PeopleAdapter) : Filter() {
    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val query = constraint?.toString()
        // A null or empty query restores the full list. Otherwise names are matched ignoring case,
        // and entries with a null name never match.
        val entities = if (query.isNullOrEmpty()) adapter.allUsers
        else {
            adapter.allUsers.filter {
                it.name?.contains(query, true) == true
            }
        }
        val filterResults = FilterResults()
        filterResults.values = entities
        return filterResults
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.entities = results?.values as List<UserEntity>?
        adapter.notifyDataSetChanged()
    }
}
