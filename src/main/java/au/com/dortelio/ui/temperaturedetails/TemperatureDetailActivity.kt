/*
 * Loads the centre's temperature reports once in initView and shows them in a swipe list where
 * each row has a delete button. The request's result fills both reports and the adapter's data. A
 * row's delete button calls confirmDelete, which opens a dialog whose positive button hands the
 * activity and the report to DeleteReportClickListener.
 */
package au.com.dortelio.ui.temperaturedetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiFactory
import app.base.adapter.BaseRecyclerAdapter
import app.temperature.dialog.DeleteReportClickListener
import app.util.UserSession

import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.view.swipelistview.SwipeListView

/** The centre's temperature reports; a row swiped open offers to delete it. */
class TemperatureDetailActivity : BaseActivity() {
    /**
     * A separate mutable copy of the loaded list; the adapter holds the list as it was received.
     */
    var reports: MutableList<ReportEntity>? = null
    val mAdapter = ReportAdapter()

    override fun getLayoutId() = R.layout.activity_temperature_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.temperature)
        // INVISIBLE hides the right toolbar button but keeps its space in the toolbar.
        findViewById<View>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        findViewById<SwipeListView>(R.id.report_details_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@TemperatureDetailActivity)
            adapter = mAdapter
        }
        // The ids come from UserSession. A failure only shows a message and leaves the list empty.
        ApiFactory().service.getTemperatures(UserSession.getCentreId(), UserSession.getUserId(), UserSession.getToken())
            .subscribe({
                reports = it.toMutableList()
                mAdapter.data = it
                mAdapter.notifyDataSetChanged()
            }, { showMessage(R.string.load_failed) })
    }

    /**
     * Nothing is deleted here: the positive button acts through DeleteReportClickListener, and
     * cancel only closes the dialog.
     */
    fun confirmDelete(report: ReportEntity) {
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_report_question)
            .setPositiveButton(R.string.delete, DeleteReportClickListener(this, report))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    inner class ReportAdapter : BaseRecyclerAdapter<ReportEntity, ReportAdapter.ReportHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ReportHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_report, parent, false))

        override fun onBindViewHolder(holder: ReportHolder, position: Int) {
            val report = adapterItems[position]
            holder.name.text = report.name
            holder.temperature.text = report.temperature
            holder.date.text = report.date
        }

        inner class ReportHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.item_report_tv_name)
            val temperature: TextView = view.findViewById(R.id.item_report_tv_temperature)
            val date: TextView = view.findViewById(R.id.item_report_tv_date)

            init {
                // The listener is set once per holder and looks up the report at tap time through
                // bindingAdapterPosition, so a reused holder acts on the row it shows now.
                view.findViewById<View>(R.id.item_report_btn_delete).setOnClickListener {
                    confirmDelete(adapterItems[bindingAdapterPosition])
                }
            }
        }
    }
}
