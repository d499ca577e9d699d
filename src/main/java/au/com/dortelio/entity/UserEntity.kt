package au.com.dortelio.entity

import java.io.Serializable

/**
 * A child, parent or staff member of the centre. A room header of the tag list is a UserEntity
 * with isRoomObject set.
 */
class UserEntity : Serializable {
    var id: String = ""
    var name: String? = null
    var username: String? = null
    var picture: String? = null
    var roomId: String? = null
    var roomName: String? = null
    var isRoomObject = false
    var isChecked = false
    var isInCentre = true
    var isNoPost = false
    /** The weekdays the child attends: "mon" to "fri". */
    var days: List<String>? = null
    /** The ids of the tags the child carries. */
    var tags: List<String>? = null
    var profile: String? = null
    var contactNo: String? = null
    var isContactNoPrivate = false
    var registeredPositions: List<String>? = null
    var qualification: String? = null
    var medicalQualifications: List<String>? = null
    var token: String? = null
    var parentId: String? = null
    var parentName: String? = null

    override fun toString() = name.orEmpty()
}
