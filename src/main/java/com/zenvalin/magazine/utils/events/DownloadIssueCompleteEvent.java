package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by DownloadIssueJob when the issue's zip has been downloaded.
public class DownloadIssueCompleteEvent {

    private final Issue issue;

    public DownloadIssueCompleteEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
