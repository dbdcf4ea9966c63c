package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by Issue.sendUpdateEvent when the issue's data changed and its cell should redraw.
public class IssueDataUpdatedEvent {

    private final Issue issue;

    public IssueDataUpdatedEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
