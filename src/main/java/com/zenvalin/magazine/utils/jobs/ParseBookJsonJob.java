package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Reads <cacheDir>/<name>/book.json into a Book named after the issue.
 */
public class ParseBookJsonJob extends Job {

    private static final String TAG = "ParseBookJsonJob";

    private final Issue issue;

    public ParseBookJsonJob(final Issue issue) {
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
        File bookFile = new File(new File(AppConfiguration.getCacheDirectory(), issue.getName()), "book.json");

        JSONObject json = FileHelper.getJsonObjectFromFile(bookFile);
        if (json == null) {
            throw new IOException("Could not read " + bookFile);
        }
        // book.json has no name of its own; the book is named after the issue's folder.
        json.put("magazine_name", issue.getName());

        Book book = new Book(json);

        EventBus.getDefault().post(new ParseBookJsonCompleteEvent(book, issue));
    }

    @Override
    protected void onCancel() {
        //not used
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, issue.getName() + " - " + throwable.getLocalizedMessage());

        EventBus.getDefault().post(new ParseBookJsonErrorEvent(throwable));

        return false;
    }
}
