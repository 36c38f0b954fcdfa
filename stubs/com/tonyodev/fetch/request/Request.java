/*
 * Stand-in for Fetch 1.x (com.tonyodev.fetch:fetch), which the registry does not serve. A small
 * working downloader with only the members the app calls: downloads run over HTTP on a background
 * thread, resume with a Range request after a pause, and report to listeners on the main thread.
 * Download state lives for the process only.
 */
package com.tonyodev.fetch.request;

import java.io.File;

/** A file to fetch from url into dirPath/fileName. */
public final class Request {
    private final String url;
    private final String filePath;

    public Request(String url, String dirPath, String fileName) {
        this.url = url;
        this.filePath = new File(dirPath, fileName).getPath();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
