package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity

/**
 * A screen shown in its activity's container. Its toolbar's left button goes back and its right
 * button edits, or for a picker closes and confirms.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        loadArguments()
        initViews()
    }

    open fun loadArguments() {}

    open fun initViews() {}

    open fun setupToolbar() {
        view?.findViewById<View>(R.id.toolbar_btn_left)?.setOnClickListener { onBackClicked() }
        view?.findViewById<View>(R.id.toolbar_btn_right)?.setOnClickListener { onEditClicked() }
    }

    open fun onBackClicked() = close()

    open fun onEditClicked() = confirmSelection()

    /** Goes back; the first screen shown closes its host, as the system Back does. */
    open fun close() = navigateBack(true)

    open fun confirmSelection() {}

    open fun showProgress() = getBaseActivity().showProgress()

    open fun hideProgress() = getBaseActivity().hideProgress()

    /** Goes back to the screen before; with finishIfLast the host closes when there is none. */
    fun navigateBack(finishIfLast: Boolean) {
        val manager = parentFragmentManager
        if (manager.backStackEntryCount > 0) manager.popBackStack()
        else if (finishIfLast) requireActivity().finish()
    }

    fun getBaseActivity(): BaseActivity = activity as BaseActivity

    fun requireBaseActivity(): BaseActivity = requireActivity() as BaseActivity
}
