/*
 * Click handler that passes the fragment's host activity and its mediaUrl to MediaExporter when
 * the view is tapped, starting the media export.
 */
package app.belvelix.media;

import android.view.View;

import app.util.MediaExporter;

public final class ExportClickListener implements View.OnClickListener {
    public final BelvelixRecordFragment fragment;

    public ExportClickListener(BelvelixRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MediaExporter.Companion.export(
                fragment.getBaseActivity(),
                fragment.mediaUrl
        );
    }
}
