package com.zenvalin.magazine.utils.events;

// Posted by DownloadBundleJob when the bundle has been written to its temporary file.
public class DownloadBundleCompleteEvent {

    public DownloadBundleCompleteEvent() {
    }
}
