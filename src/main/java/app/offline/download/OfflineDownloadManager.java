/*
 * Tracks offline downloads made with the Fetch library and records them as offlineData entries in
 * a list kept in app preferences under "offline_downloadedids". startDownload queues a file into
 * the activity's files directory, checks free storage, and on success records it through
 * saveOfflineData. The removal methods find entries, cancel their Fetch download when request info
 * is available, drop them from the list and write the list back. Entry ids join the current user
 * id, post id, item id and type, so lookups need a user from AppPreferences. One static Fetch
 * instance is shared through getDownloader(), which recreates it when it is missing or no longer
 * valid.
 */
package app.offline.download;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import common.ApiUtils;

import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;

import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;
import com.tonyodev.fetch.request.RequestInfo;

import java.util.ArrayList;

public class OfflineDownloadManager {

    /**
     * getDownloader() refreshes this field; reading it directly may give null or a released
     * instance.
     */
    public static Fetch downloader;
    public Request request;
    public static OfflineDownloadManager instance;

    /**
     * Matches the id userId_PostId_Id_Type and the type, both case-insensitively; example: user 7,
     * post 42, id 3, type Video must equal 7_42_3_Video. Returns null when nothing is stored or no
     * entry matches.
     */
    public static offlineData findOfflineData(String Id, String Type, Activity activity, String PostId){
        if (AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            ArrayList<offlineData> currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
            for (offlineData downloadedIds : currentList) {
                if (downloadedIds.getId().equalsIgnoreCase(AppPreferences.getInstance().getUser().getId() +"_"+ PostId +"_" + Id + "_" + Type) && downloadedIds.getType().equalsIgnoreCase(Type)) {
                    return downloadedIds;

                }
            }
        }

        return null;
    }

    /**
     * Also refreshes the shared downloader before building a new manager.
     */
    public static OfflineDownloadManager getInstance() {
        // the created instance is not stored, so a new one is returned while instance is unset
        OfflineDownloadManager current = instance;
        if (current == null) {
            downloader = getDownloader();
            current = new OfflineDownloadManager();
        }
        return current;
    }

    /**
     * Reuses the current instance only while it reports isValid(); otherwise a new one is built on
     * the application context.
     */
    public static Fetch getDownloader() {
        downloader = (downloader != null && downloader.isValid()) ?
                downloader : Fetch.newInstance(CareerPoint.getAppContext());
        return downloader;
    }

    /**
     * Returns the stored list, or null rather than an empty list when nothing has been stored.
     */
    public static  ArrayList<offlineData> getDownloadedList(Context context) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        if (AppUtils.getPreferences(context).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(context).get("offline_downloadedids");

            return currentList;
        }

        return null;

    }

    /**
     * Removes only the first entry of type Feeds and stops; the break also keeps the for-each from
     * going on over a list it just changed. The list is written back even when nothing was stored,
     * leaving an empty list.
     */
    public static void clearFeeds(Activity activity) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        if (AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
            for (offlineData x : currentList) {
                if (x.getType().equalsIgnoreCase("Feeds")){
                    // When the entry has no request info yet, it is attached first, so that the
                    // download id can be passed to remove() when possible.
                    if (x.getRequestInfo()==null){
                        ApiUtils.attachRequestInfo(x, getDownloader());
                    }
                    if (x.getRequestInfo() != null) {
                        getDownloader().remove(x.getDownloadid());
                    }
                    currentList.remove(x);
                    break;
                }

            }
        }
        AppUtils.getPreferences(activity).put("offline_downloadedids", currentList);
    }

    /**
     * Same steps as clearFeeds for any given type: only the first case-insensitive match is
     * removed.
     */
    public static void removeByType(String type, Activity activity) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        if(AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
            for (offlineData x : currentList) {
                if (x.getType().equalsIgnoreCase(type)){
                    if (x.getRequestInfo()==null){
                        ApiUtils.attachRequestInfo(x, getDownloader());
                    }
                    if (x.getRequestInfo() != null) {
                        getDownloader().remove(x.getDownloadid());
                    }
                    currentList.remove(x);
                    break;
                }

            }
        }
        AppUtils.getPreferences(activity).put("offline_downloadedids", currentList);
    }

    /**
     * Removes the one entry whose id is built the same way as in findOfflineData, cancelling its
     * download first when its request info can be found.
     */
    public static void removeOfflineData(String id, String type, Activity activity, String PostId) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        if(AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
            for (offlineData x : currentList) {
                if (x.getId().equalsIgnoreCase(AppPreferences.getInstance().getUser().getId() +"_"+ PostId +"_" + id + "_" + type) && x.getType().equalsIgnoreCase(type)){
                    if (x.getRequestInfo()==null){
                        ApiUtils.attachRequestInfo(x, getDownloader());
                    }
                    if (x.getRequestInfo() != null) {
                        getDownloader().remove(x.getDownloadid());
                    }
                    currentList.remove(x);
                    break;
                }

            }
        }
        AppUtils.getPreferences(activity).put("offline_downloadedids", currentList);
    }

    /**
     * An existing entry with the same composite id and type only gets fresh request info from
     * Fetch for downloadId and keeps its title and flags; otherwise a new entry is appended. The
     * whole list is then written back.
     */
    public static void saveOfflineData(String id, String title, Activity activity, boolean isPublic, boolean isVideo, String type, long downloadId, String PostId) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        boolean updated = false;
        if(AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
        }
        for (offlineData x : currentList) {
            if (x.getId().equalsIgnoreCase(AppPreferences.getInstance().getUser().getId() +"_"+ PostId +"_" + id + "_" + type) && x.getType().equalsIgnoreCase(type)) {
                x.setRequestInfo(getDownloader().get(downloadId));
                updated = true;
                break;
            }
        }
        if (!updated) {
            currentList.add(new offlineData(AppPreferences.getInstance().getUser().getId()+"_"+PostId + "_"  + id + "_" + type, title, isPublic, isVideo, type, downloadId));
        }
        AppUtils.getPreferences(activity).put("offline_downloadedids", currentList);
    }

    public static boolean removeByCategory(String category, Activity activity) {
        ArrayList<offlineData> currentList = new ArrayList<>();
        boolean removed = false;
        if(AppUtils.getPreferences(activity).get("offline_downloadedids") != null) {
            currentList = (ArrayList<offlineData>) AppUtils.getPreferences(activity).get("offline_downloadedids");
            // every download of the category goes, so the loop runs over a copy
            for (offlineData x : new ArrayList<>(currentList)){
                // Index 1 of the id split on underscores is the post id segment, e.g. 7_42_3_Video
                // yields 42, and the category is compared with it.
                if (x.getId().split("_")[1].equalsIgnoreCase(category)){
                    if (x.getRequestInfo()==null){
                        ApiUtils.attachRequestInfo(x, getDownloader());
                    }
                    if (x.getRequestInfo() != null) {
                        getDownloader().remove(x.getDownloadid());
                    }
                    currentList.remove(x);
                    removed = true;
                }

            }
        }
        // Returns true when at least one entry was removed.
        AppUtils.getPreferences(activity).put("offline_downloadedids", currentList);
        return removed;
    }

    /**
     * Returns the Fetch download id when the download was queued and recorded, or 0 when it was
     * rejected for space or could not be queued.
     */
    public long startDownload(Activity activity, String id, String url, String Title, String type, String PostId) {
        long downloadID = 0L;
        request = new Request(url, activity.getFilesDir().toString(), Title);
        downloadID = getDownloader().enqueue(request);
        RequestInfo requestInfo = getDownloader().get(downloadID);
        if (downloadID != -1 && requestInfo != null) {
            long sizeToDownload = requestInfo.getFileSize();
            long freespace = AppUtils.getAvailableStorage();
            // Free space must exceed twice the file size; example: a 100 MB file with 250 MB free
            // gives diff 50 and is kept, while 150 MB free gives diff -50 and the queued download
            // is removed.
            long diff = freespace - (sizeToDownload * 2);
            if (diff > 0) {

                saveOfflineData(id, Title, activity, true, false, type, downloadID, PostId);
            } else {
                getDownloader().remove(downloadID);
                Toast.makeText(activity, "InSufficient Storage space", Toast.LENGTH_SHORT).show();
                downloadID=0;
            }
        } else {
            // Reached when enqueue returns -1 or Fetch has no info for the id; getDownloader()
            // builds a new instance once this one stops reporting isValid().
            if (downloader != null) {
                downloader.release();
            }

            Toast.makeText(activity, "This video already downloaded from previous I'd ", Toast.LENGTH_SHORT).show();
            downloadID=0;
        }

        return downloadID;
    }

    /**
     * Each call registers one more callback, which is removed once its download is done. Every
     * callback sees all downloads and ignores ids other than downloadID.
     */
    public void observeProgress(long downloadID, final ProgressListener2 listener) {
        FetchListener callback = new FetchListener() {
            @Override
            public void onUpdate(long downloadId, int status, int progress, long downloadedBytes, long downloadSpeed, int eta) {
                StringBuilder builder = new StringBuilder();
                builder.append("progress: ").append(progress).append(" status: ").append(status).append(" id: ").append(downloadId);
                // Queued, downloading, removed and error updates for downloadID go to onProgress;
                // any other id or status is ignored.
                if ((downloadID == downloadId && status == Fetch.STATUS_DOWNLOADING) || (downloadID == downloadId && status == Fetch.STATUS_QUEUED)
                        || (downloadID == downloadId && status == Fetch.STATUS_REMOVED) || (downloadID == downloadId && status == Fetch.STATUS_ERROR)) {
                    listener.onProgress(progress, status, downloadId);
                } else if (downloadID == downloadId && status == Fetch.STATUS_DONE) {
                    // On completion the listener gets the latest RequestInfo, and this callback
                    // unregisters itself so it stops receiving updates.
                    listener.onComplete(getDownloader().get(downloadID), downloadId);
                    getDownloader().removeFetchListener(this);
                }
            }
        };
        getDownloader().addFetchListener(callback);
    }


    /**
     * Callback contract for observeProgress: onProgress can fire many times, and onComplete
     * follows STATUS_DONE for the watched id.
     */
    public interface ProgressListener2 {
        void onProgress(Integer progress, int status, long downloadId);
        void onComplete(RequestInfo downloaderModel, long downloadId);
    }
}
