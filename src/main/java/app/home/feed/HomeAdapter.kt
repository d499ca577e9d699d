/*
 * Shows a feed of MediaEntity rows in a RecyclerView in four kinds: a header row, native ad rows,
 * image ad rows and regular post rows. getItemViewType picks the kind from AppConfig and each
 * entity's mediaType and mediaUrl. onCreateViewHolder inflates the layout for that kind, and
 * onBindViewHolder fills that layout's views through one HomeViewHolder class. When AppConfig is
 * enabled, setItems puts a blank entity at index 0, and getItemViewType counts on that slot to
 * show the header at position 0.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CircularImageView
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.postview.PostView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

import app.base.adapter.BaseRecyclerAdapter
import app.post.callback.ItemCallback
import app.util.AppConfig
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.util.FormValidator

class HomeAdapter(private val activity: BaseViewModelActivity<*, *>, private val callback: ItemCallback) : BaseRecyclerAdapter<MediaEntity, RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * The item id is the hash of the entity id widened to Long, so a row keeps its id across list
     * changes as long as its entity id stays the same.
     */
    override fun getItemId(position: Int): Long {
        return adapterItems[position].id.hashCode().toLong()
    }

    /**
     * Example: with AppConfig enabled, position 0 is POST_DOCUMENT whatever the entity holds.
     * Elsewhere an "Advertisement" with a null or empty mediaUrl is NATIVE_ADS, one with a URL is
     * IN_APP_ADS, and any other mediaType is POST_FEED.
     */
    override fun getItemViewType(position: Int): Int {
        return if (AppConfig.isEnabled() && position == 0) {
            POST_DOCUMENT
        } else {
            with(adapterItems[position]) {
                when (mediaType) {
                    "Advertisement" -> if (mediaUrl.isNullOrEmpty()) NATIVE_ADS else IN_APP_ADS
                    else -> POST_FEED
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds HomeViewHolder.
        val home = holder as HomeViewHolder
        with(adapterItems[position]) {
            // The type is worked out again here so the branch matches the layout that was inflated
            // for this row.
            when (getItemViewType(position)) {
                POST_DOCUMENT -> {
                    // Name and title are both hidden without a username, and the title shows only
                    // when username and title are both present.
                    if (username.isNullOrEmpty()) {
                        home.tvName?.visibility = View.GONE
                        home.tvPositionTitle?.visibility = View.GONE
                    } else {
                        home.tvName?.visibility = View.VISIBLE
                        home.tvName?.text = username
                        if (!title.isNullOrEmpty()) {
                            home.tvPositionTitle?.visibility = View.VISIBLE
                            home.tvPositionTitle?.text = title
                        } else {
                            home.tvPositionTitle?.visibility = View.GONE
                        }
                    }
                    home.tvUv?.text = uploadedUrl
                    // The non-null assertion needs item_home_rp to contain the avatar view.
                    FormValidator.loadAvatar(activity, home.imvAvatar!!, userId.orEmpty(), "staff", true)
                }
                NATIVE_ADS -> {
                    // The headline text is set even when nativeAds is null, and it then becomes
                    // null.
                    home.tvNativeAds?.text = nativeAds?.headline
                    home.viewNativeAds?.headlineView = home.tvNativeAds
                    if (nativeAds != null) {
                        home.viewNativeAds?.mediaView = home.imvNativeAds
                        home.viewNativeAds?.setNativeAd(nativeAds!!)
                    }

                    // This runs for every native ad row, even without an ad. It sets
                    // adjustViewBounds on the MediaView's ImageView children so the ad image keeps
                    // its aspect ratio.
                    for (i in 0 until home.imvNativeAds!!.childCount) {
                        val imageView = home.imvNativeAds!!.getChildAt(i)
                        if (imageView is ImageView) {
                            imageView.adjustViewBounds = true
                        }
                    }
                }
                IN_APP_ADS -> {
                    // The flag is read on every bind and is false when prefs are null or the key
                    // is missing.
                    val isAdsOff = AppPrefs.prefs?.getBoolean("PREF_CONFIG_FEATURE_ADS_OFF", false) ?: false
                    if (isAdsOff) {
                        home.imvAds?.visibility = View.GONE
                    } else {
                        home.imvAds?.visibility = View.VISIBLE
                        // mediaUrl is non-null here because IN_APP_ADS is only chosen when
                        // mediaUrl is non-empty.
                        FormValidator.loadImage(activity, home.imvAds, mediaUrl!!, null)
                    }
                }
                else -> {
                    // Regular posts are drawn entirely by PostView, which gets the entity, its
                    // position and the item callback.
                    home.postView!!.setMedia(activity, this, position, false, callback)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeViewHolder(inflater.inflate(when (viewType) {
            POST_DOCUMENT -> R.layout.item_home_rp
            NATIVE_ADS -> R.layout.item_home_native_ads
            IN_APP_ADS -> R.layout.item_home_in_app_ads
            else -> R.layout.item_home
        }, parent, false))
    }

    /**
     * The holder looks up the views of every layout, so any view missing from the inflated layout
     * stays null.
     */
    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val postView = itemView.findViewById<PostView>(R.id.item_home_post_view)
        val imvAds = itemView.findViewById<ImageView>(R.id.item_home_imv_ads)
        val imvAvatar = itemView.findViewById<CircularImageView>(R.id.item_home_rp_imv_avatar)
        val tvName = itemView.findViewById<CustomTextView>(R.id.item_home_rp_tv_name)
        val tvPositionTitle = itemView.findViewById<CustomTextView>(R.id.item_home_rp_tv_position_title)
        val tvUv = itemView.findViewById<CustomTextView>(R.id.item_home_rp_tv_uv)
        val viewNativeAds = itemView.findViewById<NativeAdView>(R.id.item_home_view_native_ads)
        val imvNativeAds = itemView.findViewById<MediaView>(R.id.item_home_imv_native_ads)
        val tvNativeAds = itemView.findViewById<CustomTextView>(R.id.item_home_tv_native_ads)

        init {
            // The click listener is attached only when the layout has the ad image, and it gets
            // the adapter and this holder.
            itemView.findViewById<ImageView>(R.id.item_home_imv_ads)?.setOnClickListener(AdsClickListener(this@HomeAdapter, this))
        }
    }

    /**
     * Replaces the entity at an existing index and redraws just that one row.
     */
    fun updateItem(media: MediaEntity, position: Int) {
        adapterItems[position] = media

        if (position < adapterItems.size) {
            notifyItemRangeChanged(position, 1)
        }
    }

    fun setItems(list: List<MediaEntity>?) {
        // This keeps the caller's list rather than a copy, so the header insert below changes that
        // list too.
        data = list
        if (AppConfig.isEnabled()) {
            if (data == null) data = ArrayList()
            // An empty item at the first position is shown as the header row
            (data as ArrayList<MediaEntity>).add(0, MediaEntity())
        }
        notifyDataSetChanged()
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each must be
     * distinct.
     */
    companion object {
        private const val POST_FEED = 0
        private const val POST_DOCUMENT = 1
        private const val NATIVE_ADS = 2
        private const val IN_APP_ADS = 3
    }
}
