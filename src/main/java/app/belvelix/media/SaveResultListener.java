/*
 * Consumer that reports a save result to the user. It does nothing if the fragment is detached or
 * has no activity. Otherwise it dismisses the progress indicator and shows a long toast with
 * either the saved message or the booking_error message.
 */
package app.belvelix.media;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import au.com.dortelio.learningladder.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class SaveResultListener implements Consumer<Object> {
    public final BelvelixRecordFragment fragment;

    public SaveResultListener(BelvelixRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object result) {
        // The result must be a Boolean: any other type fails the cast, and null fails on unboxing.
        boolean saved = (Boolean) result;
        FragmentActivity activity = fragment.getActivity();
        if (fragment.isAdded() && activity != null) {
            fragment.dismissProgress();
            int message;
            if (saved) {
                message = R.string.msg_media_is_saved;
            } else {
                message = R.string.booking_error;
            }
            Toast.makeText(fragment.getBaseActivity(), fragment.getString(message), Toast.LENGTH_LONG).show();
        }
    }
}
