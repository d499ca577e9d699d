/*
 * A consumer that fills the detail screen's member list from the reflection it was made with,
 * putting each name in one TextView row.
 */
package app.client.core.ui.reflections.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.learningladder.R

/** Lists the reflection's team members once the detail has been laid out. */
class ShowMembersAction(private val fragment: ReflectionDetailFragment, private val reflection: ReflectionEntity) :
    io.reactivex.rxjava3.functions.Consumer<Unit> {
    override fun accept(event: Unit) {
        // A null teamMembers becomes an empty list, which gives zero rows.
        val members = reflection.teamMembers.orEmpty()
        // Returns quietly when the fragment no longer has a view, such as after the view is
        // destroyed.
        val list = fragment.view?.findViewById<RecyclerView>(R.id.reflection_detail_rv_member) ?: return
        list.layoutManager = LinearLayoutManager(fragment.context)
        // Each call installs a fresh adapter over the captured members list.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)) {}

            // The root of the item_member layout must be a TextView, or this cast throws.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = members[position]
            }

            override fun getItemCount() = members.size
        }
        // The event comes mid-layout, which drops the list's own layout request: ask again after it.
        list.post { list.requestLayout() }
    }
}
