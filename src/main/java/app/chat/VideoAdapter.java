/*
 * Shows a list of Video items in one of two row layouts, chosen once for all rows by the viewType
 * given to the constructor. Type 1 gives reasoning rows with a relative time, a favourite star and
 * playback handling, and type 2 gives plain subject rows that open a detail screen. Each holder's
 * bind fills in the text and loads a thumbnail with Ion, guarded by a tag so that recycled rows
 * ignore late bitmaps. A reasoning row sends backend requests through ApiCaller by endpoint URL.
 * The holder's createCall, onSuccess and onError methods build each request and handle its reply,
 * and favourite changes reach the FavouriteListener as the row position with "1" or "0".
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.Vimeo.VimeoPlayer;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.offline.download.OfflineDownloadManager;
import app.video.listener.FavouriteListener;
import common.ApiUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;
import com.tonyodev.fetch.Fetch;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Video> videos;
    public Activity activity;
    /**
     * Expected to be 1 or 2. The same value picks the holder class here and the cast in
     * onBindViewHolder.
     */
    public int viewType;

    /**
     * Told of each confirmed or reverted favourite change by the reasoning holders' onSuccess and
     * onError.
     */
    public FavouriteListener listener;

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public VideoAdapter(Activity activity, ArrayList<Video> videos, int viewType, FavouriteListener listeners) {
        this.activity = activity;
        this.videos = videos;
        this.viewType = viewType;
        this.listener = listeners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view = null;
        // the layout is chosen by the adapter's own type, not the item view type
        switch (this.viewType) {
            case 1:
                return new ReasoningVideoViewHolder(ApiUtils.inflate(parent, R.layout.ibt_single_item_reasoning_videos, parent, false));
            case 2:
                return new SubjectVideoViewHolder(ApiUtils.inflate(parent, R.layout.ibt_single_item_subject_videos, parent, false));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 1:
                // This cast holds because onCreateViewHolder built every holder from the same
                // viewType.
                ReasoningVideoViewHolder reasoningHolder = (ReasoningVideoViewHolder) holder;
                try {
                    reasoningHolder.bind(videos.get(position), position);
                } catch (Exception ignored) {
                    // binding errors are ignored
                }
                break;
            case 2:
                SubjectVideoViewHolder subjectHolder = (SubjectVideoViewHolder) holder;
                try {
                    subjectHolder.bind(videos.get(position));
                } catch (Exception ignored) {
                    // binding errors are ignored
                }
        }
    }

    /**
     * A reasoning row that also acts as its own ApiCaller.ApiCallback, so replies can update its
     * star and read its stored video and position.
     */
    public class ReasoningVideoViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {
        public TextView titleView, descView, timeView;
        public ImageView thumbnailView, favouriteView;
        public RelativeLayout rowLayout;
        public CardView cardView;
        /**
         * Created once per holder and used for the stream-link and view-counter requests. The
         * favourite click builds a separate ApiCaller instead.
         */
        public ApiCaller requestHelper;

        /**
         * The API callbacks read these fields, so a reply applies to the item and position that
         * were clicked, even when the holder has been bound to another item since.
         */
        public Video video;
        public int position;

        public ReasoningVideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.ibt_single_vd_tv_title);
            descView = view.findViewById(R.id.ibt_single_vd_tv_desc);
            timeView = view.findViewById(R.id.ibt_single_vd_tv_time);
            thumbnailView = view.findViewById(R.id.ibt_single_vd_iv);
            favouriteView = view.findViewById(R.id.ibt_single_iv_fav);
            rowLayout = view.findViewById(R.id.ibt_single_vd_RL);
            cardView = view.findViewById(R.id.cv_main);
            requestHelper = new ApiCaller(this, activity);
        }

        public void bind(Video item, int position) {
            // CardView.setRadius takes pixels, so the corner size varies with screen density.
            cardView.setRadius(30);
            descView.setText(item.getVideo_desc());
            titleView.setText(item.getVideo_title());
            // creation_time is read as epoch milliseconds. A non-numeric value shows no time.
            try {
                // The span is measured from now. Text that reads exactly "0 minutes ago", as for
                // an item created 30 seconds ago, is replaced with "Just Now".
                CharSequence difference = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getCreation_time())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getCreation_time()));
                timeView.setText(difference);
            } catch (NumberFormatException e) {
                timeView.setText("");
            }

            // When is_favourite is null the star is left untouched, so it keeps whatever this
            // recycled view showed last.
            if (item.getIs_favourite() != null) {
                if (item.getIs_favourite().equals("1")) {
                    favouriteView.setImageResource(R.drawable.ibt_star_color);
                } else {
                    favouriteView.setImageResource(R.drawable.ibt_star_grey);
                }
            }

            // Compares references. The image is cleared only when the holder switches to a
            // different item, so rebinding the same item keeps its current bitmap.
            if (thumbnailView.getTag() != item) {
                thumbnailView.setImageDrawable(null);
            }
            thumbnailView.setTag(item);
            Ion.with(activity)
                    .load(Uri.parse(item.getThumbnail_url()).toString())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // A bitmap is applied only if the holder is still tagged with this
                            // item, so a load that finishes after the row was recycled is dropped.
                            if (e == null && bitmap != null && thumbnailView.getTag() == item) {
                                thumbnailView.setImageBitmap(bitmap);
                            }
                        }
                    });

            favouriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    video = item;
                    ReasoningVideoViewHolder.this.position = position;
                    String url;
                    // This new caller reports to the same holder, so onSuccess and onError below
                    // still handle the reply.
                    ApiCaller requestHelper = new ApiCaller(ReasoningVideoViewHolder.this, activity);
                    // A null is_favourite counts as not favourite. The
                    // request is sent at once, and onSuccess or onError sets the final icon and
                    // informs the listener.
                    if ("1".equals(item.getIs_favourite())) {
                        url = "https://app-backend.example/index.php/data_model/video/Video_channel/remove_favourite_video";
                        favouriteView.setImageResource(R.drawable.ibt_star_grey);
                    } else {
                        url = "https://app-backend.example/index.php/data_model/video/Video_channel/add_favourite_video";
                        favouriteView.setImageResource(R.drawable.ibt_star_color);
                    }
                    requestHelper.callApi(url, false);
                }
            });

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    video = item;
                    ReasoningVideoViewHolder.this.position = position;
                    offlineData offlineData = null;
                    // Type "0" prefers a downloaded copy. A finished download plays the local
                    // file. A download that is running or queued, or no offline record at all,
                    // requests a stream link instead. A record with any other status does nothing
                    // here.
                    if (item.getVideo_type().equals("0")) {
                        offlineData = OfflineDownloadManager.findOfflineData(item.getId(), "Videos", activity, item.getId());

                        // A record found without request info gets it from the shared downloader,
                        // so the status checks below can use it.
                        if (offlineData != null && offlineData.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                        }

                        if (offlineData != null) {
                            if (offlineData.getRequestInfo() != null && offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {
                                // The local path is the app files directory joined with the stored
                                // link, for example filesDir + "/" + "v1.mp4".
                                AppUtils.playVideo(activity, activity.getFilesDir() + "/" + offlineData.getLink(), "stream");
                            } else if (offlineData.getRequestInfo() != null
                                    &&
                                    (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING
                                            || offlineData.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED)) {
                                requestHelper.callApi("https://app-backend.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                            }
                        } else {
                            requestHelper.callApi("https://app-backend.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                        }
                    } else if (item.getVideo_type().equals("3")) {
                        // Type "3" plays the item URL directly as a Vimeo stream and opens no
                        // other screen.
                        AppUtils.playVideo(activity, item.getURL(), "vimeo_video_stream");
                    }
                    Intent intent;
                    // This chain is separate from the one above. Only types "1" and "2" start an
                    // activity, and types "0" and "3" were handled above.
                    if (item.getVideo_type().equals("1")) {
                        intent = new Intent(activity, Video_Detail_IBT.class);
                        intent.putExtra("data", item);
                        intent.putExtra("type", "video");
                        intent.putExtra("PAGE", "feed");
                        activity.startActivity(intent);
                    } else if (item.getVideo_type().equals("2")) {
                        intent = new Intent(activity, VimeoPlayer.class);
                        intent.putExtra("vimeo_id", item.getURL().split("/")[3]);
                        activity.startActivity(intent);
                    }

                    // The view counter is sent only for items not yet viewed. getIs_viewed must
                    // not be null here.
                    if (item.getIs_viewed().equals("0")) {
                        requestHelper.callApi("https://app-backend.example/index.php/data_model/video/Video_channel/add_video_counter", false);
                    }

                }
            });
        }

        @Override
        public Builders.Any.B createCall(String url) {
            // 0: create stream link, 1: view counter, 2: add favourite, 3: remove favourite
            int value = -1;
            // Maps the endpoint URL to the request code. Any other URL leaves -1, and the method
            // then returns null.
            switch (url) {
                case "https://app-backend.example/index.php/data_model/video/Video_channel/add_video_counter":
                    value = 1;
                    break;
                case "https://app-backend.example/index.php/data_model/video/Video_channel/add_favourite_video":
                    value = 2;
                    break;
                case "https://app-backend.example/index.php/data_model/video/Video_channel/remove_favourite_video":
                    value = 3;
                    break;
                case "https://app-backend.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                    value = 0;
                    break;
            }
            // Every request sends a single body parameter. It defaults to video_id with the video
            // id, but the stream-link request sends name with the video URL instead.
            String name = "video_id";
            String value2 = null;
            UrlEncodedBuilder baseRequest = null;
            switch (value) {
                case 0:
                    // The stream-link request sets no timeout and adds no user parameter, while
                    // the other three use a 15-second timeout and add user_id through
                    // ApiUtils.addUserParam.
                    baseRequest = Ion.with(activity)
                            .load("https://app-backend.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link");
                    name = "name";
                    value2 = video.getURL();
                    break;
                case 1:
                    baseRequest = ApiUtils.addUserParam(Ion.with(activity)
                            .load("https://app-backend.example/index.php/data_model/video/Video_channel/add_video_counter")
                            .setTimeout(15000), "user_id");
                    value2 = video.getId();
                    break;
                case 2:
                case 3:
                    baseRequest = ApiUtils.addUserParam(Ion.with(activity)
                                    .load(url)
                                    .setTimeout(15000)
                            , "user_id");
                    value2 = video.getId();
                    break;
            }

            return baseRequest != null ? (Builders.Any.B) baseRequest.setBodyParameter(name, value2) : null;
        }

        @Override
        public void onSuccess(JSONObject result, String requestUrl) throws JSONException {
            // 0: create stream link, 1: view counter, 2: add favourite, 3: remove favourite
            int value = -1;
            switch (requestUrl) {
                case "https://app-backend.example/index.php/data_model/video/Video_channel/add_video_counter":
                    value = 1;
                    break;
                case "https://app-backend.example/index.php/data_model/video/Video_channel/add_favourite_video":
                    value = 2;
                    break;
                case "https://app-backend.example/index.php/data_model/video/Video_channel/remove_favourite_video":
                    value = 3;
                    break;
                case "https://app-backend.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                    value = 0;
                    break;
            }

            // Stream-link and counter replies count as success only when status is the string
            // "true". The favourite replies below use optBoolean, which accepts the JSON boolean
            // or the string "true".
            switch (value) {
                case 0:
                    try {
                        if (result.optString("status").equals("true")) {
                            // Play errors, such as a missing data object, are caught below and
                            // only printed.
                            JSONObject jsonObject = result.optJSONObject("data");
                            String data = jsonObject.optString("link");
                            AppUtils.playVideo(activity, data, "stream");
                        } else {
                            onError(result.getString("message"), requestUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (result.optString("status").equals("true")) {
                        // The counter is bumped once, on the first confirmed view. A views value
                        // of "41" becomes "42" and is_viewed becomes "1". A views value that is
                        // not numeric throws NumberFormatException out of this method.
                        if (!video.getIs_viewed().equals("1")) {
                            video.setIs_viewed("1");
                            video.setViews(String.valueOf(Integer.valueOf(video.getViews()) + 1));
                        }
                    } else {
                        // getString throws JSONException when message is missing, and the throws
                        // clause passes it on to the caller.
                        onError(result.getString("message"), requestUrl);
                    }
                    break;
                case 2:
                case 3:
                    if (result.optBoolean("status")) {
                        // The request URL, not the reply, decides whether the add or the remove
                        // outcome is applied.
                        if (requestUrl.equals("https://app-backend.example/index.php/data_model/video/Video_channel/add_favourite_video")) {
                            favouriteView.setImageResource(R.drawable.ibt_star_color);
                            listener.onFavouriteChanged(position, "1");
                            // The server's message only decides whether a toast is shown. The
                            // toast text comes from local string resources.
                            if (!TextUtils.isEmpty(result.optString("message"))) {
                                AppUtils.showToast(activity, activity.getString(R.string.video_added_to_favourite_list), Toast.LENGTH_LONG);
                            }
                        } else {
                            favouriteView.setImageResource(R.drawable.ibt_star_grey);
                            listener.onFavouriteChanged(position, "0");
                            if (!TextUtils.isEmpty(result.optString("message"))) {
                                AppUtils.showToast(activity, activity.getString(R.string.video_removed_from_favourite_list), Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        // The whole reply is passed as the message. onError ignores the message
                        // and reverts the star according to the URL.
                        onError(result.toString(), requestUrl);
                    }
                    break;

            }

        }

        @Override
        public void onError(String message, String requestUrl) {
            // Reverts the star that the click flipped early and reports the opposite state. A
            // failed add goes back to grey with "0", and a failed remove goes back to colored with
            // "1". Errors from any other URL change nothing.
            if (requestUrl.equals("https://app-backend.example/index.php/data_model/video/Video_channel/add_favourite_video")) {
                favouriteView.setImageResource(R.drawable.ibt_star_grey);
                listener.onFavouriteChanged(position, "0");
            } else if (requestUrl.equals("https://app-backend.example/index.php/data_model/video/Video_channel/remove_favourite_video")) {
                favouriteView.setImageResource(R.drawable.ibt_star_color);
                listener.onFavouriteChanged(position, "1");
            }
        }

        /**
         * Trims the text, splits it on whitespace and returns the first token's text that follows
         * watch?v=, /videos/, embed/, youtu.be/ or /v/, or their URL-encoded forms. The match
         * stops at #, &, ? or a newline. For "watch?v=abc123&t=5" it returns "abc123", and with no
         * match it returns null.
         */
        public String extractYoutubeId(String url) {
            String temp = url.trim();
            String[] temp_array = temp.split("\\s+");
            String youtubeURL = temp_array[0];
            String vID = null;
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*", Pattern.MULTILINE);

            for (int i = 0; i < temp_array.length; i++) {
                Matcher matcher = compiledPattern.matcher(temp_array[i]);
                if (matcher.find()) {
                    vID = matcher.group();
                    break;
                }
            }

            return vID;
        }

    }

    /**
     * A subject row that shows only a title, a description line and a thumbnail, and opens the
     * detail screen.
     */
    public class SubjectVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, dayView;
        public ImageView thumbnailView;
        public RelativeLayout rowLayout;

        public SubjectVideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.ibt_single_sub_vd_tv_title);
            dayView = view.findViewById(R.id.ibt_single_sub_vd_tv_day);
            thumbnailView = view.findViewById(R.id.ibt_single_sub_vd_iv);
            rowLayout = view.findViewById(R.id.ibt_single_sub_vd_RL);
        }

        public void bind(Video item) {

            // The description text is shown in dayView.
            dayView.setText(item.getVideo_desc());
            titleView.setText(item.getVideo_title());

            if (thumbnailView.getTag() != item) {
                thumbnailView.setImageDrawable(null);
            }
            thumbnailView.setTag(item);
            Ion.with(activity)
                    .load(Uri.parse(item.getThumbnail_url()).toString())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            if (e == null && bitmap != null && thumbnailView.getTag() == item) {
                                thumbnailView.setImageBitmap(bitmap);
                            }
                        }
                    });

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail screen as a type "1" reasoning row but adds no PAGE
                    // extra.
                    Intent intent = new Intent(activity, Video_Detail_IBT.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "video");
                    activity.startActivity(intent);
                }
            });
        }
    }
}
