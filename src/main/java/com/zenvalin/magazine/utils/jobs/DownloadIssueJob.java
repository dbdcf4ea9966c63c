package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.zenvalin.magazine.managers.DownloadManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.DownloadIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Downloads the issue's url to <cacheDir>/<name>.zip. A progress event is posted each time the
 * percentage changes, then the complete or the error event.
 */
public class DownloadIssueJob extends Job {

    private static final String TAG = "DownloadIssueJob";

    private final Issue issue;
    private volatile DownloadManager downloadManager;
    private volatile boolean cancelled;
    private volatile boolean completed;
    private int lastProgress;

    public DownloadIssueJob(final Issue issue) {
        // Jobs of one issue share its group, so they run one after the other.
        super(new Params(0).setPersistent(false).setGroupId(issue.getName()));
        this.issue = issue;
        this.cancelled = false;
        this.completed = false;
    }

    @Override
    public void onAdded() {
        //not used
    }

    @Override
    public void onRun() throws Throwable {
        File zipFile = new File(AppConfiguration.getCacheDirectory(), issue.getName() + ".zip");

        downloadManager = new DownloadManager(issue.getUrl());
        // cancelled before the download started
        if (cancelled) {
            downloadManager.cancel();
        }

        lastProgress = -1;
        downloadManager.download(zipFile, new DownloadManager.ProgressListener() {
            @Override
            public void onProgress(long bytesSoFar, long totalBytes) {
                // Without a Content-Length the manifest's size stands in for the total.
                long total = totalBytes > 0 ? totalBytes : issue.getSize();
                int progress = total > 0 ? (int) Math.min(100, bytesSoFar * 100 / total) : 0;

                if (progress != lastProgress) {
                    lastProgress = progress;
                    EventBus.getDefault().post(new DownloadIssueProgressEvent(issue, progress, bytesSoFar, total));
                }
            }
        });

        completed = true;

        EventBus.getDefault().post(new DownloadIssueCompleteEvent(issue));
    }

    @Override
    protected void onCancel() {
        if (downloadManager != null) {
            downloadManager.cancel();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, issue.getName() + " - " + throwable.getLocalizedMessage());
        completed = true;

        EventBus.getDefault().post(new DownloadIssueErrorEvent(issue, throwable));

        return false;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Stops the download; DownloadManager removes the partial zip and the job ends with the error
     * event.
     */
    public void cancel() {
        cancelled = true;
        if (downloadManager != null) {
            downloadManager.cancel();
        }
    }
}
