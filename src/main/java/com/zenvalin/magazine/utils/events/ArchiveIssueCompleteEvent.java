package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by ArchiveIssueJob when the issue's files have been removed.
public class ArchiveIssueCompleteEvent {

    private final Issue issue;

    public ArchiveIssueCompleteEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
