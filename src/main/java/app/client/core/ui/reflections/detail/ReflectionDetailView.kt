/*
 * What a reflections screen offers its presenter: show the list and toggle progress.
 */
package app.client.core.ui.reflections.detail

import au.com.dortelio.entity.ReflectionEntity

interface ReflectionDetailView {
    fun showReflections(reflections: List<ReflectionEntity>)
    fun showProgress()
    fun hideProgress()
}
