package com.zenvalin.magazine.utils.events;

// Posted by IssueCollection when purchases cannot be restored (no connection).
public class RestorePurchasesErrorEvent {

    private final Throwable throwable;

    public RestorePurchasesErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
