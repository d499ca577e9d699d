/*
 * A library item; borrowed drives LibraryActivity's filter and status text.
 */
package au.com.dortelio.entity

import java.io.Serializable

class LibraryItemEntity : Serializable {
    var id: String = ""
    var name: String? = null
    var category: String? = null
    var borrowed = false
}
