package com.LorriZa.main.app.Model;

import com.tonyodev.fetch.request.RequestInfo;

import java.io.Serializable;

/**
 * A download kept for offline use, stored in the list under "offline_downloadedids". id is
 * userId_postId_itemId_type, link is the file name under the app's files folder, and downloadid is
 * the downloader's id for it. requestInfo is the downloader's live state of that download; it is
 * not stored, so after a restart it is null until it is attached again.
 */
public class offlineData implements Serializable {

    public String id;
    public String link;
    public boolean isPublic;
    public boolean isVideo;
    public String type;
    public long downloadid;
    public transient RequestInfo requestInfo;

    public offlineData(String id, String link, boolean isPublic, boolean isVideo, String type, long downloadid) {
        this.id = id;
        this.link = link;
        this.isPublic = isPublic;
        this.isVideo = isVideo;
        this.type = type;
        this.downloadid = downloadid;
    }

    public long getDownloadid() {
        return downloadid;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public String getType() {
        return type;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}
