package au.com.dortelio.mvvm.base

import android.os.Bundle

import app.client.core.base.BasePresenter

/**
 * A screen with a presenter (or view model, the same thing) made from the class the screen names.
 */
abstract class BaseViewModelActivity<V, P : BasePresenter<V>> : BaseActivity() {
    lateinit var presenter: P

    val viewModel: P
        get() = presenter

    open fun getPresenterClass(): Class<P>? = null

    open fun getViewModelClass(): Class<P>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (getPresenterClass() ?: getViewModelClass())?.let { presenter = it.newInstance() }
        super.onCreate(savedInstanceState)
    }

    fun attachView(view: V) {
        presenter.view = view
    }

    fun inject(view: V) = attachView(view)

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.view = null
        super.onDestroy()
    }
}
