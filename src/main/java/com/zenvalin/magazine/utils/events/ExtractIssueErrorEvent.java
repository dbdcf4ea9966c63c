package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by ExtractIssueJob when the issue's zip could not be extracted.
public class ExtractIssueErrorEvent {

    private final Issue issue;
    private final Throwable throwable;

    public ExtractIssueErrorEvent(Issue issue, Throwable throwable) {
        this.issue = issue;
        this.throwable = throwable;
    }

    public Issue getIssue() {
        return issue;
    }
}
