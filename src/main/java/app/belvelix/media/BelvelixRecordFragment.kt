/*
 * Shows an immunisation record's image and lets the user save it. BaseFragment reads the argument
 * before initViews, so mediaUrl is already set when the image loads. The save button goes through
 * StoragePermissionClickListener. When a permission request with code 0 comes back fully granted,
 * saveMedia runs the MediaDataLoader callable on the io scheduler and hands its result to
 * SaveResultListener on the main thread; dismissProgress lets that path end the progress.
 */
package app.belvelix.media

import android.content.pm.PackageManager
import android.widget.ImageView

import app.base.BaseFragment

import au.com.dortelio.learningladder.R
import au.com.dortelio.util.FormValidator

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * An immunisation record's media (argument "bundle_media_url"), to save on the device or export.
 */
class BelvelixRecordFragment : BaseFragment() {
    /**
     * Exposed as a plain field, without Kotlin accessors; null when the argument is absent.
     */
    @JvmField
    var mediaUrl: String? = null

    override fun getLayoutId() = R.layout.fragment_belvelix_record

    override fun loadArguments() {
        mediaUrl = arguments?.getString("bundle_media_url")
    }

    override fun initViews() {
        requireView().findViewById<android.widget.TextView>(R.id.toolbar_txt_title).setText(R.string.immunisation_record)
        // INVISIBLE rather than GONE, so the button still takes its toolbar space.
        requireView().findViewById<android.view.View>(R.id.toolbar_btn_right).visibility = android.view.View.INVISIBLE
        FormValidator.loadImage(requireBaseActivity(), requireView().findViewById<ImageView>(R.id.belvelix_record_imv), mediaUrl, null)
        requireView().findViewById<android.view.View>(R.id.belvelix_record_btn_save).setOnClickListener(StoragePermissionClickListener(this))
        requireView().findViewById<android.view.View>(R.id.belvelix_record_btn_export).setOnClickListener(ExportClickListener(this))
    }

    /** Downloads and stores the media off the main thread; the outcome is told on it. */
    fun saveMedia() {
        showProgress()
        Observable.fromCallable(MediaDataLoader(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveResultListener(this))
    }

    /**
     * Gives public access to BaseFragment's hideProgress.
     */
    fun dismissProgress() = hideProgress()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, or any refused permission leaves
        // the media unsaved.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) saveMedia()
    }
}
