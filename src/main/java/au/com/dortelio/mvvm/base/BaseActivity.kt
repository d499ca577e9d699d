package au.com.dortelio.mvvm.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import au.com.dortelio.learningladder.R

/**
 * A screen with its layout and toolbar: left is cancel, right is done. Each step has two names;
 * the base calls setupActivity and setupToolbar, whose defaults call initView and initToolbar.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progress: ProgressDialog? = null
    var screenName: String? = null
        private set

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupToolbar()
        setupActivity(savedInstanceState)
    }

    open fun setupActivity(savedInstanceState: Bundle?) = initView(savedInstanceState)

    open fun initView(savedInstanceState: Bundle?) {}

    open fun setupToolbar() = initToolbar()

    open fun initToolbar() {
        findViewById<View>(R.id.toolbar_btn_left)?.setOnClickListener { onCancel() }
        findViewById<View>(R.id.toolbar_btn_right)?.setOnClickListener { onDone() }
    }

    open fun onCancel() = finish()

    open fun onDone() {}

    open fun getProgressMessage(): String = getString(R.string.please_wait)

    open fun showProgress() {
        if (progress?.isShowing == true) return
        progress = ProgressDialog.show(this, "", getProgressMessage(), true, false)
    }

    open fun hideProgress() {
        progress?.dismiss()
        progress = null
    }

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    fun showMessage(message: Int) = showMessage(getString(message))

    fun showError(message: Int) = showMessage(message)

    fun setScreenName(name: String) {
        screenName = name
    }

    /** Shows fragment in the screen's container, keeping the one before on the back stack. */
    fun navigateTo(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) transaction.addToBackStack(null)
        transaction.commit()
    }
}
