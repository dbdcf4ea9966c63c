package com.zenvalin.magazine.utils.events;

// Posted when the publisher has verified a purchase.
public class PurchaseVerifyCompleteEvent {

    public PurchaseVerifyCompleteEvent() {
    }
}
