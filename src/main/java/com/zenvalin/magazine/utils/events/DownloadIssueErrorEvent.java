package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by DownloadIssueJob when the issue's download failed or was cancelled, and by
// IssueCellView when there is no zip to extract.
public class DownloadIssueErrorEvent {

    private final Issue issue;
    private final Throwable throwable;

    public DownloadIssueErrorEvent(Issue issue, Throwable throwable) {
        this.issue = issue;
        this.throwable = throwable;
    }

    public Issue getIssue() {
        return issue;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
