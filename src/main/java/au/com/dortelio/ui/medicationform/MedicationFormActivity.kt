/*
 * Collects a medication record for the child passed in the launching intent, checks the form,
 * uploads the parent signature and any attached media, then posts the record as JSON.
 * setupActivity sets up the views by user type, adds the first administration row and loads the
 * child's parents. validateAndSubmit sends staff straight to uploadMediaAndSubmit with an empty
 * signature URL. Parents first upload their signature, and UploadCallback forwards its URL.
 * uploadMediaAndSubmit starts FileUploadService and builds the request once the upload finishes.
 * The child, the media list chosen in onActivityResult, the cancelled flag and progressHelper are
 * shared across these steps, and the "pref_user_type" preference decides the parent or staff
 * branch each time.
 */
package au.com.dortelio.ui.medicationform

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.MedicationEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.SignatureView

import com.google.gson.Gson
import com.google.gson.JsonObject

import au.com.dortelio.learningladder.R.id as ViewIds
import app.api.ApiFactory
import app.upload.UploadHelper
import app.upload.UploadHelper.ResultListener
import au.com.dortelio.util.AppPrefs
import app.common.core.utils.BitmapUploader
import au.com.dortelio.util.FormValidator
import app.util.UserSession
import app.common.core.ui.dialog.progress.ProgressHelper
import app.common.core.ui.medication.AddAdminClickListener
import app.common.core.ui.medication.DateTimeClickListener
import app.common.core.ui.medication.ErrorHandler
import app.common.core.ui.medication.ExpiryClickListener
import app.common.core.ui.medication.LastAdministeredClickListener
import app.common.core.ui.medication.MedicationView
import app.common.core.ui.medication.MedicationViewModel
import app.common.core.ui.medication.MediaClickListener
import app.common.core.ui.medication.ProgressListener
import app.common.core.ui.medication.RecurringCheckedListener
import app.common.core.ui.medication.RecurringClickListener
import app.common.core.ui.medication.RemoveAdminClickListener
import app.common.core.ui.medication.ResultConsumer
import app.common.core.ui.medication.SubmitConsumer
import app.common.core.ui.medication.TimeClickListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class MedicationFormActivity :
    BaseViewModelActivity<MedicationView, MedicationViewModel>(), MedicationView {

    /**
     * Shared by showProgress, hideProgress and the upload progress branch, which pushes
     * percentages into the same dialog.
     */
    var progressHelper = ProgressHelper()

    /**
     * Read only when an upload reports it has finished. When true, that branch returns without
     * building or submitting the record. uploadMediaAndSubmit resets it to false before each
     * upload.
     */
    var cancelled = false
    /**
     * Stays null until onActivityResult receives media for request 108. It is passed to the upload
     * service as-is, so null means no media list is sent.
     */
    var mediaList: List<MediaEntity>? = null
    /**
     * Set from the launching intent. setupActivity finishes the activity when it is missing, and
     * the later non-null assertions depend on that.
     */
    var child: UserEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_medication_form
    }

    override fun setupActivity(savedInstanceState: Bundle?) {
        super.setupActivity(savedInstanceState)
        inject(this)

        progressHelper.listener = ProgressListener(this@MedicationFormActivity)
        // A missing extra casts to null, and the activity closes before any view is wired up.
        child = intent?.getSerializableExtra("intent_injury_child") as UserEntity?
        if (child == null) {
            finish()
            return
        }
        findViewById<SignatureView>(ViewIds.medication_sv_parent)
            .setHint(R.string.parent_guardian_signature)

        val isCreateFromPublic =
            intent.getBooleanExtra("intent_program_from_public_mode", false)


        // The first row gets no remove button, so at least one administration row is always
        // present when the form opens.
        addAdminRow(false)

        // Public-mode forms skip this block. Otherwise any non-empty user type other than "parent"
        // (ignoring case) hides the last-administered field, the signature block and the recurring
        // checkbox.
        if (!isCreateFromPublic) {
            val pType = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""
            if (!pType.isEmpty() && !pType.equals("parent", true)) {
                findViewById<CustomEditText>(ViewIds.medication_edt_last_administered).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.medication_ll_signature).visibility = View.GONE

                findViewById<CustomCheckbox>(ViewIds.medication_cb_recurring).visibility = View.GONE
            }
        }

        val userType = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""
        // An empty user type counts as parent. For example, "Parent" or "" hides the authorisation
        // section, while "Staff" shows it and wires the contacted date picker. Unlike the block
        // above, this ignores public mode.
        val isParent = userType.isEmpty() || userType.equals("parent", true)

        findViewById<LinearLayout>(ViewIds.medication_ll_authorization).apply {
            if (isParent) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                this@MedicationFormActivity.findViewById<CustomEditText>(ViewIds.medication_edt_date_time_contacted).setOnClickListener(DateTimeClickListener(this@MedicationFormActivity))
            }
        }

        // Resets the scroll position to the top of the form.
        findViewById<NestedScrollView>(ViewIds.medication_form_sv).scrollTo(0, 0)
        findViewById<CustomEditText>(ViewIds.medication_edt_last_administered).setOnClickListener(LastAdministeredClickListener(this@MedicationFormActivity))
        findViewById<CustomEditText>(ViewIds.medication_edt_expiry).setOnClickListener(ExpiryClickListener(this@MedicationFormActivity))
        findViewById<CustomEditText>(ViewIds.medication_edt_recurring).setOnClickListener(RecurringClickListener(this@MedicationFormActivity))
        findViewById<RelativeLayout>(ViewIds.medication_rl_media).setOnClickListener(MediaClickListener(this@MedicationFormActivity))
        findViewById<CustomCheckbox>(ViewIds.medication_cb_recurring).setOnCheckedChangeListener(RecurringCheckedListener(this@MedicationFormActivity))

        // Load the child's parents for the authorisation spinner
        val childId = child!!.id
        val apiService = ApiFactory().apiService
        val centreId = AppPrefs.prefs?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.prefs?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.prefs?.getString("pref_user_tkn", "") ?: ""
        // The parents list reaches the view model through ResultConsumer, and any error goes to
        // the shared ErrorHandler instance. The request reads the centre, user and token
        // preferences, which fall back to empty strings.
        apiService.getChildParents(childId, centreId, userId, token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ResultConsumer(viewModel), ErrorHandler.INSTANCE)
    }

    /**
     * A null or empty list leaves the spinner without an adapter. parentName in the submit step
     * then resolves to null.
     */
    override fun showParents(parent: List<UserEntity>?) {
        if (parent.isNullOrEmpty()) return
        findViewById<Spinner>(ViewIds.medication_spn_parent).apply {
            adapter = ArrayAdapter(this@MedicationFormActivity, R.layout.item_spn_reflection, parent)
            // Tints the spinner background with the primary colour so it matches the form.
            background.setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(ViewIds.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
        findViewById<ImageButton>(ViewIds.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(ViewIds.toolbar_txt_title).setText(R.string.create_medication_record)
    }

    /**
     * The toolbar's done action, which shows the send icon, runs the same validation and submit
     * path.
     */
    override fun onDone() = validateAndSubmit()

    override fun getViewModelClass(): Class<MedicationViewModel> {
        return MedicationViewModel::class.java
    }

    override fun showProgress() {
        // The isShowing guard keeps a second call from opening another dialog while one is
        // visible.
        if (!progressHelper.isShowing()) progressHelper.show(getProgressMessage(), "")
    }

    override fun hideProgress() {
        // Any exception from dismiss is caught and discarded, so the upload callbacks that call
        // this never see it.
        try {
            progressHelper.dismiss(false, false)
        } catch (e: Exception) {
        }
    }

    /**
     * Seeds the picker with today at midnight. For example, 14:37 becomes 00:00:00 on the same
     * day. The chosen value is written into the tapped field, which is cast to EditText.
     */
    fun showDatePicker(view: View) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(Date())
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)

        FormValidator.showDatePickerDialog(this@MedicationFormActivity, view as EditText, calendar.time, null, true, false, false, null)
    }

    override fun validateAndSubmit() {

        // Each check returns on the first failure, so only one error shows at a time. Outside
        // parent mode, at least one authorisation type and a contacted date are required.
        if (!FormValidator.isParentMode()) {
            if (!findViewById<CustomCheckbox>(ViewIds.medication_cb_verbal).isChecked &&
                !findViewById<CustomCheckbox>(ViewIds.medication_cb_face_to_face).isChecked &&
                !findViewById<CustomCheckbox>(ViewIds.medication_cb_written).isChecked &&
                !findViewById<CustomCheckbox>(ViewIds.medication_cb_enrolment_form).isChecked
            ) {
                showMessage(getString(R.string.please_select_type_of_authorization_received))
                return
            }

            if (!FormValidator.validateField(findViewById<CustomEditText>(ViewIds.medication_edt_date_time_contacted))) return

        }

        // The name and reason are required for every user type. They are checked after the
        // authorisation block, so authorisation errors show first.
        if (!FormValidator.validateField(findViewById<CustomEditText>(ViewIds.medication_edt_name))) return

        if (!FormValidator.validateField(findViewById<CustomEditText>(ViewIds.medication_edt_reason))) return

        // Only parents must give the last-administered date and the expiry. For staff those fields
        // may be hidden and stay unchecked.
        if (FormValidator.isParentMode()) {
            if (!FormValidator.validateField(findViewById<CustomEditText>(ViewIds.medication_edt_last_administered))) return
            if (!FormValidator.validateField(findViewById<CustomEditText>(ViewIds.medication_edt_expiry))) return
        }

        // Every admin row needs a dosage and a method. The time is required only in parent mode.
        if (findViewById<LinearLayout>(ViewIds.medication_ll_admin).childCount > 0) {
            // The container is looked up again on each pass. Rows are checked in order, and the
            // first empty dosage or method stops the whole submit.
            for (i in 0 until findViewById<LinearLayout>(ViewIds.medication_ll_admin).childCount) {
                val view = findViewById<LinearLayout>(ViewIds.medication_ll_admin).getChildAt(i)
                val edt_dosage = view.findViewById<CustomEditText>(ViewIds.medication_edt_dosage_administered)
                if (!FormValidator.validateField(edt_dosage)) return
                val edt_method = view.findViewById<CustomEditText>(ViewIds.medication_edt_method)
                if (!FormValidator.validateField(edt_method)) return

                if (FormValidator.isParentMode()) {
                    val edt_time = view.findViewById<CustomEditText>(ViewIds.medication_edt_tobe_administered)
                    if (!FormValidator.validateField(edt_time)) return

                }
            }
        }
        // Staff skip the signature entirely. An empty string is passed as the signature URL and
        // sent unchanged as ParentSignature.
        val pType = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""
        if (!pType.isEmpty() && !pType.equals("parent", true)) {
            showProgress()
            uploadMediaAndSubmit("")
            return
        }

        // Parents cannot continue with a blank signature pad. Progress is shown only after this
        // check, so a failure here leaves no dialog open.
        if (findViewById<SignatureView>(ViewIds.medication_sv_parent).isSignatureEmpty()) {
            showError(R.string.must_sign_signature)
            return
        }

        showProgress()

        val parentSignature = findViewById<SignatureView>(ViewIds.medication_sv_parent).signaturePad.signatureBitmap
        // The signature bitmap is uploaded first. The upload service for the media starts only
        // after UploadCallback receives the signature URL.
        BitmapUploader.uploadBitmap(
            this,
            parentSignature,
            UploadCallback(parentSignature, this)
        )
    }

    /**
     * Connects the signature upload to the media upload. It keeps the bitmap so it can be released
     * once the result arrives, and the activity so it can continue the submit.
     */
    class UploadCallback(val bitmap: Bitmap, val activity: MedicationFormActivity) :
        ResultListener {
        override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
            // The bitmap is recycled before the result is checked, so it is released on both
            // success and failure and must not be drawn again.
            bitmap.recycle()

            // A missing result bundle counts as a failed upload. The error is shown, the progress
            // dialog is closed and nothing is submitted.
            if (resultData == null) {
                activity.showError(R.string.injury_report_media_fails)
                activity.hideProgress()
                return
            }

            // The non-null assertion throws if the bundle has no URL, instead of passing on a null
            // signature.
            val signatureUrl = resultData.getString("intent_upload_service_media_url")!!

            activity.uploadMediaAndSubmit(signatureUrl)
        }
    }

    /**
     * On success the activity closes after the message. On failure it stays open with the entered
     * data, so the user can submit again.
     */
    override fun onSubmitResult(result: Boolean) {
        if (result) {
            this.showError(R.string.success)
            finish()
        } else {
            this.showError(R.string.err_update_password_fail)
        }
    }

    fun uploadMediaAndSubmit(signatureUrl: String) {

        // Handles the media upload. Code 200 updates the dialog's percentage, 201 ends the upload
        // and builds the request, and any other code is ignored.
        var resultListener: ResultListener = object : ResultListener {

            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                if (resultData == null) {
                    showError(R.string.injury_report_media_fails)
                    hideProgress()
                    return
                }
                when (resultCode) {
                    // upload progress
                    200 -> {
                        val progress =
                            resultData.getInt("intent_upload_service_progress")

                        progressHelper.setProgress(progress)
                    }
                    // upload finished
                    201 -> {

                        val state =
                            resultData.getBoolean("intent_upload_service_success")

                        // A failed upload closes the dialog and stops the submit, so no record is
                        // created without its media.
                        if (!state) {
                            showError(R.string.injury_report_media_fails)
                            hideProgress()
                            return
                        }

                        // This runs after the success check, so a cancelled upload never reaches
                        // the request, and the progress dialog is left as it is.
                        if (cancelled) {
                            return
                        }

                        val mediaUrl =
                            resultData.getString("intent_upload_service_media_url")!!

                        val medicationName = findViewById<CustomEditText>(ViewIds.medication_edt_name).text.toString()
                        val expiry = findViewById<CustomEditText>(ViewIds.medication_edt_expiry).text.toString()
                        val recurring = findViewById<CustomEditText>(ViewIds.medication_edt_recurring).text.toString()
                        val lastAdministered = findViewById<CustomEditText>(ViewIds.medication_edt_last_administered).text.toString()
                        val reason = findViewById<CustomEditText>(ViewIds.medication_edt_reason).text.toString()
                        // Every row adds one entry in on-screen order. Staff rows also read their
                        // hidden time field, so whatever text it holds goes into the request.
                        val listAdministered: MutableList<MedicationEntity.Administered> = ArrayList()
                        if (findViewById<LinearLayout>(ViewIds.medication_ll_admin).childCount > 0) {
                            for (i in 0 until findViewById<LinearLayout>(ViewIds.medication_ll_admin).childCount) {
                                val view = findViewById<LinearLayout>(ViewIds.medication_ll_admin).getChildAt(i)
                                val administered = MedicationEntity().Administered()
                                administered.dosage = view.findViewById<CustomEditText>(ViewIds.medication_edt_dosage_administered).text.toString()
                                administered.time = view.findViewById<CustomEditText>(ViewIds.medication_edt_tobe_administered).text.toString()
                                administered.method = view.findViewById<CustomEditText>(ViewIds.medication_edt_method).text.toString()
                                listAdministered.add(administered)
                            }
                        }

                        // These values stay null for parents, and the JSON fields below are added
                        // only for staff.
                        var authorisations: MutableList<String>? = null
                        var parentName: String? = null
                        var contactedDate: String? = null
                        var authorisationComments: String? = null
                        val pType = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""

                        // Each ticked checkbox adds its localised label. For example, ticking
                        // verbal and written sends a two-element array with those two strings.
                        if (!pType.isEmpty() && !pType.equals("parent", true)) {
                            authorisations = ArrayList()
                            if (findViewById<CustomCheckbox>(ViewIds.medication_cb_verbal).isChecked) {
                                authorisations.add(getString(R.string.verbal))
                            }
                            if (findViewById<CustomCheckbox>(ViewIds.medication_cb_face_to_face).isChecked) {
                                authorisations.add(getString(R.string.face_to_face))
                            }
                            if (findViewById<CustomCheckbox>(ViewIds.medication_cb_written).isChecked) {
                                authorisations.add(getString(R.string.written))
                            }
                            if (findViewById<CustomCheckbox>(ViewIds.medication_cb_enrolment_form).isChecked) {
                                authorisations.add(getString(R.string.enrolment_form))
                            }

                            // Takes the name of the selected spinner item. With no adapter, the
                            // safe calls produce null, and ParentName is sent as null.
                            parentName = ((findViewById<Spinner>(ViewIds.medication_spn_parent).adapter as ArrayAdapter<*>?)?.getItem(findViewById<Spinner>(ViewIds.medication_spn_parent).selectedItemPosition) as UserEntity?)?.name
                            contactedDate = findViewById<CustomEditText>(ViewIds.medication_edt_date_time_contacted).text?.toString()
                            authorisationComments = findViewById<CustomEditText>(ViewIds.medication_edt_comments).text?.toString()
                        }

                        val isFromPublic = intent.getBooleanExtra("intent_program_from_public_mode", false)

                        val childEntity = child!!
                        // Recurring comes from whether the recurring end-date field is visible,
                        // not from the checkbox state. RecurringEndDate carries that field's text.
                        val isRecurring = findViewById<CustomEditText>(ViewIds.medication_edt_recurring).visibility == View.VISIBLE

                        val medication = JsonObject()
                        val senderName: String?
                        val senderKey: String
                        // Public mode identifies the request by the child's token, sent as Pin,
                        // and the child's parent. Otherwise the session token is used, with a
                        // staff or parent id taken from the session.
                        if (isFromPublic) {
                            medication.addProperty("Pin", childEntity.token)
                            medication.addProperty("ParentId", childEntity.parentId)
                            senderName = childEntity.parentName
                            senderKey = "Parent"
                        } else {
                            medication.addProperty("Token", UserSession.getToken())
                            if (!pType.isEmpty() && !pType.equals("parent", true)) {
                                medication.addProperty("StaffId", UserSession.getUserId())
                                senderName = UserSession.getUserName()
                                senderKey = "StaffName"
                            } else {
                                medication.addProperty("ParentId", UserSession.getUserId())
                                senderName = UserSession.getUserName()
                                senderKey = "Parent"
                            }
                        }
                        // For example, a staff user outside public mode sends "StaffName" with the
                        // session user name. A parent sends "Parent" with their own name.
                        medication.addProperty(senderKey, senderName)
                        // This checks only the user type. A staff-typed user in public mode
                        // therefore sends both the Parent sender field and the authorisation
                        // fields.
                        if (!pType.isEmpty() && !pType.equals("parent", true)) {
                            medication.add("AuthorisationRecieved", Gson().toJsonTree(authorisations))
                            medication.addProperty("ParentName", parentName)
                            medication.addProperty("ContactedDate", contactedDate)
                            medication.addProperty("AuthorisationComments", authorisationComments)
                        }
                        medication.addProperty("MediaUrl", mediaUrl)
                        medication.addProperty("ExpiryDate", expiry)
                        medication.addProperty("Recurring", isRecurring)
                        medication.addProperty("ChildId", childEntity.id)
                        medication.addProperty("Child", childEntity.name)
                        medication.addProperty("MedicationName", medicationName)
                        medication.addProperty("MedicationReason", reason)
                        medication.addProperty("CentreId", AppPrefs.prefs?.getString("pref_centre_id", "") ?: "")
                        medication.addProperty("Centre", AppPrefs.prefs?.getString("pref_centre_name", "") ?: "")
                        medication.addProperty("ParentSignature", signatureUrl)
                        medication.addProperty("LastAdministered", lastAdministered)
                        medication.addProperty("RecurringEndDate", recurring)
                        // Gson turns each Administered entry into a JSON object from its dosage,
                        // time and method fields.
                        medication.add("ToBeAdministered", Gson().toJsonTree(listAdministered))

                        // The backend receives the record nested under a single "medication" key.
                        val request = JsonObject()
                        request.add("medication", medication)
                        // Success and failure both reach the view model. An error is reported as
                        // onSubmitted(false), so the user sees the failure message.
                        ApiFactory().recordService.createMedication(request).subscribe(SubmitConsumer(viewModel)) { viewModel.onSubmitted(false) }
                    }
                }
            }
        }
        // The child id may be null here, and it is passed to the upload service unchanged.
        val childId = child?.id

        // The cancel flags are reset first, so an earlier cancellation does not stop this
        // upload.
        FileUploadService.isCancelled = false
        cancelled = false
        // Handler() binds to the calling thread's looper, and the upload results are posted back
        // through it.
        val receiver = UploadHelper(Handler())
        receiver.resultListener = resultListener

        val intent = Intent(
            this, FileUploadService::class.java
        )
        // The child id, an empty sub folder and the alias flag tell the service how to store the
        // uploaded files.
        intent.putExtra(
            "intent_upload_service_ids", childId
        )
        intent.putExtra(
            "intent_upload_service_sub_folder", ""
        )
        intent.putExtra(
            "intent_upload_service_receiver", receiver
        )
        // The list is sent as a Serializable, which may be null when no media was picked.
        intent.putExtra(
            "intent_upload_service_medias", mediaList as Serializable?
        )
        intent.putExtra(
            "intent_upload_service_need_alias", true
        )
        startService(intent)
    }

    /**
     * Appends one administration row. Before adding, it hides the add button on the current last
     * row, so only the newest row shows it.
     */
    fun addAdminRow(isRemove: Boolean) {

        if (findViewById<LinearLayout>(ViewIds.medication_ll_admin)!!.childCount > 0) {
            findViewById<LinearLayout>(ViewIds.medication_ll_admin)!!.getChildAt(findViewById<LinearLayout>(ViewIds.medication_ll_admin)!!.childCount - 1).findViewById<CustomTextView>(ViewIds.medication_btn_add)!!.visibility = View.GONE

        }
        val view = LayoutInflater.from(this@MedicationFormActivity).inflate(R.layout.layout_medication_admin, null)
        // Only rows added after the first show a remove button. The first row, added with false,
        // keeps it hidden.
        if (isRemove) view.findViewById<CustomTextView>(ViewIds.medication_btn_remove).visibility = View.VISIBLE

        val isCreateFromPublic = intent.getBooleanExtra("intent_program_from_public_mode", false)
        val userType = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""
        // Staff outside public mode get rows with no add button, no time field and no click
        // listeners. Parents and public-mode users get the time picker and the add and remove
        // handlers.
        if ((!userType.isEmpty() && !userType.equals("parent", true)) && !isCreateFromPublic) {
            view.findViewById<CustomTextView>(ViewIds.medication_btn_add).visibility = View.GONE
            view.findViewById<CustomEditText>(ViewIds.medication_edt_tobe_administered).visibility = View.GONE
        } else {
            view.findViewById<CustomEditText>(ViewIds.medication_edt_tobe_administered).setOnClickListener(TimeClickListener(this@MedicationFormActivity))
            view.findViewById<CustomTextView>(ViewIds.medication_btn_add).setOnClickListener(AddAdminClickListener(this@MedicationFormActivity))
            view.findViewById<CustomTextView>(ViewIds.medication_btn_remove).setOnClickListener(RemoveAdminClickListener(this@MedicationFormActivity, view))

        }
        // New rows go at the end, which keeps the order that validation and submit follow.
        findViewById<LinearLayout>(ViewIds.medication_ll_admin)!!.addView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 108 is handled. The chosen list replaces any
        // earlier one, and the label shows its size. For example, three items show "3", and a null
        // list shows the zero string.
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            this.mediaList = data!!.getSerializableExtra("intent_injury_media") as List<MediaEntity>?
            if (mediaList != null) findViewById<TextView>(ViewIds.medication_tv_media).text =
                mediaList!!.size.toString()
            else findViewById<CustomClickTextView>(ViewIds.medication_tv_media).setText(R.string.zero)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
