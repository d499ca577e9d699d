/*
 * Renders one reflection entity and lets its author or team members open it in the editor.
 * loadArguments hands the entity to showReflection, which stores it, fills the text views and
 * shows or hides each section by what the entity holds. onEditClicked sends the stored entity to
 * ReflectionActivity, and onActivityResult passes the edited copy back through showReflection, so
 * one method serves both first display and refresh.
 */
package app.client.core.ui.reflections.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View

import app.base.BaseFragment
import au.com.dortelio.util.AppPrefs

import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.reflections.addreflection.ReflectionActivity

import com.jakewharton.rxbinding4.view.layoutChanges

import kotlinx.android.synthetic.main.fragment_reflection_detail.*

class ReflectionDetailFragment :
    BaseFragment() {

    // Entity currently on screen; it stays null until showReflection runs, and onEditClicked does
    // nothing while it is null.
    var reflection: ReflectionEntity? = null
    lateinit var presenter: ReflectionDetailPresenter

    @SuppressLint("CheckResult")
    override fun loadArguments() {
        // The cast to a non-null type throws if the argument is missing or holds another type, so
        // the caller must always put a ReflectionEntity under this key.
        val reflection = arguments?.getSerializable("BUNDLE_REFLECTION_DETAIL") as ReflectionEntity
        showReflection(reflection)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        // Edit starts hidden; showReflection makes it visible only for a matching user.
        toolbar_btn_right.visibility = View.INVISIBLE
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        toolbar_txt_title.setText(R.string.reflection)
    }

    // CheckResult is suppressed because the layoutChanges subscription below is not kept.
    @SuppressLint("CheckResult")
    fun showReflection(reflection: ReflectionEntity) {
        showProgress()
        this.reflection = reflection

        // Falls back to an empty id when the preferences object or the key is missing.
        val staffId = AppPrefs.prefs?.getString("pref_user_id", "") ?: ""

        // Only the author or a team member of the reflection may edit it
        if (staffId == reflection.staffId) {
            // This branch never hides the button, so a non-matching user keeps whatever state
            // setupToolbar or an earlier render left.
            toolbar_btn_right.visibility = View.VISIBLE
            toolbar_btn_right.setImageResource(R.drawable.ic_action_edit)
        } else if (!reflection.teamMembers.isNullOrEmpty()) {
            // The non-null assertion holds because the condition above has already ruled out null.
            for (member in reflection.teamMembers!!) {
                if (staffId == member) {
                    toolbar_btn_right.visibility = View.VISIBLE
                    toolbar_btn_right.setImageResource(R.drawable.ic_action_edit)
                    break
                }
            }
        }

        reflection_detail_tv_title.text = reflection.title
        reflection_detail_tv_reflection.text = reflection.reflection
        reflection_detail_tv_date.text = reflection.dateAdded.getDateString("'Date: 'MMM dd, yyyy")


        if (reflection.managersFeedback.isNotEmpty()) {
            reflection_detail_lb_feedback.visibility = View.VISIBLE
            reflection_detail_tv_feedback.visibility = View.VISIBLE
            reflection_detail_tv_feedback.text = reflection.managersFeedback
        } else {
            reflection_detail_lb_feedback.visibility = View.GONE
            reflection_detail_tv_feedback.visibility = View.GONE
        }

        if (!reflection.reflectionType.isNullOrEmpty()) {
            reflection_detail_tv_type.visibility = View.VISIBLE
            reflection_detail_tv_type.text = String.format("%s: %s", getString(R.string.reflection_type), reflection.reflectionType)
        } else reflection_detail_tv_type.visibility = View.GONE


        reflection_details_imv_draft.visibility = if (reflection.draft) View.VISIBLE else View.GONE

        if (!reflection.teamMembers.isNullOrEmpty()) {
            reflection_detail_lb_member.visibility = View.VISIBLE
            reflection_detail_rv_member.visibility = View.VISIBLE

            // take(1) runs ShowMembersAction on the title view's first layout only, then
            // completes; invalidate and requestLayout force that layout pass even when the view is
            // already laid out.
            reflection_detail_tv_title.layoutChanges().take(1).subscribe(ShowMembersAction(this, reflection))
            reflection_detail_tv_title.invalidate()
            reflection_detail_tv_title.requestLayout()
        } else {
            reflection_detail_lb_member.visibility = View.GONE
            reflection_detail_rv_member.visibility = View.GONE
        }

        if (!reflection.mediaUrls.isNullOrEmpty()) {
            reflection_detail_lb_media.visibility = View.VISIBLE
            reflection_detail_mv_media.visibility = View.VISIBLE

            reflection_detail_mv_media.setMedia(
                getBaseActivity(),
                reflection.mediaUrls!!,
                null
            )
        } else {
            reflection_detail_lb_media.visibility = View.GONE
            reflection_detail_mv_media.visibility = View.GONE
        }


        // Each call posts ShowReflectionRunnable to the main thread 200 ms later with the same
        // fragment and entity.
        Handler(Looper.getMainLooper()).postDelayed(
            ShowReflectionRunnable(
                this,
                reflection
            ), 200L
        )
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_reflection_detail

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled and requestCode is not checked; a missing or null extra leaves
        // the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val newReflectionDetail = data?.getSerializableExtra(
                "intent_program_detail"
            ) as ReflectionEntity?
            newReflectionDetail?.let(::showReflection)
        }
    }

    override fun onBackClicked() {
        navigateBack(false)
    }

    override fun onEditClicked() {
        reflection?.let {
            // Sends the entity under the same key that onActivityResult reads back, with request
            // code 1.
            val intent = Intent(getBaseActivity(), ReflectionActivity::class.java)
            intent.putExtra("intent_program_detail", it)
            startActivityForResult(intent, 1)
        }
    }
}
