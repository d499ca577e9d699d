/*
 * Holds an untyped item list, where null counts as zero rows; reading context before initContext
 * throws.
 */
package au.com.dortelio.base.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<*>? = null
    lateinit var context: Context

    fun initContext(ctx: Context) {
        context = ctx
    }

    override fun getItemCount() = items?.size ?: 0
}
