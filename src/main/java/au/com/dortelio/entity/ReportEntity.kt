package au.com.dortelio.entity

import java.io.Serializable

/**
 * A temperature report of a child, or a tag of the tag filter (id and name only).
 */
class ReportEntity : Serializable {
    var id: String = ""
    var name: String? = null
    var temperature: String? = null
    var date: String? = null
    var checked = false
}
