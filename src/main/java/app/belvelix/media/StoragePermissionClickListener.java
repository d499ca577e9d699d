/*
 * Click handler that saves the fragment's media once write-external-storage permission is held. It
 * checks each listed permission and stops at the first one not granted. If all are granted it
 * calls saveMedia right away; otherwise it asks the fragment to request the whole list.
 */
package app.belvelix.media;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import au.com.dortelio.mvvm.base.BaseActivity;

public final class StoragePermissionClickListener implements View.OnClickListener {
    public final BelvelixRecordFragment fragment;

    public StoragePermissionClickListener(BelvelixRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        BaseActivity activity = fragment.getBaseActivity();
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            fragment.saveMedia();
        } else {
            // The fragment's permission-result callback receives request code 0, which lets it
            // match the answer to this request.
            fragment.requestPermissions(permissions, 0);
        }
    }
}
