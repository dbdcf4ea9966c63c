package com.zenvalin.magazine.utils.events;

// Posted by DownloadManifestJob when the manifest download failed.
public class DownloadManifestErrorEvent {

    private final Throwable throwable;

    public DownloadManifestErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
