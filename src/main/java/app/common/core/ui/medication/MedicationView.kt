/*
 * What the medication form offers its view model: parents, submission and its result, and hiding
 * progress.
 */
package app.common.core.ui.medication

import au.com.dortelio.entity.UserEntity

interface MedicationView {
    fun showParents(parent: List<UserEntity>?)
    fun validateAndSubmit()
    fun onSubmitResult(result: Boolean)
    fun hideProgress()
}
