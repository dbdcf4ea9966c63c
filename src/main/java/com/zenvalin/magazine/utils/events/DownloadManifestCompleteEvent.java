package com.zenvalin.magazine.utils.events;

// Posted by DownloadManifestJob when the manifest has been written to its temporary file.
public class DownloadManifestCompleteEvent {

    public DownloadManifestCompleteEvent() {
    }
}
