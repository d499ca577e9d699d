/*
 * Callable that saves the fragment's mediaUrl through a fresh MediaSaver, using the host activity,
 * and returns the save result unchanged.
 */
package app.belvelix.media;

import app.util.MediaSaver;

import java.util.concurrent.Callable;

public final class MediaDataLoader implements Callable<Object> {
    public final BelvelixRecordFragment fragment;

    public MediaDataLoader(BelvelixRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        return new MediaSaver().save(fragment.getBaseActivity(), fragment.mediaUrl);
    }
}
