package app.base

import androidx.recyclerview.widget.RecyclerView

import app.client.core.base.BasePresenter

/**
 * A fragment with a view model made from viewModelClass. Its list asks for more at its end.
 */
abstract class MvvmFragment<V, VM : BasePresenter<V>> : BaseFragment() {
    abstract val viewModelClass: Class<VM>
    private var model: VM? = null

    fun viewModel(): VM = model ?: viewModelClass.newInstance().also { model = it }

    fun inject(view: V) {
        viewModel().view = view
    }

    open fun loadMore(refresh: Boolean) {}

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore(false)
        }
    }
}
