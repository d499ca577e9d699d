/*
 * Receives a search field's text as it changes, when it is submitted, and when it is cleared.
 */
package app.common.core.ui.widget.search

interface SearchViewCallback {
    fun onTextChanged(filter: String)
    fun onSearch(filter: String)
    fun onClear()
}
