/*
 * A room's id and name, with a checked flag.
 */
package au.com.dortelio.entity

import java.io.Serializable

class RoomEntity : Serializable {
    var roomId: String = ""
    var roomName: String? = null
    var checked = false
}
