/*
 * Shows one video with its details, comments, related videos and offline-download controls, and
 * handles every action on it through ApiCaller. onCreate reads the video and the screen mode from
 * the Intent extras, then either binds the passed Video or fetches it by id first.
 * bindVideoDetails fills the views, starts the YouTube player or shows the thumbnail, and wires
 * the click handlers. ApiCaller is given this activity as its callback: createCall builds the Ion
 * request for each endpoint URL, and onSuccess and onError switch on the same URL strings to
 * handle the result. Comment paging shares lastCommentId, comments and the loading flag between
 * the scroll listener, onSuccess and showComments, and download state arrives through onProgress
 * and onComplete.
 */
package com.LorriZa.main.app.video.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.Vimeo.VimeoPlayer;
import com.LorriZa.main.app.Feeds.Activity.YouTubeVideoPlayer;
import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;
import com.nex3z.flowlayout.FlowLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.video.youtube.overlay.VideoDetailPlayer;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.offline.download.OfflineDownloadManager;
import app.chat.CommentAdapter;
import app.chat.VideoAdapter;
import app.video.study.TagVideoFragment;
import common.ApiUtils;
import com.tonyodev.fetch.request.RequestInfo;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiCaller.ApiCallback, so all network results arrive on this instance. It is
 * also its own download ProgressListener2, so download progress updates the download icon, delete
 * icon, message and progress bar on this screen.
 */
public class Video_Detail_IBT extends AppCompatActivity implements ApiCaller.ApiCallback, OfflineDownloadManager.ProgressListener2 {

    /**
     * The video on screen. It is replaced by the parsed response when get_single_video_data
     * succeeds, and createCall reads it for most request bodies, so it must be set before any
     * like, counter or video comment request goes out.
     */
    public Video video;
    public TextView subTitle, descriptionTV, title, likeTV, viewTV, no_comment, uploaded_date;
    public LinearLayout likeClickLayout, commentLayout, detailLayout, errorLayout, taggedPeopleLayout, writeCommentLayout;
    public NestedScrollView videoScrollView;
    public RecyclerView commentrecylerView, videoRecyclerView;
    public RelativeLayout videoplayerRL, videoparentRL, commentsparentRL, actionsRL;
    public ImageView videoImage, downloadIV, deleteIV, expandIV;
    public VideoDetailPlayer customPlayer;
    public YouTubePlayerView youtubePlayerView;
    public EditText write_comment;
    public ImageButton submit_comment;
    public ProgressBar downloadProgressBar;
    public Activity activity;
    public TextView messageTV;
    public ApiCaller networkCall;
    public Button retryButton;
    public FlowLayout taggedPeopleFlow;
    public ClickableSpan readmoreclick, readlessclick;
    /**
     * Set to this activity in initViews and passed to observeProgress, so every observed download
     * reports back to onProgress and onComplete here.
     */
    public OfflineDownloadManager.ProgressListener2 savedofflineListener;
    /**
     * type "comment_list" turns the screen into a single comment thread keyed by extraVideoId and
     * parentCommentId. page "feed" makes the player read getURL instead of getFile_url. An empty
     * lastCommentId means the next comments response replaces the list instead of extending it.
     * retryUrl is what the retry button requests again.
     */
    public String relatedVideoId, commentText, selectedTagsCsv, tagNamesCsv, type = "", commentError, page, lastCommentId, retryUrl, parentCommentId, extraVideoId;

    public LinearLayoutManager commentLayoutManager;
    public boolean commentsEnabled = false;

    /**
     * Tracks whether the expand icon last opened the related-video list; it is read and written
     * only through isFlag and setFlag.
     */
    public boolean flag = false;

    public ArrayList<String> selectedTags;
    public ArrayList<String> tagNames;

    public ArrayList<Video> videoList;
    public VideoAdapter videoAdapter;
    public CommentAdapter commentAdapter;
    /**
     * Shared by the paging scroll listener, the comments branch of onSuccess and showComments.
     * Later pages are appended to this same list object, while a first-page response swaps in a
     * new list that showComments hands to a new CommentAdapter.
     */
    public List<Comment> comments = new ArrayList<>();
    public AppPreferences appPreferences = AppPreferences.getInstance();

    /**
     * lastLoadPosition is the item count at which paging was last unlocked. It is reset to 0 after
     * a new comment is posted, so paging starts over from the first page.
     */
    public int visibleItemCount, lastLoadPosition;
    /**
     * The scroll listener stores the attached child count in firstVisibleItem, the adapter's total
     * item count in lastVisibleItem and the first visible position in visibleItemCount.
     * visibleThreshold is the slack of 5 rows added to that position.
     */
    public int firstVisibleItem, visibleThreshold = 5, lastVisibleItem;
    public String searchQuery = "";

    /**
     * Starts true, so no page request fires until the scroll listener first sees more than 10
     * items and unlocks paging. It is set true again when a page is requested and cleared only
     * once the item count grows past lastLoadPosition.
     */
    public boolean loading = true;

    public TextView floatingText;

    /**
     * The Runnable is kept in a field so that removeCallbacks matches the exact instance that
     * postDelayed queued.
     */
    private final Handler floatingHandler = new Handler();
    private final Runnable floatingMover = new Runnable() {
        @Override
        public void run() {
            moveFloatingText();
        }
    };

    /**
     * Registers the player view as a lifecycle observer of this activity, inflates
     * custom_player_ui over it, and passes both to a VideoDetailPlayer together with the id pulled
     * out of the video URL. The method ends by placing the floating text and starting its
     * repositioning loop.
     */
    private void initPlayer(YouTubePlayerView youTubePlayerView) {
        getLifecycle().addObserver(youTubePlayerView);
        View customPlayerUi = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        // page must be non-null here because equalsIgnoreCase is called on it. With page "feed"
        // the id comes from getURL, otherwise from getFile_url.
        if (page.equalsIgnoreCase("feed")) {
            customPlayer = new VideoDetailPlayer(this, this, customPlayerUi, youTubePlayerView, extractYoutubeId(video.getURL()));
        } else
            customPlayer = new VideoDetailPlayer(this, this, customPlayerUi, youTubePlayerView, extractYoutubeId(video.getFile_url()));
        youTubePlayerView.addYouTubePlayerListener(customPlayer);
        moveFloatingText();
    }

    /**
     * Looks up every view from video_description_detail, so it must run after setContentView and
     * before anything touches the view fields; onCreate calls it before reading the Intent extras.
     * It also creates the layout manager that the comment scroll listener queries and wires the
     * retry and expand buttons.
     */
    private void initViews() {
        title = findViewById(R.id.ibt_frag_watch_title);
        youtubePlayerView = findViewById(R.id.youtube_player_view);
        errorLayout = findViewById(R.id.errorLL);
        videoScrollView = findViewById(R.id.videoSV);
        retryButton = findViewById(R.id.tryAgainBtn);
        detailLayout = findViewById(R.id.detailLL);
        descriptionTV = findViewById(R.id.ibt_frag_watch_desc);
        subTitle = findViewById(R.id.ibt_frag_watch_subtitle);
        videoImage = findViewById(R.id.video_image);
        videoplayerRL = findViewById(R.id.videoplayerRL);
        videoparentRL = findViewById(R.id.videoparentRL);
        commentsparentRL = findViewById(R.id.commentsparentRL);
        likeTV = findViewById(R.id.likeTV);
        viewTV = findViewById(R.id.viewTV);
        likeClickLayout = findViewById(R.id.likeClickRL);
        commentrecylerView = findViewById(R.id.recycler_view);
        write_comment = findViewById(R.id.writecommentET);
        taggedPeopleLayout = findViewById(R.id.taggedpeopleLL);
        taggedPeopleFlow = findViewById(R.id.taggedpeopleFL);
        AppUtils.setupEditText(write_comment);
        submit_comment = findViewById(R.id.postcommentIBtn);
        no_comment = findViewById(R.id.no_comment);
        commentLayout = findViewById(R.id.comment_layout);
        uploaded_date = findViewById(R.id.date);
        writeCommentLayout = findViewById(R.id.writecommentLL);
        commentLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        commentrecylerView.setLayoutManager(commentLayoutManager);
        actionsRL =  findViewById(R.id.actionsRL);
        downloadIV =  findViewById(R.id.downloadIV);
        messageTV =  findViewById(R.id.messageTV);
        deleteIV =  findViewById(R.id.deleteIV);
        downloadProgressBar =  findViewById(R.id.downloadprogessPB);
        expandIV = findViewById(R.id.ibt_frag_watch_video_expand);
        videoRecyclerView = findViewById(R.id.ibt_frag_watch_RV);
        // onCreate replaces this empty list with the "video_list" extra, which may be null, and
        // builds a new list again when the related videos have to be fetched.
        videoList= new ArrayList<>();

        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        savedofflineListener = this;

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryRequest();
            }
        });

        // Each tap flips flag. When flag is true the related list is hidden and the up icon shown;
        // when false the list is shown with the down icon.
        expandIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFlag(Video_Detail_IBT.this)) {
                    expandIV.setImageResource(R.drawable.ibt_up_grey);
                    videoRecyclerView.setVisibility(View.GONE);
                    setFlag(Video_Detail_IBT.this, false);
                } else {
                    expandIV.setImageResource(R.drawable.ibt_down_grey);
                    videoRecyclerView.setVisibility(View.VISIBLE);
                    setFlag(Video_Detail_IBT.this, true);
                }

            }
        });

    }

    /**
     * A screen opened with type "notification" goes to the home screen instead of just closing. A
     * null or empty type, or any other value, simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(type)) {
            finish();
        } else {
            if (type.equalsIgnoreCase("notification"))
                AppUtils.navigateToHome(this);
            else
                finish();
        }
    }

    /**
     * TagVideoFragment.isFirstPageLoaded is a static flag; in this file it is set by
     * notifyCommentAdded. When it is set at resume, the video is fetched again by its current id
     * so that bindVideoDetails runs with fresh data, and the flag is cleared so this happens once.
     * video must be non-null whenever the flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TagVideoFragment.isFirstPageLoaded) {
            relatedVideoId = video.getId();
            networkCall.callApi("https://api.example/index.php/data_model/video/Video_channel/get_single_video_data",true);
            TagVideoFragment.isFirstPageLoaded = false;
        }
    }

    /**
     * Drops the pending floating-text move so the Handler stops calling into this activity once it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        floatingHandler.removeCallbacks(floatingMover);
        super.onDestroy();
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * the ViewPump interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public static String extractYoutubeId(String videoUrl) {
        String videoId = null;
        final String regex = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        String[] s = videoUrl.trim().split("\\s+");
        String videoID = s[0];
        Pattern compiledPattern = Pattern.compile(regex, Pattern.MULTILINE);
        for(int k=0;k<s.length;k++) {
            Matcher matcher = compiledPattern.matcher(s[k]);
            if (matcher.find()) {
                videoId = matcher.group();
                return videoId;
            }
        }
        return videoId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_description_detail);
        AppUtils.setupWindow(this);
        initViews();
        activity = this;
        // Reads the launch extras after initViews. "data" holds the Video and "video_list" the
        // related list, and either may be null. relatedVideoId comes from the "url" extra when
        // that is present, otherwise from the "image" extra. type must be non-null because the
        // branches below call equalsIgnoreCase on it.
        video = (Video) getIntent().getSerializableExtra("data");
        videoList = (ArrayList<Video>) getIntent().getSerializableExtra("video_list");
        relatedVideoId = getIntent().getStringExtra(getIntent().getStringExtra("url")!= null ? "url" : "image");
        type =  getIntent().getStringExtra("type");
        page = getIntent().getStringExtra("PAGE");
        extraVideoId = getIntent().getStringExtra("video_id");
        parentCommentId = getIntent().getStringExtra("parent_id");
        networkCall = new ApiCaller(this,this);

        // When no id came in, the passed Video is bound directly. When one did, the video is
        // fetched first and bound in onSuccess. comment_list mode hides the video section and
        // loads the comment thread for extraVideoId and parentCommentId.
        if (!type.equalsIgnoreCase("comment_list")) {
            videoparentRL.setVisibility(View.VISIBLE);
            commentsparentRL.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(relatedVideoId))
                bindVideoDetails();
            else
                networkCall.callApi("https://api.example/index.php/data_model/video/Video_channel/get_single_video_data",true);
        } else{
            bindVideoDetails();
            commentLayout.setVisibility(View.VISIBLE);
            videoparentRL.setVisibility(View.GONE);
            commentsparentRL.setVisibility(View.VISIBLE);
            networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/get_video_comment",  true);
        }

        // Comment paging hangs off scrolling. Nothing happens until the last visible row index
        // passes 10. After that, a scroll near the end requests the comments page keyed by
        // lastCommentId, once each time the list has grown.
        commentrecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = commentLayoutManager.getChildCount();
                lastVisibleItem = commentLayoutManager.getItemCount();
                visibleItemCount = commentLayoutManager.findFirstVisibleItemPosition();

                if (lastVisibleItem > 10) {
                    // Paging is unlocked once per growth of the list. With lastLoadPosition 0 and
                    // 20 items, loading turns false and lastLoadPosition becomes 20. No further
                    // unlock happens until the item count passes 20.
                    if (isLoading(Video_Detail_IBT.this) && lastVisibleItem > lastLoadPosition){
                        setLoading(Video_Detail_IBT.this, false);
                        lastLoadPosition = lastVisibleItem;
                    }
                    // A request fires when the item count minus the attached children is no more
                    // than the first visible position plus 5. For example, 20 items, 6 children
                    // and first visible position 10 give 14 <= 15, so a request goes out. The id
                    // of the comment at position count - 1 becomes lastCommentId, and loading is
                    // set true so the request is not repeated.
                    if (!isLoading(Video_Detail_IBT.this) && (lastVisibleItem - firstVisibleItem) <= (visibleItemCount + visibleThreshold) && comments.size() > 0) {
                        if (comments.size() > (lastVisibleItem - 1)) {
                            String topicLastMessageId = comments.get(lastVisibleItem - 1).getId();
                            lastCommentId = topicLastMessageId;
                        }
                        setLoading(Video_Detail_IBT.this, true);
                        networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/get_video_comment",false);
                    }
                }
            }
        });

        // A related list passed in the Intent is shown as it is. Otherwise, outside comment_list
        // mode, a new list is filled by get_videos_for_tag_list in onSuccess.
        if (videoList != null && videoList.size() > 0) {
            videoAdapter = new VideoAdapter(this, videoList, 2,null);
            videoRecyclerView.setAdapter(videoAdapter);
        } else if (!type.equalsIgnoreCase("comment_list")) {
            videoList = new ArrayList<>();
            networkCall.callApi("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list", false);
        }

    }

    /**
     * Android calls this only when the activity declares that it handles the change itself;
     * otherwise the activity is recreated. Landscape puts the player in full screen and hides the
     * details. Portrait leaves full screen, shows the details and reapplies AppUtils.setupWindow,
     * as onCreate does after setContentView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youtubePlayerView.enterFullScreen();
            detailLayout.setVisibility(View.GONE);
        } else {
            youtubePlayerView.exitFullScreen();
            detailLayout.setVisibility(View.VISIBLE);
            AppUtils.setupWindow(this);
        }
    }

    /**
     * Builds the Ion request for each endpoint URL; the strings must match exactly those used in
     * callApi, onSuccess and onError. The like, dislike, counter, single-video, add-comment and
     * tag-list requests carry the user id through ApiUtils.addUserParam. Any other URL yields
     * null.
     */
    @Override
    public Builders.Any.B createCall(String url) {
        switch (url) {
            case "https://api.example/index.php/data_model/video/video_comment/get_video_comment":
                // A video's comments are keyed by video.getId(), while a reply thread is keyed by
                // extraVideoId plus parentCommentId. Both send lastCommentId, which is null or
                // empty for the first page.
                if (!type.equalsIgnoreCase("comment_list")) {
                    return (Builders.Any.B) Ion.with(this).
                            load(url).setTimeout(10000).setBodyParameter(
                            "video_id", video.getId()).setBodyParameter("last_comment_id", lastCommentId);
                }else {
                    return (Builders.Any.B) Ion.with(this).
                            load(url).setTimeout(10000).setBodyParameter(
                            "video_id", extraVideoId).setBodyParameter("parent_id", parentCommentId).
                            setBodyParameter("last_comment_id", lastCommentId);
                }
            case "https://api.example/index.php/data_model/video/Video_like/like_video":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                        load(url).setTimeout(15000), "user_id").
                        setBodyParameter("video_id", video.getId());
            case "https://api.example/index.php/data_model/video/Video_like/dislike_video":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                        load(url).setTimeout(15000), "user_id").
                        setBodyParameter("video_id", video.getId());
            case "https://api.example/index.php/data_model/video/Video_channel/add_video_counter":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                        load(url).setTimeout(15000), "user_id").
                        setBodyParameter("video_id", video.getId());
            // relatedVideoId must already hold the id to fetch; onCreate and onResume set it
            // before calling.
            case "https://api.example/index.php/data_model/video/Video_channel/get_single_video_data":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                        load(url), "user_id").setBodyParameter(
                        "video_id", relatedVideoId);
            case "https://api.example/index.php/data_model/video/video_comment/add_comment":
                if (!type.equalsIgnoreCase("comment_list")) {
                    return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                            load(url).setTimeout(10000), "user_id").setBodyParameter(
                            "video_id", video.getId()).setBodyParameter(
                            "comment", write_comment.getText().toString());
                } else {
                    return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                            load(url).setTimeout(10000), "user_id").setBodyParameter(
                            "video_id", extraVideoId).setBodyParameter("parent_id", parentCommentId).setBodyParameter(
                            "comment", write_comment.getText().toString());
                }
            // Sends the video's URL as "name". A successful response carries the playable link
            // under data.link, which onSuccess opens as a stream.
            case "https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                return (Builders.Any.B) Ion.with(this).
                        load(url).setBodyParameter("name", video.getURL());
            // Most filters are sent as fixed empty values or "0". main_cat_id comes from
            // AppPreferences, and related_video_id uses the video's id, or relatedVideoId while no
            // video is loaded.
            case "https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).
                        load(url).setTimeout(15000), "user_id").setBodyParameter(
                        "main_cat_id", AppPreferences.getInstance().getString("main_cat_id")).
                        setBodyParameter("sub_cat", "0").setBodyParameter("last_video_id", "").
                        setBodyParameter("sort_by", "").setBodyParameter("page_segment", "").
                        setBodyParameter("related_video_id", video != null ? video.getId() : relatedVideoId).
                        setBodyParameter("search_content", "");
        }
        return null;
    }

    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {
        // Any response whose status is true first hides the error layout and records its URL as
        // retryUrl. After that, the switch handles each endpoint.
        if (response.optBoolean("status"))
            showErrorState(url,0,0);
        switch (url) {
            case "https://api.example/index.php/data_model/video/video_comment/get_video_comment":
                // A first-page response, where lastCommentId is empty, starts a new list; a later
                // page appends to the existing one. Each element is mapped to a Comment with Gson.
                // A false status goes to onError, and showComments runs in both cases.
                if (response.getString("status").equals("true")) {
                    if (TextUtils.isEmpty(lastCommentId)) {
                        comments = new ArrayList<>();
                    }
                    JSONArray commentsJsonArray = response.getJSONArray("data");
                    for (int j = 0; j < commentsJsonArray.length(); j++) {
                        JSONObject jsonObject1 = commentsJsonArray.getJSONObject(j);
                        Comment comment = new Gson().fromJson(jsonObject1.toString(), Comment.class);
                        comments.add(comment);
                    }

                } else {
                    onError(response.optString("message"), url);
                }
                showComments();
                break;
            case "https://api.example/index.php/data_model/video/Video_channel/get_single_video_data":
                if (response.getBoolean("status")) {
                    // Replaces video with the parsed "data" object and binds it again. That
                    // re-registers every click listener and may start loading comments.
                    video = ApiUtils.parseField(response, "data", new Gson(), Video.class);
                    bindVideoDetails();
                }
                break;
            case "https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                try {
                    if (response.optString("status").equals("true"))
                        AppUtils.playVideo(Video_Detail_IBT.this, response.optJSONObject("data").optString("link"), "stream");
                    else
                        onError(response.getString("message"), url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "https://api.example/index.php/data_model/video/video_comment/add_comment":
                // The input is cleared whatever the outcome. On success, resetting lastCommentId
                // and lastLoadPosition makes the reload start from the first page.
                // notifyCommentAdded sets TagVideoFragment.isFirstPageLoaded, which also makes
                // this screen fetch the video again at its next onResume.
                write_comment.setText("");
                if (response.getString("status").equals("true")) {
                    lastCommentId = "";
                    lastLoadPosition = 0;
                    networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/get_video_comment",true);
                    no_comment.setVisibility(View.GONE);
                    notifyCommentAdded();
                    if (type.equalsIgnoreCase("comment_list"))
                        TagVideoFragment.isFirstPageLoaded = true;
                }
                break;
            case "https://api.example/index.php/data_model/video/Video_like/like_video":
                // The like count was already changed in the click handler before the request.
                // Success only re-enables the button and stores the video; failure goes to
                // onError, which reverts the count.
                likeTV.setEnabled(true);
                if (response.optString("status").equals("true")) {
                    notifyVideoWatched();
                } else {
                    onError(response.getString("message"), url);
                }
                break;
            case "https://api.example/index.php/data_model/video/Video_like/dislike_video":
                likeTV.setEnabled(true);
                if (response.optString("status").equals("true")) {
                    notifyVideoWatched();
                } else {
                    onError(response.getString("message"), url);
                }
                break;
            case "https://api.example/index.php/data_model/video/Video_channel/add_video_counter":
                // On success, flags the view count as changed and stores the video; otherwise
                // reports the server message through onError.
                if (response.optString("status").equals("true")) {
                    notifyVideoCounted();
                } else {

                    onError(response.getString("message"), url);
                }
                break;
            case "https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                // Appends each returned video to videoList and attaches a new VideoAdapter over
                // the whole list.
                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Video video = new Gson().fromJson(jsonObject.toString(), Video.class);
                        videoList.add(video);
                    }
                    videoAdapter = new VideoAdapter(this, videoList, 2, null);
                    videoRecyclerView.setAdapter(videoAdapter);

                }  else
                        onError(response.optString("message"), url);
                break;
        }
    }

    @Override
    public void onError(String error, String url) {
        // Maps the URL to a small key for the like, comment and dislike cases, then checks the
        // message text for the two general error screens. A like failure undoes the earlier +1
        // with updateLikeState(video, 0) unless the server says the video was already liked. A
        // dislike failure puts the +1 back unless the video was already disliked.
        int urlKey;
        switch (url) {
            case "https://api.example/index.php/data_model/video/Video_like/like_video":
                urlKey = 0;
                break;
            case "https://api.example/index.php/data_model/video/video_comment/get_video_comment":
                urlKey = 1;
                break;
            case "https://api.example/index.php/data_model/video/Video_like/dislike_video":
                urlKey = 2;
                break;
            default:
                urlKey = -1;
        }
        switch (urlKey) {
            case 0:
                likeTV.setEnabled(true);
                if (!error.equalsIgnoreCase("Video Already liked.")){
                    updateLikeState(video, 0);
                }

                break;
            case 1:
                // A comment error is kept for showComments, and its URL for retry, only when it
                // hit the first page.
                if (TextUtils.isEmpty(lastCommentId)) {
                    commentError = error;
                    retryUrl = url;
                }
                showComments();
                break;
            case 2:
                likeTV.setEnabled(true);
                if (!error.equalsIgnoreCase("Video Already Disliked."))
                    updateLikeState(video, 1);
                break;
        }
        // The message text picks the error screen. Text containing "Something went wrong" shows
        // the API error with show 1 and type 2. The exact internet error string shows the
        // no-internet screen. In both cases the failed URL becomes retryUrl for the retry button.
        if (error.contains("Something went wrong")){
            showErrorState(url,1,2);
        }
        if (error.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))){
            showErrorState(url,1,1);
        }
    }

    /**
     * Shows the full description followed by an underlined "See Less" link bound to readlessclick.
     * It hides the related-video list while the text is open and switches the expand icon to
     * match.
     */
    public void expandDescription(TextView tv, String desc) {
        tv.setText(String.format("%s %s", desc, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See Less&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(tv, "See Less", readlessclick);
        videoRecyclerView.setVisibility(View.GONE);
        expandIV.setImageResource(R.drawable.ibt_down_grey);
    }

    /**
     * Puts back the shortened text with a "See More" link bound to readmoreclick, and shows the
     * related-video list again.
     */
    public void collapseDescription(TextView tv, String desc) {
        tv.setText(String.format("%s %s", desc, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(tv, "See More", readmoreclick);
        videoRecyclerView.setVisibility(View.VISIBLE);
        expandIV.setImageResource(R.drawable.ibt_up_grey);
    }

    /**
     * Builds two comma-joined strings: selectedTagsCsv gets each selected tag missing from
     * tagNames, and tagNamesCsv gets each tag name missing from selectedTags. With selectedTags
     * [a, b] and tagNames [b, c], the results are "a" and "c". Both strings extend whatever they
     * held before. Each loop reads the other list, so both lists must be non-null when either is
     * non-empty.
     */
    public void submitComment() {
        commentText = AppUtils.getTrimmedText(write_comment);
        if (selectedTags != null && selectedTags.size() > 0) {
            for (String tag : selectedTags) {
                if (!tagNames.contains(tag)) {
                    if (!TextUtils.isEmpty(selectedTagsCsv))
                        tag = selectedTagsCsv + "," + tag;
                    selectedTagsCsv = tag;
                }
            }
        }

        if (tagNames != null && tagNames.size() > 0) {
            for (String tag : tagNames) {
                if (!selectedTags.contains(tag)) {
                    if (!TextUtils.isEmpty(tagNamesCsv))
                        tag = tagNamesCsv + "," + tag;
                    tagNamesCsv = tag;
                }
            }
        }

        // The comment is posted when there is text. Otherwise AppUtils.validateRequired
        // marks the empty field and nothing is posted.
        if (!TextUtils.isEmpty(commentText)) {
            networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/add_comment", true);
        } else if (AppUtils.validateRequired(write_comment)) {
            networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/add_comment", true);
        }
    }

    /**
     * Applies a like (action 1: is_like "1", count + 1) or an unlike (action 0: is_like "0", count
     * - 1) to the given Video. It then colors likeTV blue or black by is_like and writes the count
     * with the right plural. From likes "4", action 1 gives "5 Likes"; from "1", action 0 gives "0
     * Like". Other action values only refresh the display. The likes string must parse as an
     * integer.
     */
    public void updateLikeState(Video video, int action) {
        String likeCount = video.getLikes();
        if (action == 1) {
            video.setIs_like("1");
            likeCount = String.valueOf(Integer.valueOf(likeCount) + 1);
        } else if (action == 0) {
            video.setIs_like("0");
            likeCount = String.valueOf(Integer.valueOf(likeCount) - 1);
        }
        likeTV.setTextColor(video.getIs_like().equals("1") ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.black));
        video.setLikes(likeCount);
        if (video.getLikes().equals("1") || video.getLikes().equals("0"))
            likeTV.setText(video.getLikes() + " Like");
        else
            likeTV.setText(video.getLikes() + " Likes");
    }

    /**
     * Picks a random point inside the player view. When the point is too close to an edge, it is
     * pushed inward by the floating text's own width or height.
     */
    public void moveFloatingText() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Random r = new Random();
        float randomX = r.nextFloat() * youtubePlayerView.getWidth();
        float randomY = r.nextFloat() * youtubePlayerView.getHeight();

        // With a 1000 px wide player and 200 px wide text, x = 50 becomes 250, x = 900 becomes
        // 700, and x = 500 is kept. The same rule applies to y with the heights.
        if (randomX - VideoDetailPlayer.floatingText.getWidth() < 0) {
            randomX += VideoDetailPlayer.floatingText.getWidth();
        } else if (youtubePlayerView.getWidth() - (randomX + VideoDetailPlayer.floatingText.getWidth()) <= 0) {
            randomX -= VideoDetailPlayer.floatingText.getWidth();
        }
        if (randomY - VideoDetailPlayer.floatingText.getHeight() < 0) {
            randomY += VideoDetailPlayer.floatingText.getHeight();
        } else if (youtubePlayerView.getHeight() - (randomY + VideoDetailPlayer.floatingText.getHeight()) <= 0) {
            randomY -= VideoDetailPlayer.floatingText.getHeight();
        }

        // The zero-length animation places the text at the new point at once.
        VideoDetailPlayer.floatingText.animate().x(randomX).y(randomY).setDuration(0).start();

        // move the floating text again every two seconds
        // The next move is posted with a delay through a Handler on the UI thread, so the UI is
        // not blocked and every view update stays on the UI thread. A pending move is dropped
        // first so only one chain runs, and onDestroy drops it when the screen goes away.
        floatingHandler.removeCallbacks(floatingMover);
        floatingHandler.postDelayed(floatingMover, 2000);

    }

    /**
     * Runs when a download finishes. It swaps the download icon for the delete icon, shows the
     * downloaded message and hides the progress bar.
     */
    @Override
    public void onComplete(RequestInfo result, long requestInfo) {
        downloadIV.setVisibility(View.GONE);
        deleteIV.setVisibility(View.VISIBLE);
        messageTV.setVisibility(View.VISIBLE);
        messageTV.setText(R.string.downloaded_offline);
        // Records the finished download under this video's id in the "Videos" group, together with
        // the request's id.
        OfflineDownloadManager.saveOfflineData(video.getId(), video.getURL(), activity, false, true, "Videos", result.getId(),video.getId());
        if (downloadProgressBar.getVisibility() != View.GONE) {
            downloadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the download controls for the status codes handled below. 900 and 901 keep the
     * delete icon and show the pending text or the percentage. 904 offers the reload icon with the
     * error text. 905 resets everything to the initial download icon with progress 0.
     */
    @Override
    public void onProgress(Integer progress, int status, long downloadId) {
        messageTV.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        if (status == 900) {
            downloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.download_pending);
        } else if (status == 905) {
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.GONE);
            downloadIV.setVisibility(View.VISIBLE);
            downloadIV.setImageResource(R.mipmap.download_download);
            deleteIV.setVisibility(View.GONE);
            messageTV.setVisibility(View.INVISIBLE);
        } else if (status == 904) {
            downloadIV.setImageResource(R.mipmap.download_reload);
            downloadIV.setVisibility(View.VISIBLE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.error_in_downloading);
        } else if (status == 901) {
            downloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            if (progress > 0) {
                messageTV.setText("Downloading..." + progress + "%");
            } else
                messageTV.setText(R.string.download_pending);
        }
        // Runs for every status, including after the 905 reset, so the bar always ends at the
        // reported progress.
        downloadProgressBar.setProgress(progress);
    }

    /**
     * Requests the first comment page unless the video reports "0" comments, in which case the
     * empty placeholder is shown. bindVideoDetails makes the same check but also treats an empty
     * count as no comments.
     */
    public void loadComments() {
        if (!video.getComments().equals("0")) {
            networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/get_video_comment", true);
        } else {
            no_comment.setVisibility(View.VISIBLE);
            commentrecylerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these three methods sets one static flag on TagVideoFragment and stores the current
     * video in AppPreferences. Within this activity, only isFirstPageLoaded is read back, in
     * onResume.
     */
    public void notifyCommentAdded() {
        TagVideoFragment.isFirstPageLoaded = true;
        AppPreferences.getInstance().setVideo(video);
    }

    /**
     * Runs after a like or dislike request succeeds.
     */
    public void notifyVideoWatched() {
        TagVideoFragment.isLikeChanged = true;
        appPreferences.setVideo(video);
    }

    /**
     * Runs after the view counter request succeeds.
     */
    public void notifyVideoCounted() {
        TagVideoFragment.isViewCountChanged = true;
        appPreferences.setVideo(video);
    }

    /**
     * Fills the screen from video and wires its click handlers. When video is null, everything
     * except the comment submit listener is skipped. onSuccess calls it again after each
     * single-video fetch, so the tag chips are cleared first and each listener replaces the one
     * set before.
     */
    public void bindVideoDetails() {
        if (video != null) {
            // Comments are requested only when the count is a non-empty string other than "0".
            // allow_comments "0" hides the whole comment section; any other or empty value shows
            // it.
            if (!TextUtils.isEmpty(video.getComments()) && !video.getComments().equals("0")) {
                networkCall.callApi("https://api.example/index.php/data_model/video/video_comment/get_video_comment", true);
            } else {
                no_comment.setVisibility(View.VISIBLE);
                commentrecylerView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(video.getAllow_comments()) && video.getAllow_comments().equals("0")){
                commentLayout.setVisibility(View.GONE);
            } else {
               commentLayout.setVisibility(View.VISIBLE);
            }

            title.setText(video.getVideo_title());
            if (!TextUtils.isEmpty(video.getScreen_tag())){
                taggedPeopleLayout.setVisibility(View.VISIBLE);
                if (taggedPeopleFlow.getChildCount() > 0)
                    taggedPeopleFlow.removeAllViews();
                // The screen tag string is split on commas and each piece becomes a chip, so "a,b"
                // gives two chips.
                String[] tagNames = video.getScreen_tag().split(",");
                if (tagNames.length > 0){
                    for (String tag : tagNames){
                        addTaggedPerson(tag);
                    }
                }
            }else {
               taggedPeopleLayout.setVisibility(View.GONE);
            }
            descriptionTV.setText(video.getVideo_desc());
            // Video type "1" plays inline through the YouTube player. Every other type shows the
            // thumbnail layout instead.
            if (video.getVideo_type().equals("1")) {
                youtubePlayerView.setVisibility(View.VISIBLE);
                videoplayerRL.setVisibility(View.GONE);
               initPlayer(youtubePlayerView);
            } else {
                videoplayerRL.setVisibility(View.VISIBLE);
                youtubePlayerView.setVisibility(View.GONE);
            }

            ((Builders.IV.F) Ion.with(videoImage).error(R.mipmap.default_pic)).load(video.getThumbnail_url());

            // The actions row starts hidden and is shown only for type "0". Offline data without
            // request info gets it attached from the downloader first, and then its status picks
            // the controls, using the states named in the comments below.
            actionsRL.setVisibility(View.GONE);
            if (video.getVideo_type().equalsIgnoreCase("0")) {
                actionsRL.setVisibility(View.VISIBLE);
                offlineData offlineData = OfflineDownloadManager.findOfflineData(video.getId(), "Videos", activity, video.getId());
                downloadIV.setImageResource(R.mipmap.download_download);
                if (offlineData != null && offlineData.getRequestInfo() == null) {
                    ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                }

                if (offlineData != null && offlineData.getRequestInfo() != null) {
                    // The bar is visible whenever progress is below 100, before the status branch
                    // adjusts the other controls.
                    downloadProgressBar.setVisibility(offlineData.getRequestInfo().getProgress() < 100 ? View.VISIBLE : View.GONE);
                    if (offlineData.getRequestInfo().getStatus() == 901 || (offlineData.getRequestInfo().getStatus() == 900 && offlineData.getRequestInfo().getProgress() < 100)) {
                        //running or inprogress
                        downloadIV.setVisibility(View.GONE);
                        deleteIV.setVisibility(View.VISIBLE);
                        // A running download is observed again with this activity as listener, so
                        // onProgress goes on updating the controls after the screen is reopened.
                        OfflineDownloadManager.getInstance().observeProgress(offlineData.getDownloadid(), savedofflineListener);
                    } else if (offlineData.getRequestInfo().getStatus() == 903 && offlineData.getRequestInfo().getProgress() == 100) {
                        //completed
                        messageTV.setText(R.string.downloaded_offline);
                        downloadIV.setVisibility(View.GONE);
                        deleteIV.setVisibility(View.VISIBLE);
                    } else if(offlineData.getRequestInfo().getStatus() == 902 && offlineData.getRequestInfo().getProgress() < 100) {
                        //paused
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadProgressBar.setProgress(offlineData.getRequestInfo().getProgress());
                        deleteIV.setVisibility(View.VISIBLE);
                        downloadIV.setVisibility(View.VISIBLE);
                        downloadIV.setImageResource(R.mipmap.download_pause);
                        messageTV.setText(R.string.download_pasued);
                    } else if(offlineData.getRequestInfo().getStatus() == 904 && offlineData.getRequestInfo().getProgress() < 100) {
                        //failed
                        messageTV.setText(R.string.error_in_downloading);
                        deleteIV.setVisibility(View.VISIBLE);
                        downloadIV.setVisibility(View.VISIBLE);
                        downloadIV.setImageResource(R.mipmap.download_reload);
                    }
                    // Because the surrounding branch already requires request info, the message is
                    // always made visible here.
                    messageTV.setVisibility(offlineData.getRequestInfo() == null ? View.INVISIBLE : View.VISIBLE);
                } else {
                    //video not started downloading
                    downloadIV.setVisibility(View.VISIBLE);
                    downloadIV.setImageResource(R.mipmap.download_download);
                }
            }

            // The delete icon asks for confirmation before removing the offline copy.
            deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDownloadDialog(video, Video_Detail_IBT.this, "Delete Download", "Are you sure you want to delete the download?");
                }
            });

            // For type "0", the tap acts on the stored download state. A running or pending
            // download only shows a toast. A paused one (902) is resumed and a failed one (904)
            // retried, each observed again with this activity as listener. Anything else starts a
            // new download from the storage URL built from video.getURL().
            downloadIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video.getVideo_type().equalsIgnoreCase("0")) {
                        offlineData offlineData = OfflineDownloadManager.findOfflineData(video.getId(), "Videos", Video_Detail_IBT.this, video.getId());
                        if (offlineData != null && offlineData.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                        }
                        if (offlineData != null && (offlineData.getRequestInfo().getStatus() == 901 || offlineData.getRequestInfo().getStatus() == 900)) {
                            //already started downloading
                            Toast.makeText(Video_Detail_IBT.this, R.string.video_download_in_progress, Toast.LENGTH_SHORT).show();
                        } else if (offlineData != null && offlineData.getRequestInfo().getStatus() == 902) {
                            messageTV.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            downloadIV.setVisibility(View.GONE);
                            deleteIV.setVisibility(View.VISIBLE);
                            messageTV.setText(R.string.download_pending);
                            OfflineDownloadManager.getDownloader().resume(offlineData.getRequestInfo().getId());
                            OfflineDownloadManager.getInstance().observeProgress(offlineData.getDownloadid(), getSavedOfflineListener(Video_Detail_IBT.this));
                        } else if (offlineData != null && offlineData.getRequestInfo().getStatus() == 904) {
                            messageTV.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            downloadIV.setVisibility(View.GONE);
                            deleteIV.setVisibility(View.VISIBLE);
                            messageTV.setText(R.string.download_pending);
                            OfflineDownloadManager.getDownloader().retry(offlineData.getDownloadid());
                            OfflineDownloadManager.getInstance().observeProgress(offlineData.getDownloadid(), getSavedOfflineListener(Video_Detail_IBT.this));
                        } else {
                            //start downloading
                            messageTV.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            downloadIV.setVisibility(View.GONE);
                            deleteIV.setVisibility(View.VISIBLE);
                            messageTV.setText(R.string.download_pending);
                            long downloadId = OfflineDownloadManager.getInstance().startDownload(Video_Detail_IBT.this, video.getId(),
                                    "https://s3.ap-south-1.amazonaws.com/media-bucket/ibt_fanwall_videos/" + video.getURL(), video.getURL(), "Videos", video.getId());
                            // A download id of 0 means the download did not start, so the controls
                            // return to the initial download icon and nothing more happens.
                            // Otherwise progress is observed, and the view counter is sent only
                            // when is_viewed is "0".
                            if (downloadId != 0) {
                                OfflineDownloadManager.getInstance().observeProgress(downloadId, getSavedOfflineListener(Video_Detail_IBT.this));
                            } else {
                                //problem in starting download
                                messageTV.setVisibility(View.INVISIBLE);
                                downloadProgressBar.setVisibility(View.GONE);
                                downloadIV.setVisibility(View.VISIBLE);
                                deleteIV.setVisibility(View.GONE);
                                return;
                            }
                            if (video.getIs_viewed().equals("0")) networkCall.callApi("https://api.example/index.php/data_model/video/Video_channel/add_video_counter",false);
                        }
                    }
                }

            });
            // Plays the video by type. Types "3" and "4" open through AppUtils, and type "2" opens
            // VimeoPlayer.
            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (video.getVideo_type().equals("0")) {
                        offlineData offlineData = OfflineDownloadManager.findOfflineData(video.getId(), "Videos", activity, video.getId());
                        if (offlineData != null && offlineData.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                        }
                        // A finished offline copy (903) plays from the app's files directory under
                        // its stored link. A running or pending download, or no offline record at
                        // all, requests a streaming link instead. Any other status plays nothing.
                        if (offlineData != null) {
                            if (offlineData.getRequestInfo() != null && offlineData.getRequestInfo().getStatus() == 903)
                                AppUtils.playVideo(activity, activity.getFilesDir() + "/" + offlineData.getLink(), "stream");
                            else if (offlineData.getRequestInfo() != null && (offlineData.getRequestInfo().getStatus() == 901 || offlineData.getRequestInfo().getStatus() == 900)) {
                                networkCall.callApi("https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                            }
                        } else
                            networkCall.callApi("https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                    } else if (video.getVideo_type().equals("3")) {
                        AppUtils.playVideo(activity, video.getURL(), "vimeo_video_stream");
                    } else if (video.getVideo_type().equals("4")) {
                        AppUtils.openYoutubeVideo(activity, video.getURL());
                    } else if (video.getVideo_type().equals("2")) {
                        Intent intent = new Intent(getApplicationContext(), VimeoPlayer.class);
                        String vimeo_id = (video.getURL().split("/"))[3];
                        intent.putExtra("vimeo_id", vimeo_id);
                        startActivity(intent);
                    }
                    // Runs on every tap whatever the type, including taps that played nothing.
                    networkCall.callApi("https://api.example/index.php/data_model/video/Video_channel/add_video_counter", false);
                }
            });

            // likeTV stays disabled until onSuccess or onError for the like or dislike request
            // enables it again, so repeated taps cannot stack requests. The count changes before
            // the request goes out, and onError reverts it.
            likeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeTV.setEnabled(false);
                    if (video.getIs_like().equals("1")) {
                        updateLikeState(video, 0);
                        networkCall.callApi("https://api.example/index.php/data_model/video/Video_like/dislike_video", false);
                    } else {
                        updateLikeState(video, 1);
                        networkCall.callApi("https://api.example/index.php/data_model/video/Video_like/like_video", false);
                    }
                }
            });

        }

        // Checks connectivity before submitComment runs, and only shows the internet error toast
        // when there is none. This listener is set even when video is null.
        submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    submitComment();
                } else
                    Toast.makeText(getApplicationContext(), R.string.internet_error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Yes removes this video's offline record from the "Videos" group and resets the controls to
     * the initial download icon, with the delete icon and the message hidden. No only dismisses
     * the dialog.
     */
    public void showDeleteDownloadDialog(Video video, Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OfflineDownloadManager.removeOfflineData(video.getId(), "Videos", activity, video.getId());
                        downloadIV.setVisibility(View.VISIBLE);
                        // The bar is hidden and set back to 0 only if it was visible.
                        if (downloadProgressBar.getVisibility() == View.VISIBLE) {
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadProgressBar.setProgress(0);
                        }
                        messageTV.setVisibility(View.INVISIBLE);
                        deleteIV.setVisibility(View.GONE);
                        downloadIV.setImageResource(R.mipmap.download_download);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        // The title view is found through the platform's "alertTitle" id after show(), once the
        // dialog's views exist, and is then centered.
        int identifier = activity.getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = (TextView) alert.findViewById(identifier);
        textView.setGravity(Gravity.CENTER);

        int alertTitle = activity.getResources().getIdentifier("alertTitle", "id", "android");
        ((TextView) alert.findViewById(alertTitle)).setGravity(Gravity.CENTER);
    }


    /**
     * On a first page, where lastCommentId is empty, a new CommentAdapter is built over the
     * current list and the list is shown. On later pages the existing adapter is refreshed
     * instead, so a later page needs a first page to have created that adapter.
     */
    public  void showComments(){
        if (TextUtils.isEmpty(lastCommentId)) {
            if (comments.size() > 0) {
                commentAdapter = new CommentAdapter(comments, this,video);
                commentrecylerView.setAdapter(commentAdapter);
                commentrecylerView.setVisibility(View.VISIBLE);
                no_comment.setVisibility(View.GONE);
            } else {
                // With no comments, the stored error text replaces the placeholder. An API-style
                // error also switches to the full-screen error with retry. Without one, the
                // placeholder stays.
                if (commentError != null)
                    no_comment.setText(commentError);
                no_comment.setVisibility(View.VISIBLE);
                commentrecylerView.setVisibility(View.GONE);

                if (commentError != null && commentError.contains("Something went wrong")) {
                    showErrorState(retryUrl, 1, 2);
                }
            }
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static accessors that read and write an instance's flag and loading fields; each setter
     * returns the value it stored.
     */
    public static boolean isFlag(Video_Detail_IBT video_detail) {
        return video_detail.flag;
    }

    public static boolean setFlag(Video_Detail_IBT video_detail, boolean flag) {
        video_detail.flag = flag;
        return flag;
    }

    public static boolean isLoading(Video_Detail_IBT video_detail) {
        return video_detail.loading;
    }

    public static boolean setLoading(Video_Detail_IBT video_detail, boolean loading) {
        video_detail.loading = loading;
        return loading;
    }

    /**
     * Requests the stored URL again; nothing happens when none is stored. onSuccess records every
     * successful URL through showErrorState, so this may be the most recent request of any kind,
     * not only the failed one.
     */
    public void retryRequest() {
        if (!TextUtils.isEmpty(retryUrl))
            networkCall.callApi(retryUrl, true);
    }
    /**
     * Show error layout based on internet or exception at api level
     */
    public void showErrorState(String endpoint, int show, int type) {
        // Stores the endpoint for retryRequest. Type 1 shows the no-internet image and text, type
        // 2 the API error ones, and any other type leaves them as they are. show 1 replaces the
        // scroll view with the error layout; any other value brings the scroll view back.
        retryUrl = endpoint;
        if (type == 1) {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.no_internet);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.internet_error_message));
        } else if (type == 2) {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.something_went_wrong);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.exception_api_error_message));
        }
        videoScrollView.setVisibility(show == 1 ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Descriptions over 100 characters are cut to their first 100 characters plus "..." and a "See
     * More" link. The two spans switch between the full text and the cut text through
     * expandDescription and collapseDescription. A 150-character description shows 100 characters
     * first and all 150 after a tap. Shorter descriptions are shown as they are. desc must be
     * non-null.
     */
    public void setExpandableText(String desc, final TextView descriptionTv) {
        if (desc.length() > 100) {
            final String tempdesc = desc.substring(0, 100) + "...";
            descriptionTv.setText(new StringBuilder(tempdesc).append(Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")).toString());
            readmoreclick = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    expandDescription(descriptionTv, desc);
                }

            };
            readlessclick = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    collapseDescription(descriptionTv, tempdesc);
                }

            };
            AppUtils.setClickableSpan(descriptionTv, "See More", readmoreclick);

        } else {
            descriptionTv.setText(desc);
        }
    }

    /**
     * Inflates one chip, hides its delete icon, shows the name, tags the view with the name and
     * appends it to the flow layout.
     */
    public void addTaggedPerson(String name) {
        View view =  View.inflate(activity, R.layout.single_textview_people_tag, null);
        TextView tv_name = view.findViewById(R.id.nameTV);
        ImageView deleteIV = view.findViewById(R.id.deleteIV);
        deleteIV.setVisibility(View.GONE);
        tv_name.setText(name);
        view.setTag(name);
        taggedPeopleFlow.addView(view);
    }

    /**
     * Returns the listener set in initViews, which is the activity itself; the download handlers
     * pass it to observeProgress.
     */
    public static OfflineDownloadManager.ProgressListener2 getSavedOfflineListener(Video_Detail_IBT video_detail) {
        return video_detail.savedofflineListener;
    }

    /**
     * Static getters for an instance's download icon, delete icon, message view, ApiCaller and
     * likeTV.
     */
    public static ImageView getDownloadIV(Video_Detail_IBT video_detail) {
        return video_detail.downloadIV;
    }

    public static ImageView getDeleteIV(Video_Detail_IBT video_detail) {
        return video_detail.deleteIV;
    }

    public static TextView getMessageTV(Video_Detail_IBT video_detail) {
        return video_detail.messageTV;
    }

    public static ApiCaller getNetworkCall(Video_Detail_IBT video_detail) {
        return video_detail.networkCall;
    }

    public static TextView getLikeTV(Video_Detail_IBT video_detail) {
        return video_detail.likeTV;
    }



}
