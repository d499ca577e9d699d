/*
 * Opens the link of the holder's current row; no position (-1), a stale index or an empty link
 * does nothing.
 */
package app.home.feed

import android.content.Intent
import android.net.Uri
import android.view.View

/** Opens the in-app ad's link. */
class AdsClickListener(private val adapter: HomeAdapter, private val holder: HomeAdapter.HomeViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val link = adapter.adapterItems.getOrNull(holder.bindingAdapterPosition)?.link
        if (!link.isNullOrEmpty()) v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
