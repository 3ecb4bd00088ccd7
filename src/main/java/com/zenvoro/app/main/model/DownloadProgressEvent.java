/*
 * Event with a download type tag and its progress; UpdateChecker posts type apk, with -1 on
 * failure.
 */
package com.zenvoro.app.main.model;

public class DownloadProgressEvent {
    public String type;
    public int progress;
}
