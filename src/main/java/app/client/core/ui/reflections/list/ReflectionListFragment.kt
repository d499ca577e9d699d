/*
 * Lists the reflections that a ReflectionDetailPresenter loads and opens a detail screen for the
 * tapped one. initViews attaches the fragment as the presenter's view before asking it to load,
 * and onDestroyView detaches it. Each showReflections call swaps in a new adapter over the given
 * list. A tap passes that reflection, serialised, to a new ReflectionDetailFragment.
 */
package app.client.core.ui.reflections.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseFragment
import app.client.core.ui.reflections.detail.ReflectionDetailFragment
import app.client.core.ui.reflections.detail.ReflectionDetailPresenter
import app.client.core.ui.reflections.detail.ReflectionDetailView

import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.learningladder.R

/** The centre's reflections; a tap opens one. */
class ReflectionListFragment : BaseFragment(), ReflectionDetailView {
    /**
     * Created with the fragment, so it outlives a destroyed and recreated view.
     */
    private val presenter = ReflectionDetailPresenter()

    override fun getLayoutId() = R.layout.fragment_reflection_list

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.reflections)
        requireView().findViewById<View>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.reflection_list_rv).layoutManager = LinearLayoutManager(context)
        // Attached before the load so the presenter already has this view when results come back.
        presenter.view = this
        presenter.loadReflections()
    }

    override fun onDestroyView() {
        // Cleared before super so the presenter keeps no reference to a fragment whose views are
        // gone; showReflections uses requireView, which throws when there is no view.
        presenter.view = null
        super.onDestroyView()
    }

    override fun showReflections(reflections: List<ReflectionEntity>) {
        requireView().findViewById<RecyclerView>(R.id.reflection_list_rv).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_reflection, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val reflection = reflections[position]
                    holder.itemView.findViewById<TextView>(R.id.item_reflection_tv_title).text = reflection.title
                    // Shows the raw staff id, not a name.
                    holder.itemView.findViewById<TextView>(R.id.item_reflection_tv_staff).text = reflection.staffId
                    // Set on each bind, so a recycled row opens the reflection it currently shows.
                    holder.itemView.setOnClickListener { open(reflection) }
                }

                override fun getItemCount() = reflections.size
            }
    }

    /**
     * putSerializable requires ReflectionEntity to be Serializable; the new detail screen is
     * handed to the activity's navigateTo.
     */
    fun open(reflection: ReflectionEntity) = getBaseActivity().navigateTo(ReflectionDetailFragment().apply {
        arguments = Bundle().apply { putSerializable("BUNDLE_REFLECTION_DETAIL", reflection) }
    })
}
