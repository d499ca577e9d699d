package au.com.dortelio.ui.tagpeople2

import au.com.dortelio.ui.tagpeople.TagPeopleActivity

/** Narrows the shown children to the names holding filter. */
class FilterRunnable(private val activity: TagPeopleActivity, private val filter: String) : Runnable {
    override fun run() = activity.mAdapter.filter.filter(filter)
}
