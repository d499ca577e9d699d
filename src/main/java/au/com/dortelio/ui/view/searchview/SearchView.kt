/*
 * An EditText set up as a single-line search box that forwards events to a SearchViewCallback.
 * Each text change sends onClear when the text is empty and onTextChanged otherwise, and the
 * keyboard's search key sends onSearch. Events before setCallback are dropped because callback is
 * still null.
 */
package au.com.dortelio.ui.view.searchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatEditText

import app.common.core.ui.widget.search.SearchViewCallback

/**
 * A search field: typing, the keyboard's search key and clearing reach the callback.
 */
class SearchView(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private var callback: SearchViewCallback? = null

    init {
        // Shows a search key on the keyboard; its action id is checked below.
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setSingleLine()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Deleting the last character sends onClear instead of onTextChanged with an empty
                // string.
                if (s.isNullOrEmpty()) callback?.onClear() else callback?.onTextChanged(s.toString())
            }
        })
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) callback?.onSearch(text.toString())
            // Returns true only for the search action, so other editor actions keep their default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    fun setCallback(callback: SearchViewCallback) {
        this.callback = callback
    }

    /** Sends the current text again, so a changed filter applies to it. */
    fun refresh() {
        // Unlike afterTextChanged, sends onTextChanged even when the text is empty.
        callback?.onTextChanged(text.toString())
    }
}
