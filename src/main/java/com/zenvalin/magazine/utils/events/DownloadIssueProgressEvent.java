/*
 * Carries one download progress report for an issue to the event bus subscribers, as an immutable
 * value holding a percentage beside the raw byte counts.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

// Posted by DownloadIssueJob each time the downloaded percentage of the issue's zip changes.
public class DownloadIssueProgressEvent {

    private final Issue issue;
    private final int progress;
    /**
     * Bytes of the zip received so far in this download.
     */
    private final long bytesSoFar;
    private final long totalBytes;

    /**
     * All fields are final and set only here, so a posted event never changes after it is sent.
     */
    public DownloadIssueProgressEvent(Issue issue, int progress, long bytesSoFar, long totalBytes) {
        this.issue = issue;
        this.progress = progress;
        this.bytesSoFar = bytesSoFar;
        this.totalBytes = totalBytes;
    }

    public Issue getIssue() {
        return issue;
    }

    // percent, 0 to 100
    public int getProgress() {
        return progress;
    }

    public long getBytesSoFar() {
        return bytesSoFar;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
