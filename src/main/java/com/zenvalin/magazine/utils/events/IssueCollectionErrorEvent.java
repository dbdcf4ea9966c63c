package com.zenvalin.magazine.utils.events;

// Posted by IssueCollection when no manifest is available, neither downloaded nor cached.
public class IssueCollectionErrorEvent {

    private final Throwable throwable;

    public IssueCollectionErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
