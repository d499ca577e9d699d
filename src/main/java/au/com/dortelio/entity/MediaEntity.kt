package au.com.dortelio.entity

import com.google.android.gms.ads.nativead.NativeAd

import java.io.Serializable

/**
 * A post of the home feed, an advertisement, or a media file picked on the device (data is its
 * path or content URI).
 */
class MediaEntity : Serializable {
    var id: String = ""
    var mediaType: String? = null
    var mediaUrl: String? = null
    var link: String? = null
    var username: String? = null
    var userId: String? = null
    var title: String? = null
    var description: String? = null
    var uploadedUrl: String? = null
    var data: String? = null
    var thumbnail: String? = null
    var size: Long = 0
    var isFromGallery = false
    var isSelected = false
    @Transient
    var nativeAds: NativeAd? = null
}
