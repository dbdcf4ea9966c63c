package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ArchiveIssueCompleteEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Removes the issue from the device: its zip, a partial zip and its extracted folder.
 */
public class ArchiveIssueJob extends Job {

    private static final String TAG = "ArchiveIssueJob";

    private final Issue issue;

    public ArchiveIssueJob(final Issue issue) {
        // Jobs of one issue share its group, so they run one after the other.
        super(new Params(0).setPersistent(false).setGroupId(issue.getName()));
        this.issue = issue;
    }

    @Override
    public void onAdded() {
        //not used
    }

    @Override
    public void onRun() throws Throwable {
        String cacheDirectory = AppConfiguration.getCacheDirectory();

        new File(cacheDirectory, issue.getName() + ".zip").delete();
        new File(cacheDirectory, issue.getName() + ".zip.part").delete();
        FileHelper.deleteRecursive(new File(cacheDirectory, issue.getName()));

        EventBus.getDefault().post(new ArchiveIssueCompleteEvent(issue));
    }

    @Override
    protected void onCancel() {
        //not used
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, issue.getName() + " - " + throwable.getLocalizedMessage());

        return false;
    }
}
