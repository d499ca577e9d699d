/*
 * Handles the confirm button of a delete-report dialog. It closes any open swipe rows, sends a
 * delete request for the report with the stored staff, token and centre values, and removes the
 * report from the activity's list and adapter. The request runs on the io scheduler and is
 * observed on the main thread. Its outcome goes to the shared DeleteSuccessAction and
 * DeleteErrorAction instances.
 */
package app.temperature.dialog

import android.content.DialogInterface

import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.temperaturedetails.TemperatureDetailActivity
import au.com.dortelio.ui.view.swipelistview.SwipeListView

import com.google.gson.JsonObject

import app.api.ApiFactory
import au.com.dortelio.util.AppPrefs

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DeleteReportClickListener(private val activity: TemperatureDetailActivity, private val report: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.findViewById<SwipeListView>(R.id.report_details_recycler_view).closeOpenedItems()
        // The cast fails if report is null or not a ReportEntity.
        val item = report as ReportEntity
        val id = item.id
        ApiFactory().service
            .deleteTemperature(
                // The request fields are wrapped in a "temperature" object
                JsonObject().apply {
                    add("temperature", JsonObject().apply {
                        // Each stored value falls back to an empty string when prefs are null or
                        // the key is missing.
                        addProperty("StaffId", AppPrefs.prefs?.getString("pref_user_id", "").orEmpty())
                        addProperty("Token", AppPrefs.prefs?.getString("pref_user_tkn", "").orEmpty())
                        addProperty("Id", id)
                        addProperty("CentreId", AppPrefs.prefs?.getString("pref_centre_id", "").orEmpty())
                    })
                })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(DeleteSuccessAction.instance, DeleteErrorAction.instance)
        // Removal runs right after subscribing, so the row disappears whatever the server answers.
        activity.reports?.remove(item)
        activity.mAdapter.adapterItems.remove(item)
        activity.mAdapter.notifyDataSetChanged()
    }
}
