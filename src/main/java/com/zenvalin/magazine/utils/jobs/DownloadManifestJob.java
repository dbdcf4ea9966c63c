/*
 * Downloads a URL into the named target file as a job, then posts a complete event, or an error
 * event from shouldReRunOnThrowable. The job never runs again after a failure. completed is set on
 * both outcomes, so isCompleted tells a caller that the job has ended, not that it succeeded.
 * onCancel stops a running download through the manager that onRun creates.
 */
package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.zenvalin.magazine.managers.DownloadManager;
import com.zenvalin.magazine.utils.events.DownloadManifestCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadManifestErrorEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

public class DownloadManifestJob extends Job {

    private static final String TAG = "DownloadManifestJob";

    private DownloadManager downloadManager;
    private final String url;
    private final String targetFileName;
    private boolean completed;

    public DownloadManifestJob(final String url, final String targetFileName) {
        // All manifest jobs share the "application" group, so the queue runs them one after the
        // other.
        super(new Params(0).setPersistent(false).setGroupId("application"));
        this.url = url;
        this.targetFileName = targetFileName;
        this.completed = false;
    }

    @Override
    public void onAdded() {
        //not used
    }

    @Override
    public void onRun() throws Throwable {
        // The manager is made here and not in the constructor, so an onCancel that comes before
        // onRun finds it null and does nothing.
        downloadManager = new DownloadManager(url);
        downloadManager.download(targetFileName);

        // Only reached when download returns without throwing.
        completed = true;

        EventBus.getDefault().post(new DownloadManifestCompleteEvent());

    }

    @Override
    protected void onCancel() {
        if (downloadManager != null) {
            downloadManager.cancel();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, throwable.toString());
        // Set on failure as well, so isCompleted is true for a finished job whatever its result.
        completed = true;

        EventBus.getDefault().post(new DownloadManifestErrorEvent(throwable));

        // Returning false makes the queue drop the job after this one failure instead of running
        // it again.
        return false;
    }

    public boolean isCompleted() {
        return completed;
    }
}
