/*
 * Stand-in for Fetch 1.x (com.tonyodev.fetch:fetch), which the registry does not serve. A small
 * working downloader with only the members the app calls: downloads run over HTTP on a background
 * thread, resume with a Range request after a pause, and report to listeners on the main thread.
 * Download state lives for the process only.
 */
package com.tonyodev.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;
import com.tonyodev.fetch.request.RequestInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each instance is a handle on the one download queue of the process; listeners of every valid
 * handle hear of every download. Downloads run one at a time.
 */
public final class Fetch {

    public static final int STATUS_QUEUED = 900;
    public static final int STATUS_DOWNLOADING = 901;
    public static final int STATUS_PAUSED = 902;
    public static final int STATUS_DONE = 903;
    public static final int STATUS_ERROR = 904;
    public static final int STATUS_REMOVED = 905;

    public static final long ENQUEUE_ERROR_ID = -1;

    private static final int NO_ERROR = -1;
    private static final int ERROR_IO = -101;
    private static final long REPORT_INTERVAL_MS = 500;

    private static final Object LOCK = new Object();
    /**
     * Downloads are held only in this map, so an id saved before the process ends is unknown to
     * get, pause or remove afterwards (get answers null), whereas the real Fetch 1.x keeps its
     * downloads in a database.
     */
    private static final Map<Long, Download> DOWNLOADS = new LinkedHashMap<>();
    private static final List<Fetch> HANDLES = new ArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "fetch-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler mainHandler;

    private final List<FetchListener> listeners = new ArrayList<>();
    private volatile boolean released;

    private Fetch() {
    }

    public static Fetch newInstance(Context context) {
        Fetch fetch = new Fetch();
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            HANDLES.add(fetch);
        }
        return fetch;
    }

    /** False once released. */
    public boolean isValid() {
        return !released;
    }

    public void addFetchListener(FetchListener listener) {
        synchronized (LOCK) {
            listeners.add(listener);
        }
    }

    public void removeFetchListener(FetchListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    /** Stops this handle: its listeners hear nothing more. Downloads go on. */
    public void release() {
        synchronized (LOCK) {
            released = true;
            listeners.clear();
            HANDLES.remove(this);
        }
    }

    /**
     * Queues the request and returns its id, or ENQUEUE_ERROR_ID when a download to the same file
     * is already known.
     */
    public long enqueue(Request request) {
        synchronized (LOCK) {
            for (Download download : DOWNLOADS.values()) {
                if (download.filePath.equals(request.getFilePath())) {
                    return ENQUEUE_ERROR_ID;
                }
            }
            Download download = new Download(NEXT_ID.incrementAndGet(), request.getUrl(),
                    request.getFilePath());
            DOWNLOADS.put(download.id, download);
            start(download);
            return download.id;
        }
    }

    /** The state of the download, or null when the id is unknown. */
    public RequestInfo get(long id) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.get(id);
            return download == null ? null : download.info();
        }
    }

    public void pause(long id) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.get(id);
            if (download != null && (download.status == STATUS_QUEUED
                    || download.status == STATUS_DOWNLOADING)) {
                stop(download);
                setStatus(download, STATUS_PAUSED);
            }
        }
    }

    public void resume(long id) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.get(id);
            if (download != null && download.status == STATUS_PAUSED) {
                start(download);
            }
        }
    }

    public void retry(long id) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.get(id);
            if (download != null && download.status == STATUS_ERROR) {
                download.error = NO_ERROR;
                start(download);
            }
        }
    }

    /** Stops the download, deletes its file and forgets it. */
    public void remove(long id) {
        synchronized (LOCK) {
            Download download = DOWNLOADS.remove(id);
            if (download == null) {
                return;
            }
            stop(download);
            new File(download.filePath).delete();
            setStatus(download, STATUS_REMOVED);
        }
    }

    private static void start(final Download download) {
        download.stopRequested = false;
        setStatus(download, STATUS_QUEUED);
        download.task = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                transfer(download);
            }
        });
    }

    private static void stop(Download download) {
        download.stopRequested = true;
        if (download.task != null) {
            download.task.cancel(false);
        }
    }

    /** Caller holds LOCK. */
    private static void setStatus(Download download, int status) {
        download.status = status;
        notifyListeners(download.info());
    }

    private static void transfer(Download download) {
        synchronized (LOCK) {
            if (download.stopRequested) {
                return;
            }
            setStatus(download, STATUS_DOWNLOADING);
        }
        HttpURLConnection connection = null;
        try {
            File file = new File(download.filePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(download, code);
                return;
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long length = connection.getContentLength();
            long downloaded = append ? existing : 0;
            synchronized (LOCK) {
                download.fileSize = length < 0 ? -1 : downloaded + length;
                download.downloadedBytes = downloaded;
            }
            byte[] buffer = new byte[8192];
            long lastReport = SystemClock.elapsedRealtime();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                int read;
                while (!download.stopRequested && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long now = SystemClock.elapsedRealtime();
                    synchronized (LOCK) {
                        download.downloadedBytes = downloaded;
                        if (now - lastReport >= REPORT_INTERVAL_MS && !download.stopRequested) {
                            lastReport = now;
                            notifyListeners(download.info());
                        }
                    }
                }
            }
            synchronized (LOCK) {
                if (download.stopRequested) {
                    return;
                }
                download.fileSize = downloaded;
                setStatus(download, STATUS_DONE);
            }
        } catch (IOException e) {
            fail(download, ERROR_IO);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(Download download, int error) {
        synchronized (LOCK) {
            if (download.stopRequested) {
                return;
            }
            download.error = error;
            setStatus(download, STATUS_ERROR);
        }
    }

    /** Caller holds LOCK. Every valid handle's listeners hear it on the main thread. */
    private static void notifyListeners(final RequestInfo info) {
        final List<FetchListener> targets = new ArrayList<>();
        for (Fetch handle : HANDLES) {
            targets.addAll(handle.listeners);
        }
        if (targets.isEmpty() || mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : targets) {
                    listener.onUpdate(info.getId(), info.getStatus(), info.getProgress(),
                            info.getDownloadedBytes(), info.getFileSize(), info.getError());
                }
            }
        });
    }

    private static final class Download {
        final long id;
        final String url;
        final String filePath;
        int status = STATUS_QUEUED;
        long downloadedBytes;
        long fileSize = -1;
        int error = NO_ERROR;
        volatile boolean stopRequested;
        Future<?> task;

        Download(long id, String url, String filePath) {
            this.id = id;
            this.url = url;
            this.filePath = filePath;
        }

        /** Progress is 0 to 100, or 0 while the size is not known. */
        RequestInfo info() {
            int progress = status == STATUS_DONE ? 100
                    : fileSize > 0 ? (int) (downloadedBytes * 100 / fileSize) : 0;
            return new RequestInfo(id, status, url, filePath, progress, downloadedBytes, fileSize,
                    error);
        }
    }
}
