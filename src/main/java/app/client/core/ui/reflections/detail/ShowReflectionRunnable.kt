package app.client.core.ui.reflections.detail

import au.com.dortelio.entity.ReflectionEntity

/** Ends the progress once the reflection is drawn. */
class ShowReflectionRunnable(private val fragment: ReflectionDetailFragment, val reflection: ReflectionEntity) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.hideProgress()
    }
}
