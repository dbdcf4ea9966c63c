package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by ExtractIssueJob when the issue's zip has been extracted into its folder.
public class ExtractIssueCompleteEvent {

    private final Issue issue;

    public ExtractIssueCompleteEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
