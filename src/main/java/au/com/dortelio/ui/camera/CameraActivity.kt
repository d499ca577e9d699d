/*
 * Copies the intent's extras into public fields, places the gallery in the container on first
 * creation, and relays a successful result of request 108 to its own caller before closing.
 */
package au.com.dortelio.ui.camera

import android.content.Intent
import android.os.Bundle

import app.gallery.GalleryFragment

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity

/**
 * Picks media from the device's gallery. The selection goes back to the caller, in the injury flow
 * straight from the gallery, otherwise after EditMediaActivity.
 */
class CameraActivity : BaseActivity() {
    /**
     * Stays null when no selection was passed.
     */
    var selectedMedia: MutableList<MediaEntity>? = null
    var allowVideo = true
    var allowImage = true
    var allowPdf = false
    var isInjury = false

    override fun getLayoutId() = R.layout.activity_camera

    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        // toMutableList makes a new list, so changes to it leave the deserialized extra alone.
        selectedMedia = (intent.getSerializableExtra(EXTRA_SELECTED) as List<MediaEntity>?)?.toMutableList()
        allowVideo = intent.getBooleanExtra(EXTRA_ALLOW_VIDEO, true)
        allowImage = intent.getBooleanExtra(EXTRA_ALLOW_IMAGE, true)
        allowPdf = intent.getBooleanExtra(EXTRA_ALLOW_PDF, false)
        isInjury = intent.getBooleanExtra(EXTRA_INJURY, false)
        // Only on first creation; after recreation the fragment manager restores the gallery, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) navigateTo(GalleryFragment().apply {
            // The single flag defaults to false.
            arguments = Bundle().apply { putBoolean("bundle_is_single", intent.getBooleanExtra(EXTRA_SINGLE, false)) }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including cancel, leaves this screen open.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    companion object {
        const val EXTRA_SELECTED = "intent_camera_media_selected"
        const val EXTRA_ALLOW_VIDEO = "intent_camera_show_video"
        const val EXTRA_ALLOW_IMAGE = "intent_camera_show_image"
        const val EXTRA_ALLOW_PDF = "intent_camera_show_pdf"
        const val EXTRA_INJURY = "intent_is_from_injury"
        const val EXTRA_SINGLE = "intent_camera_single"
    }
}
