package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by ExtractIssueJob each time the extracted percentage of the issue's zip entries changes.
public class ExtractIssueProgressEvent {

    private final Issue issue;
    private final int progress;

    public ExtractIssueProgressEvent(Issue issue, int progress) {
        this.issue = issue;
        this.progress = progress;
    }

    public Issue getIssue() {
        return issue;
    }

    // percent, 0 to 100
    public int getProgress() {
        return progress;
    }
}
