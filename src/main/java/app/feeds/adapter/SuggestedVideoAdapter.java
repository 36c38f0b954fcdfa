/*
 * Binds a list of Video items into rows that show a title and, when enabled, a thumbnail, and
 * turns a row tap into playback chosen by the video's type string. Each VideoViewHolder owns an
 * ApiCaller and acts as its callback. bind stores the current video. The click handler picks a
 * local file, a stream-link request or a player screen. createCall builds the request for
 * whichever endpoint was asked for, and onSuccess handles its JSON reply. A separate counter
 * request marks an unviewed video as viewed and adds one to its view count once the server answers
 * with status "true".
 */
package app.feeds.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.Vimeo.VimeoPlayer;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;

import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.offline.download.OfflineDownloadManager;

import common.ApiUtils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tonyodev.fetch.Fetch;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedVideoAdapter extends RecyclerView.Adapter<SuggestedVideoAdapter.VideoViewHolder>
{
    /**
     * The adapter reads this list on every bind and item count; it is stored as passed, not
     * copied, so changes to it show only after the adapter is notified.
     */
    public ArrayList<Video> videos;
    /**
     * When false, bind hides each thumbnail with GONE, so the thumbnail takes no space in the row.
     */
    public boolean showThumbnails;
    /**
     * Used as the context for each holder's ApiCaller, the Ion requests, playback and the
     * VimeoPlayer launch; downloaded files are looked up under its files directory.
     */
    public Activity activity;
    public ApiCaller linkRequester;

    public SuggestedVideoAdapter(Activity activity, ArrayList<Video> videos, boolean showThumbnails) {
        this.activity = activity;
        this.videos = videos;
        this.showThumbnails = showThumbnails;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = ApiUtils.inflate(parent, R.layout.single_row_suggested_video_feeds, parent, false);
        return new VideoViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Rebinding a recycled holder replaces its video, so a later tap on that row refers to the
        // new item.
        holder.bind(videos.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Each holder has its own ApiCaller with itself as the callback. A link response acts on whichever
     * video the holder is bound to when it arrives; a counter response acts on the video it was requested for.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback
    {
        public View rowView;
        public TextView titleTextView, descriptionTextView;
        public ImageView thumbnailImage;
        /**
         * The video the row currently shows; the click handler and the link request read this
         * field when they run, not when bind ran.
         */
        public Video video;
        /**
         * Must be set before the counter call, because createCall reads its id to build the
         * request body.
         */
        private Video counterVideo;
        public ApiCaller linkRequester;
        public VideoViewHolder(@NonNull View itemView)
        {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTV);
            descriptionTextView = itemView.findViewById(R.id.descriptionTV);
            thumbnailImage = itemView.findViewById(R.id.videoImage);
            rowView = itemView;
            linkRequester = new ApiCaller(this, activity);
        }

        // Returns the video id from the first whitespace-separated token that matches, or null.
        public String extractYoutubeId(String url)
        {
            String delims = "\\s+";
            // url must be non-null; splitting the trimmed text on runs of whitespace lets a URL be
            // found inside a sentence, and an empty string yields one empty token that never
            // matches.
            String[] split = url.trim().split(delims);
            String delimitedUrl = "";
            delimitedUrl = split[0];
            // The lookbehind needs one of the listed prefixes, plain or percent-encoded, right
            // before the id, and the id runs until #, &, ? or a newline.
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.MULTILINE);
            int tokenCount = split.length;
            for (int i = 0; i < tokenCount; i++) {
                Matcher matcher = compiledPattern.matcher(split[i]);
                if (matcher.find()) {
                    return matcher.group();
                }
            }

            return null; }




        public void bind(Video v)
        {
            this.video = v;
            titleTextView.setText(v.getVideo_title());
            // The thumbnail is still requested when hidden; Ion shows the default picture if the
            // load fails.
            thumbnailImage.setVisibility(showThumbnails ? View.VISIBLE : View.GONE);
            ((Builders.IV.F) Ion.with(thumbnailImage)
                    .error(R.mipmap.default_pic))
                    .load(v.getThumbnail_url());
            // The listener is replaced on each bind and reads the video field at tap time, since
            // the click parameter v is the View, not the Video.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // For type "0", a finished download plays from the files directory, while a
                    // download still running or queued, or no offline record at all, asks the
                    // server for a stream link; any other status does nothing.
                    if (video.getVideo_type().equals("0"))
                    {
                        offlineData info = OfflineDownloadManager.findOfflineData(video.getId(), "Videos", activity, video.getId());
                        // A record without request info is given one from the downloader so its
                        // status can be checked below; if it is still null afterwards, the tap
                        // starts nothing for this type.
                        if (info!=null && info.getRequestInfo()==null) {
                            ApiUtils.attachRequestInfo(info, OfflineDownloadManager.getDownloader());
                        }
                        if(info!=null) {
                            // status 903 plays the downloaded file; 900 and 901 request a stream link
                            if (info.getRequestInfo()!=null && info.getRequestInfo().getStatus() == Fetch.STATUS_DONE)
                                AppUtils.playVideo(activity, activity.getFilesDir() + "/" + info.getLink(), "stream");
                            else if (info.getRequestInfo() != null && (info.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || info.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED))
                            {
                                linkRequester.callApi("https://portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                            }
                        }
                        else
                            linkRequester.callApi("https://portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                    }
                    else if (video.getVideo_type().equals("3"))
                    {
                        // The second chain below matches only "1" and "2", so types "0" and "3"
                        // start one player at most.
                        AppUtils.playVideo(activity, (video.getURL()), "vimeo_video_stream");

                    }
                    if (video.getVideo_type().equals("1")) {
                        AppUtils.playVideo(activity, video.getURL(), video);
                        String summary = video.getURL() + "\n" + String.valueOf(video);
                    }
                    else if(video.getVideo_type().equals("2"))
                    {
                        Intent intent=new Intent(activity, VimeoPlayer.class);
                        String[] split = video.getURL().split("/");
                        intent.putExtra("vimeo_id", split[3]);
                        activity.startActivity(intent);
                    }
                    // This check runs after the type branches whatever they did, and asks for a
                    // count only while the video is unviewed.
                    if(video.getIs_viewed().equals("0"))
                    {
                        counterVideo = video;
                        linkRequester.callApi("https://portal.example/index.php/data_model/video/Video_channel/add_video_counter", false);
                    }
                }
            });
        }

        @Override
        public void onSuccess(JSONObject response, String endponit) throws JSONException
        {
            switch (endponit)
            {
                case "https://portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                    try
                    {
                        // A reply whose status is not "true" goes to onError with its message; a
                        // missing data object or message throws, and the catch below prints the
                        // exception.
                        if(response.optString("status").equals("true")) {
                            JSONObject data = response.optJSONObject("data");
                            String link = data.optString("link");
                            AppUtils.playVideo(activity, link, "stream");
                        }
                        else
                        {
                            onError(response.getString("message"), endponit);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case "https://portal.example/index.php/data_model/video/Video_channel/add_video_counter":
                    if(response.optString("status").equals("true"))
                    {
                        // This check stops a repeated reply from counting twice; views must be an
                        // integer string, so "41" becomes "42".
                        if(!counterVideo.getIs_viewed().equals("1")) {
                            counterVideo.setIs_viewed("1");
                            counterVideo.setViews(String.valueOf(Integer.valueOf(counterVideo.getViews()) + 1));
                        }
                    }
                    else
                    {
                        // Unlike the link branch, this is outside a try, so a reply without a
                        // message throws JSONException out of onSuccess.
                        onError(response.getString("message"), endponit);
                    }
                    break;
            }
        }

        @Override
        public void onError(String error, String endponit)
        {

        }

        @Override
        public Builders.Any.B createCall(String endpoint)
        {
            // Stays null for any endpoint not named in the switch.
            Builders.Any.B requestBuilder = null;
            switch (endpoint)
            {
                case "https://portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                    // The link request sends the bound video's URL as the name parameter.
                    requestBuilder = (Builders.Any.B) Ion.with(activity)
                            .load(endpoint)
                            .setBodyParameter("name", video.getURL());
                    break;
                case "https://portal.example/index.php/data_model/video/Video_channel/add_video_counter":
                    // The counter request has a 15000 ms timeout, gets the user parameter added
                    // under user_id, and sends the id of counterVideo.
                    requestBuilder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                            .load(endpoint)
                            .setTimeout(15000),
                            "user_id")
                            .setBodyParameter("video_id",counterVideo.getId());
                    break;

            }
            return requestBuilder;
        }
    }

}
