package com.zenvalin.magazine.utils.events;

// Posted by DownloadBundleJob when the bundle download failed.
public class DownloadBundleErrorEvent {

    private final Throwable throwable;

    public DownloadBundleErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
