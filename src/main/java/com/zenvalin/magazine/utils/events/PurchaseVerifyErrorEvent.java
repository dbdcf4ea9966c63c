package com.zenvalin.magazine.utils.events;

// Posted when the publisher could not verify a purchase.
public class PurchaseVerifyErrorEvent {

    private final Throwable throwable;

    public PurchaseVerifyErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
