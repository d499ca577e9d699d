/*
 * A staff reflection; ReflectionActivity edits its title and text, then sends every field to the
 * server through Gson.
 */
package au.com.dortelio.entity

import java.io.Serializable

class ReflectionEntity : Serializable {
    var id: String = ""
    var staffId: String? = null
    var title: String? = null
    var reflection: String? = null
    /** Milliseconds since the epoch. */
    var dateAdded: Long = 0
    var managersFeedback: String = ""
    var reflectionType: String? = null
    var draft = false
    var teamMembers: List<String>? = null
    var mediaUrls: List<String>? = null
}
