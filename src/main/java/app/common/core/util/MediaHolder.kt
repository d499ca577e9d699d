package app.common.core.util

/** The children tagged on the media being uploaded, kept until the next tagging. */
object MediaHolder {
    var taggedPeople: ArrayList<*>? = null

    fun updateTaggedPeople(list: ArrayList<*>) {
        taggedPeople = list
    }
}
