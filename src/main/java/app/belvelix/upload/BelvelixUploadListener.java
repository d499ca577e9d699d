/*
 * Handles upload-service callbacks for the belvelix record screen. A null bundle or a failed
 * finish shows the media-failure message and hides progress. A progress code moves the upload
 * dialog's bar, and a successful finish builds the record and posts it. The record combines the
 * session token, user and centre with the child id and name from the launching intent, the
 * spinner's selected vaccination type and the uploaded media URL. A finish that succeeds after the
 * upload was cancelled only hides progress and saves nothing.
 */
package app.belvelix.upload;

import android.os.Bundle;
import android.widget.Spinner;

import au.com.dortelio.learningladder.R;
import au.com.dortelio.ui.immunisationrecord.BelvelixRecordActivity;

import com.google.gson.JsonObject;

import app.upload.UploadHelper;
import app.util.UserSession;
import common.core.api.request.RequestHelper;

/**
 * Listens for upload-service callbacks. Once the media upload finishes successfully, it sends the
 * belvelix record with the uploaded media URL to be saved.
 */
public final class BelvelixUploadListener implements UploadHelper.ResultListener {
    public final BelvelixRecordActivity activity;

    public BelvelixUploadListener(BelvelixRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadResult(int code, Bundle data) {
        // This check comes before the switch, so neither case ever reads from a missing bundle.
        if (data == null) {
            activity.showMessage(R.string.injury_report_media_fails);
            activity.hideProgress();
            return;
        }
        // 200: progress update, 201: upload finished
        switch (code) {
            // Codes other than 200 and 201 pass through the switch with no effect.
            case 200:
                // Bundle.getInt returns 0 when the progress extra is absent, so the bar then
                // resets to zero.
                activity.uploadDialog.setProgress(data.getInt("intent_upload_service_progress"));
                break;
            case 201:
                if (data.getBoolean("intent_upload_service_success")) {
                    if (activity.isUploadCancelled) {
                        activity.hideProgress();
                    } else {
                        String mediaUrl = data.getString("intent_upload_service_media_url");
                        // Missing values become empty strings so each record property is written
                        // as a string even when the value is absent.
                        if (mediaUrl == null) {
                            mediaUrl = "";
                        }
                        String childId = activity.getIntent().getStringExtra("intent_injury_child");
                        if (childId == null) {
                            childId = "";
                        }
                        String childName = activity.getIntent().getStringExtra("intent_injury_child_name");
                        if (childName == null) {
                            childName = "";
                        }
                        // getSelectedItem returns null when the spinner has no selection, and the
                        // toString call then throws.
                        String vaccinationType = ((Spinner) activity.findViewById(R.id.belvelix_spn_time))
                                .getSelectedItem().toString();
                        BelvelixRecordPresenter presenter = activity.getPresenter();

                        JsonObject belvelix = new JsonObject();
                        belvelix.addProperty("Token", UserSession.getToken());
                        belvelix.addProperty("UserId", UserSession.getUserId());
                        belvelix.addProperty("Id", childId);
                        belvelix.addProperty("Name", childName);
                        belvelix.addProperty("VaccinationType", vaccinationType);
                        belvelix.addProperty("MediaUrl", mediaUrl);
                        belvelix.addProperty("CentreId", UserSession.getCentreId());
                        belvelix.addProperty("Centre", UserSession.getCentreName());
                        JsonObject body = new JsonObject();
                        // The record is nested under the "belvelix" key of the request body.
                        // The save result goes to the presenter.
                        RequestHelper.addAndGetClient(body, "belvelix", belvelix).service
                                .saveBelvelix(body)
                                .subscribe(new SaveBelvelixObserver(presenter));
                    }
                } else {
                    activity.showMessage(R.string.injury_report_media_fails);
                    activity.hideProgress();
                }
                break;
        }
    }
}
