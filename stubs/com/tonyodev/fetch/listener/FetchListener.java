/*
 * Stand-in for Fetch 1.x (com.tonyodev.fetch:fetch), which the registry does not serve. A small
 * working downloader with only the members the app calls: downloads run over HTTP on a background
 * thread, resume with a Range request after a pause, and report to listeners on the main thread.
 * Download state lives for the process only.
 */
package com.tonyodev.fetch.listener;

public interface FetchListener {
    /** progress is 0 to 100; fileSize is -1 while the size is not known. */
    void onUpdate(long id, int status, int progress, long downloadedBytes, long fileSize, int error);
}
