/*
 * Lets the user tick people to tag, from a list narrowed by typed search text and a filter popup.
 * initView wires up the list, the debounced search and the popup, then asks the presenter to load
 * data. The view callbacks showRooms, showTags, showUsers and showUserList store results in the
 * fields and fill the adapter. showUsers also fetches the full user list and passes in people
 * already tagged, read from MediaHolder or the intent extra. onDone returns the adapter's checked
 * users by the same route, chosen by the intent_media_from_upload flag.
 */
package au.com.dortelio.ui.tagpeople

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.learningladder.R.id as ViewIds
import app.api.ApiFactory
import au.com.dortelio.ui.tagpeople2.FilterClickListener
import au.com.dortelio.ui.tagpeople2.PeopleAdapter
import au.com.dortelio.ui.tagpeople2.PeopleFilter
import au.com.dortelio.ui.tagpeople2.TagPeopleCallBack
import au.com.dortelio.ui.tagpeople2.TagPeoplePresenter
import au.com.dortelio.ui.tagpeople2.TagPeopleView
import app.common.core.ui.widget.ItemDivider
import app.common.core.ui.widget.search.SearchViewCallback
import au.com.dortelio.util.AppPrefs
import app.common.core.util.MediaHolder
import app.common.core.util.UserListObserver
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.searchview.SearchView

import java.io.Serializable
import java.util.Timer

class TagPeopleActivity : BaseViewModelActivity<TagPeopleView, TagPeoplePresenter>(), TagPeopleView {
    /**
     * Filled by the view callbacks below; each stays null until its callback runs.
     */
    var users: List<UserEntity>? = null
    var rooms: List<RoomEntity>? = null
    var reports: List<ReportEntity>? = null
    lateinit var mAdapter: PeopleAdapter
    var selectedUsers: List<UserEntity>? = null
    var filterActive: Boolean = false
    var roomSelected: Boolean = false
    var tagsLoaded: Boolean = false
    var roomsLoaded: Boolean = false
    var tagAll: Boolean = false
    lateinit var mFilterPopup: PopupWindow
    /**
     * Timer for the newest keystroke; replaced on every text change and cancelled by onClear and
     * onDestroy.
     */
    var searchTimer: Timer? = null
    companion object {
        const val DEFAULT_TYPE = 0
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        showProgress()
        findViewById<RecyclerView>(ViewIds.tag_people_recycler_view)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(
                this@TagPeopleActivity, LinearLayoutManager.VERTICAL, false
            )
            addItemDecoration(ItemDivider(this@TagPeopleActivity, R.drawable.divider_line))
        }
        // The flag from the starting intent is handed to the adapter and defaults to false when
        // absent.
        val isFromInjury = intent.getBooleanExtra("intent_is_from_injury", false)
        mAdapter = PeopleAdapter(isFromInjury, this)
        findViewById<RecyclerView>(ViewIds.tag_people_recycler_view).adapter =
            mAdapter
        findViewById<LinearLayout>(ViewIds.tag_people_ll_filter).setOnClickListener(
            FilterClickListener(
                this
            )
        )
        val filterTask = object : SearchViewCallback {
            override fun onTextChanged(filter: String) {
                // Debounce typing before filtering the list
                searchTimer?.cancel()
                // A cancelled java.util.Timer cannot schedule again, so each keystroke gets a new
                // Timer; typing "a" then "b" within 600 ms cancels the task for "a", and only "ab"
                // is filtered, 600 ms after the last key.
                searchTimer = Timer()
                searchTimer?.schedule(FilterSearchTask(this@TagPeopleActivity, filter), 600L)
            }
            override fun onSearch(filter: String) {
                // Submitting only hides the soft keyboard from the focused view; filtering is left
                // to the debounced text changes.
                val currentFocus = currentFocus
                if (currentFocus != null) {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }
            override fun onClear() {
                // Clearing goes straight to the adapter filter, without the debounce delay, and
                // drops the pending keystroke's filter.
                searchTimer?.cancel()
                PeopleFilter(mAdapter).filter(null)
            }
        }
        findViewById<SearchView>(ViewIds.tag_people_search_view).setCallback(filterTask)
        mFilterPopup = PopupWindow(this)
        // Inflating with the filter row as parent but attachToRoot false gives layout params
        // without adding the popup content to that row.
        val popupView = LayoutInflater.from(this).inflate(
            R.layout.dialog_tag_child_filter, findViewById<LinearLayout>(ViewIds.tag_people_ll_filter), false
        )
        mFilterPopup.contentView = popupView
        mFilterPopup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mFilterPopup.elevation = 10f
        // Focusable lets the popup take input, and with a background set, touches outside it can
        // dismiss it.
        mFilterPopup.isFocusable = true
        mFilterPopup.isOutsideTouchable = true
        presenter.loadData()

    }
    override fun getLayoutId(): Int {
        // Also sets the screen name every time the layout id is requested.
        setScreenName("TagPeopleActivity")
        return R.layout.activity_tag_people
    }

    override fun getPresenterClass(): Class<TagPeoplePresenter> =
        TagPeoplePresenter::class.java

    override fun initToolbar() {
        super.initToolbar()
        findViewById<ImageButton>(ViewIds.toolbar_btn_left).setImageResource(
            R.drawable.ic_action_back
        )
        findViewById<ImageButton>(ViewIds.toolbar_btn_right).setImageResource(
            R.drawable.ic_action_check
        )
    }

    /**
     * Disabling the five weekday boxes also forces them all checked; enabling leaves their current
     * checked state as it is.
     */
    fun setWeekdaysEnabled(mode: Boolean, popup: View) {
        popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_mon).isEnabled = mode
        popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_tue).isEnabled = mode
        popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_wed).isEnabled = mode
        popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_thu).isEnabled = mode
        popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_fri).isEnabled = mode
        if (!mode) {
            popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_mon).isChecked = true
            popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_tue).isChecked = true
            popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_wed).isChecked = true
            popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_thu).isChecked = true
            popup.findViewById<CheckBox>(ViewIds.child_filter_pop_cb_fri).isChecked = true
        }
    }

    override fun showRooms(rooms: List<RoomEntity>) {
        rooms.forEach {
            // Every room is checked except the one whose id equals the focus_group string; the
            // label shows the first room's name, so the list must hold at least one room or
            // rooms[0] throws IndexOutOfBoundsException.
            it.checked = it.roomId != getString(R.string.focus_group)
        }
        this@TagPeopleActivity.rooms = rooms
        findViewById<CustomTextView>(ViewIds.tag_people_tv_room).text = rooms[0].roomName

    }

    override fun showUserList(users: List<UserEntity>?) {
        this@TagPeopleActivity.users = users
        // The list is cast to MutableList for the adapter; the progress shown in initView is
        // hidden only here.
        mAdapter.setEntities(users as MutableList<UserEntity>?)
        hideProgress()
    }

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    override fun onDone() {
        val isFromMediaUpload = intent.getBooleanExtra("intent_media_from_upload", false)
        val result = Intent()
        // The upload flow hands checked users over through MediaHolder and returns an empty result
        // Intent; otherwise they travel back in the intent_tag_people extra.
        if (isFromMediaUpload) {
            MediaHolder.updateTaggedPeople(mAdapter.getCheckedUsers() as ArrayList<*>)
        } else {
            result.putExtra("intent_tag_people", mAdapter.getCheckedUsers() as Serializable)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showTags(tags: List<ReportEntity>) {
        tags.forEach {
            it.checked = true
        }
        this@TagPeopleActivity.reports = tags
    }

    override fun showUsers(users: List<UserEntity>?) {
        // The presenter gets true for the second argument only when preselected users exist.
        this@TagPeopleActivity.selectedUsers = users
        presenter.loadFilterData(this, !users.isNullOrEmpty())

        // The full user list request uses the stored centre id, user id and token, each empty when
        // preferences or the key are missing; results go to a UserListObserver wrapping a
        // TagPeopleCallBack.
        ApiFactory().service.getUsers(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        )
            .subscribe(
                UserListObserver(
                    this@TagPeopleActivity,
                    TagPeopleCallBack(presenter, this@TagPeopleActivity)
                )
            )
        // Previously tagged people come from the same place onDone writes them to: MediaHolder in
        // the upload flow, otherwise the intent_tag_people extra, which is null if absent.
        val list: ArrayList<*>? = if (intent.getBooleanExtra("intent_media_from_upload", false))
            MediaHolder.taggedPeople else
            intent.getSerializableExtra("intent_tag_people") as ArrayList<*>?
        presenter.setTaggedPeople(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending FilterSearchTask from posting a filter for a finished
        // activity.
        searchTimer?.cancel()
    }
}
