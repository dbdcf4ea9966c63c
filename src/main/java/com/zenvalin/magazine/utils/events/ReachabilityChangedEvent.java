package com.zenvalin.magazine.utils.events;

// Posted when the network connection comes or goes.
public class ReachabilityChangedEvent {

    public ReachabilityChangedEvent() {
    }
}
