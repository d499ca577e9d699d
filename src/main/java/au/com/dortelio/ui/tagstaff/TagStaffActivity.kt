/*
 * Lets the user pick staff to tag and returns the choice to the caller. initView reads already
 * tagged staff from the intent, shows progress through the presenter's view, and requests the
 * staff list with stored credentials, handing the presenter and current staff to a
 * StaffListObserver. showStaff builds the list with a TagStaffAdapter, and onDone reads the
 * selection back from that adapter.
 */
package au.com.dortelio.ui.tagstaff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.learningladder.R.id as ViewIds
import app.api.ApiFactory
import app.common.core.ui.tagstaff.StaffListObserver
import app.common.core.ui.tagstaff.TagStaffAdapter
import app.common.core.ui.tagstaff.TagStaffPresenter
import app.common.core.ui.tagstaff.TagStaffView
import app.common.core.ui.widget.ItemDivider
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper

import java.io.Serializable

class TagStaffActivity : BaseViewModelActivity<TagStaffView, TagStaffPresenter>(),
    TagStaffView {
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        // An absent extra yields an empty list, so the observer always receives a non-null list.
        val currentStaff =
            intent.getSerializableExtra("intent_tag_people") as List<UserEntity>? ?: ArrayList()
        // Goes through the presenter's view; the safe call does nothing if it holds none.
        presenter.view?.showProgress()
        ApiFactory().service
            .getStaffs(
                AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
                AppPrefs.preferences?.getString(
                    "pref_user_tkn",
                    ""
                ) ?: ""
            )
            .subscribe(StaffListObserver(presenter, currentStaff))

    }

    override fun getLayoutId(): Int =
        R.layout.activity_tag_staff

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    override fun getPresenterClass(): Class<TagStaffPresenter> =
        TagStaffPresenter::class.java

    override fun initToolbar() {
        super.initToolbar()
        findViewById<ImageButton>(ViewIds.toolbar_btn_left).setImageResource(
            R.drawable.ic_action_back
        )
        findViewById<ImageButton>(
            ViewIds.toolbar_btn_right
        ).setImageResource(R.drawable.ic_action_check)
        findViewById<CustomTextView>(ViewIds.toolbar_txt_title).setText(R.string.tag_staff)
    }

    override fun onDone() {
        val result = Intent()
        // The adapter exists only after showStaff runs, so pressing done earlier returns RESULT_OK
        // with no intent_tag_people extra.
        if (findViewById<RecyclerView>(ViewIds.tag_staff_recycler_view).adapter != null) {
            val adapter = findViewById<RecyclerView>(ViewIds.tag_staff_recycler_view).adapter
            result.putExtra("intent_tag_people", (adapter as TagStaffAdapter).getSelectedStaff() as Serializable)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showStaff(staffs: List<UserEntity>) {
        // Layout manager, fixed size and divider are set here rather than in initView, so they are
        // applied when staff data arrives.
        findViewById<RecyclerView>(ViewIds.tag_staff_recycler_view)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(
                this@TagStaffActivity, LinearLayoutManager.VERTICAL, false
            )
            addItemDecoration(ItemDivider(this@TagStaffActivity, R.drawable.divider_line_primary))
        }
        findViewById<RecyclerView>(ViewIds.tag_staff_recycler_view).adapter =
            TagStaffAdapter(this, staffs, true)
    }
}
