/*
 * Holds three separately loaded inputs (children, rooms and earlier tagged children) and
 * republishes the child list whenever children or rooms arrive or the tagged list is set. Nothing
 * is published until the children have loaded. Tagged children are marked checked, and the list is
 * narrowed to checked rooms only while filterRooms is true and the rooms have loaded.
 */
package au.com.dortelio.ui.tagpeople2

import app.api.ApiFactory
import app.client.core.base.BasePresenter

import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.util.AppPrefs

/**
 * Keeps the centre's children, the rooms and the tagged children; the children of the rooms in
 * the filter reach the view with the tagged ones checked.
 */
class TagPeoplePresenter : BasePresenter<TagPeopleView>() {
    var users: List<UserEntity>? = null
    private var rooms: List<RoomEntity>? = null
    private var taggedPeople: List<*>? = null
    /** While children were tagged before, every room shows, so none of them is hidden. */
    private var filterRooms = true

    fun loadData() {
        view?.showUsers(taggedPeople?.filterIsInstance<UserEntity>())
    }

    fun loadFilterData(activity: BaseActivity, hasSelected: Boolean) {
        // A caller that already has a selection turns room filtering off.
        filterRooms = !hasSelected
        val service = ApiFactory().service
        // Missing preferences become empty strings and are sent as they are.
        val centreId = AppPrefs.prefs?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.prefs?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.prefs?.getString("pref_user_tkn", "") ?: ""
        service.getRooms(centreId, userId, token).subscribe({
            view?.showRooms(it)
            // Rooms are stored before publish, so the room filter applies to children that arrived
            // earlier.
            rooms = it
            publish()
        }, { activity.showMessage(R.string.load_failed) })
        service.getTags(centreId, userId, token).subscribe({ view?.showTags(it) }, { activity.showMessage(R.string.load_failed) })
    }

    fun setTaggedPeople(list: List<*>?) {
        taggedPeople = list
        // A non-empty tagged list turns room filtering off until loadFilterData sets it again; a
        // null or empty one leaves it unchanged.
        if (!list.isNullOrEmpty()) filterRooms = false
        publish()
    }

    fun onUsersLoaded(list: List<UserEntity>) {
        users = list
        publish()
    }

    private fun publish() {
        val all = users ?: return
        val taggedIds = taggedPeople.orEmpty().filterIsInstance<UserEntity>().map { it.id }
        // Checks are only added here, never cleared, so earlier checks survive a republish.
        all.forEach { if (it.id in taggedIds) it.isChecked = true }
        val shownRooms = rooms?.filter { it.checked }?.map { it.roomId }
        // Before the rooms load, shownRooms is null and every child is sent.
        val shown = if (filterRooms && shownRooms != null) all.filter { it.roomId in shownRooms } else all
        // A new ArrayList, so the view gets its own list rather than users itself.
        view?.showUserList(ArrayList(shown))
    }
}
