/*
 * Callbacks through which the presenter hands rooms, tags and child lists to the screen.
 */
package au.com.dortelio.ui.tagpeople2

import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity

interface TagPeopleView {
    fun showRooms(rooms: List<RoomEntity>)
    fun showTags(tags: List<ReportEntity>)
    /**
     * showUsers gets the earlier tagged children, while showUserList gets the full child list
     * after room filtering.
     */
    fun showUsers(users: List<UserEntity>?)
    fun showUserList(users: List<UserEntity>?)
}
