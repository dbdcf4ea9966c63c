package com.zenvalin.magazine.utils.events;

// Posted by IssueCollection each time a load has finished and the prices are updated.
public class IssueCollectionLoadedEvent {

    public IssueCollectionLoadedEvent() {
    }
}
