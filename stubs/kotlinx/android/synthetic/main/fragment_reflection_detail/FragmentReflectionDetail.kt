// Stand-in for the accessors that the kotlin-android-extensions compiler plugin makes for the views of
// fragment_reflection_detail (no Maven build runs that plugin): each looks its view up by id.
package kotlinx.android.synthetic.main.fragment_reflection_detail

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.MediaListView

/**
 * Each accessor here runs findViewById on every use and throws when the fragment has no view,
 * unlike the plugin's accessors, which cache found views and give null when there is no view.
 */
val Fragment.toolbar_btn_left: ImageButton get() = view!!.findViewById(R.id.toolbar_btn_left)
val Fragment.toolbar_btn_right: ImageButton get() = view!!.findViewById(R.id.toolbar_btn_right)
val Fragment.toolbar_txt_title: CustomTextView get() = view!!.findViewById(R.id.toolbar_txt_title)
val Fragment.reflection_detail_tv_title: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_tv_title)
val Fragment.reflection_detail_tv_reflection: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_tv_reflection)
val Fragment.reflection_detail_tv_date: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_tv_date)
val Fragment.reflection_detail_lb_feedback: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_lb_feedback)
val Fragment.reflection_detail_tv_feedback: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_tv_feedback)
val Fragment.reflection_detail_tv_type: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_tv_type)
val Fragment.reflection_details_imv_draft: ImageView get() = view!!.findViewById(R.id.reflection_details_imv_draft)
val Fragment.reflection_detail_lb_member: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_lb_member)
val Fragment.reflection_detail_rv_member: RecyclerView get() = view!!.findViewById(R.id.reflection_detail_rv_member)
val Fragment.reflection_detail_lb_media: CustomTextView get() = view!!.findViewById(R.id.reflection_detail_lb_media)
val Fragment.reflection_detail_mv_media: MediaListView get() = view!!.findViewById(R.id.reflection_detail_mv_media)
