/*
 * Gets its presenter from getPresenterClass and attaches itself as the view. The media row opens
 * CameraActivity with the current selection and stores what comes back, showing its count; done
 * starts FileUploadService with an UploadHelper whose listener is BelvelixUploadListener, behind
 * uploadDialog. Cancelling the dialog raises both cancel flags and hides it.
 */
package au.com.dortelio.ui.immunisationrecord

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import app.belvelix.upload.BelvelixRecordPresenter
import app.belvelix.upload.BelvelixUploadListener
import app.common.core.ui.dialog.progress.ProgressHelper
import app.upload.UploadHelper

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.ui.camera.CameraActivity

import java.io.Serializable

/**
 * Records a child's immunisation: the vaccination and its media. Send uploads the media, then
 * BelvelixUploadListener saves the record.
 */
class BelvelixRecordActivity : BaseViewModelActivity<BelvelixRecordActivity, BelvelixRecordPresenter>() {
    /**
     * Replaces BaseActivity's ProgressDialog: showProgress and hideProgress below drive this
     * instead.
     */
    @JvmField
    val uploadDialog = ProgressHelper()
    @JvmField
    var isUploadCancelled = false
    /**
     * null until the camera returns; sending then passes no list, and the service reports 201 with
     * success true.
     */
    var mediaList: List<MediaEntity>? = null

    override fun getLayoutId() = R.layout.activity_belvelix_record

    override fun getPresenterClass() = BelvelixRecordPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        // Works because BaseViewModelActivity creates the presenter before BaseActivity.onCreate
        // calls initView.
        attachView(this)
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.immunisation_record)
        findViewById<TextView>(R.id.belvelix_tv_child).text = intent.getStringExtra("intent_injury_child_name")
        findViewById<Spinner>(R.id.belvelix_spn_time).adapter = ArrayAdapter.createFromResource(
            this, R.array.vaccination_types, R.layout.item_spn_reflection)
        findViewById<android.view.View>(R.id.belvelix_rl_media).setOnClickListener {
            // Request 108 matches the check in onActivityResult below.
            startActivityForResult(Intent(this, CameraActivity::class.java)
                .putExtra(CameraActivity.EXTRA_INJURY, true)
                .putExtra(CameraActivity.EXTRA_SELECTED, mediaList as Serializable?), 108)
        }
        uploadDialog.listener = object : ProgressHelper.Listener {
            override val activity: Activity = this@BelvelixRecordActivity

            override fun onCancel(dialog: DialogInterface?) {
                isUploadCancelled = true
                // The service's flag is static, so the running upload stops before its next file
                // and sends no final result.
                FileUploadService.isCancelled = true
                hideProgress()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 108 && resultCode == RESULT_OK) {
            // A result without the extra clears mediaList, and the count shows 0.
            mediaList = data?.getSerializableExtra("intent_injury_media") as List<MediaEntity>?
            findViewById<TextView>(R.id.belvelix_tv_media).text = mediaList.orEmpty().size.toString()
        }
    }

    /** Send: uploads the picked media, then the listener saves the record. */
    override fun onDone() {
        // Both flags are reset first: the static one, left true by an earlier cancel, would
        // otherwise end the new upload at once with no report.
        isUploadCancelled = false
        FileUploadService.isCancelled = false
        showProgress()
        // A main-looper handler makes results, and the listener, run on the UI thread.
        val receiver = UploadHelper(Handler(mainLooper))
        receiver.resultListener = BelvelixUploadListener(this)
        startService(Intent(this, FileUploadService::class.java)
            .putExtra("intent_upload_service_ids", intent.getStringExtra("intent_injury_child"))
            .putExtra("intent_upload_service_sub_folder", "belvelix")
            .putExtra("intent_upload_service_receiver", receiver)
            .putExtra("intent_upload_service_medias", mediaList as Serializable?)
            .putExtra("intent_upload_service_need_alias", true))
    }

    override fun showProgress() {
        // Skips a second dialog when send is tapped again while one shows.
        if (!uploadDialog.isShowing()) uploadDialog.show(getProgressMessage(), "")
    }

    override fun hideProgress() = uploadDialog.dismiss(false, false)
}
