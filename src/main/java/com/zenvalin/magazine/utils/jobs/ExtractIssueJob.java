package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ExtractIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueProgressEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts <cacheDir>/<name>.zip into the folder <cacheDir>/<name>/ and deletes the zip. A
 * progress event is posted each time the percentage of extracted entries changes, then the
 * complete or the error event. A failed extraction removes the folder again and keeps the zip.
 * Every shelf's cell holding the issue starts a job; one that finds the zip already extracted
 * and deleted by an earlier job keeps the folder and only posts the complete event.
 */
public class ExtractIssueJob extends Job {

    private static final String TAG = "ExtractIssueJob";

    private final Issue issue;
    private volatile boolean completed;

    public ExtractIssueJob(final Issue issue) {
        // Jobs of one issue share its group, so they run one after the other.
        super(new Params(0).setPersistent(false).setGroupId(issue.getName()));
        this.issue = issue;
        this.completed = false;
    }

    @Override
    public void onAdded() {
        //not used
    }

    @Override
    public void onRun() throws Throwable {
        File zipFile = new File(AppConfiguration.getCacheDirectory(), issue.getName() + ".zip");
        File folder = new File(AppConfiguration.getCacheDirectory(), issue.getName());
        String folderPath = folder.getCanonicalPath() + File.separator;

        if (!zipFile.exists() && issue.isExtracted()) {
            completed = true;
            EventBus.getDefault().post(new ExtractIssueCompleteEvent(issue));
            return;
        }

        ZipFile zip = new ZipFile(zipFile);
        try {
            int total = zip.size();
            int extracted = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];

            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());

                // An entry such as "../x" must not be written outside the issue folder.
                if (!target.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("Zip entry outside the issue folder: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    InputStream input = zip.getInputStream(entry);
                    OutputStream output = new FileOutputStream(target);
                    try {
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        output.close();
                        input.close();
                    }
                }

                extracted++;
                int progress = (int) (extracted * 100L / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    EventBus.getDefault().post(new ExtractIssueProgressEvent(issue, progress));
                }
            }
        } finally {
            zip.close();
        }

        zipFile.delete();
        completed = true;

        EventBus.getDefault().post(new ExtractIssueCompleteEvent(issue));
    }

    @Override
    protected void onCancel() {
        //not used
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, issue.getName() + " - " + throwable.getLocalizedMessage());

        // A half extracted folder may already hold book.json and would count as extracted.
        FileHelper.deleteRecursive(new File(AppConfiguration.getCacheDirectory(), issue.getName()));
        completed = true;

        EventBus.getDefault().post(new ExtractIssueErrorEvent(issue, throwable));

        return false;
    }

    public boolean isCompleted() {
        return completed;
    }
}
