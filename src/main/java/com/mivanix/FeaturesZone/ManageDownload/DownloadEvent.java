/*
 * Holds a download's status, a DownloadManager STATUS_ constant or -1 when unknown, and its
 * progress as a percentage.
 */
package com.mivanix.FeaturesZone.ManageDownload;

public class DownloadEvent {
    int status;
    int mProgress;

    public DownloadEvent(int status, int mProgress) {
        this.status = status;
        this.mProgress = mProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }
}
