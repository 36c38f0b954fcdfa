package app.course.adapter2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import app.animation.UrlSigner;
import app.api.endpoints.ApiCaller;
import app.course.item.LoadingDialog;
import app.course.purchase.ExamPrepFragment;
import app.db.TestSeriesDbHelper;
import app.media.info.CloudFrontCredentials;
import app.notes.retrofit.AuthErrorHandler;
import app.offline.download.OfflineDownloadManager;
import com.bumptech.glide.Glide;
import app.ui.AppConstants;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Feeds.Activity.Help;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.TestSeriesResultData;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.InstructionData;
import com.LorriZa.main.app.testModule.Model.TestBasicInst;
import com.LorriZa.main.app.testModule.Model.TestSectionInst;
import com.LorriZa.main.app.testModule.Model.TestseriesBase;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;

import androidx.appcompat.widget.PopupMenu;

import com.amulyakhare.textdrawable.TextDrawable;
import common.ApiUtils;
import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.request.RequestInfo;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ApiCaller.ApiCallback, so the same adapter both builds the request (createCall) and
 * consumes the result (onSuccess, onError) for the video-link endpoint. Every entry point casts
 * activity to CourseActivity, so constructing it with any other Activity makes getItemCount throw
 * a ClassCastException.
 */
public class CourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiCaller.ApiCallback {

    /**
     * The host screen, used as Context for inflation, toasts, dialogs and Ion/Glide loads. It is
     * also cast to CourseActivity to read contentType, which picks video or quiz mode in count,
     * create and bind.
     */
    private Activity activity;
    /**
     * Set only by the quiz constructor; the video constructor leaves it null, so quiz mode must
     * only be used with an instance built for quizzes.
     */
    private ArrayList<Quiz_Basic_Info> quizList;
    private ArrayList<Video> videoList;
    /**
     * Replaced by a new dialog at the start of each network request (requestVideoLink,
     * openTestSeriesQuiz, loadTestResults, loadInstructions). Their callbacks hide whatever dialog
     * the field holds when the response arrives.
     */
    LoadingDialog loadingDialog;
    /**
     * Created only by the quiz constructor; an adapter built for videos keeps this null.
     */
    TestSeriesDbHelper testSeriesDbHelper;
    /**
     * Filled by loadTestResults from the server's data array; the quiz constructor starts it
     * empty, the video constructor leaves it null.
     */
    private ArrayList<TestSeriesResultData> resultList;
    /**
     * Written by quiz-row clicks and by the instruction dialog's start button, then read later by
     * the request builders and by the extras put on TestBaseActivity and QuizActivity intents.
     */
    String quiz_id, quiz_name;
    /**
     * VideoHolder declares its own video field, so inside holder methods the bare name means the
     * holder's copy. This adapter-level one is reached as CourseItemAdapter.this.video.
     */
    Video video;
    /**
     * Null until the first video row click. A row click always precedes the request whose response
     * reaches onSuccess, which dereferences it.
     */
    Video linkVideo;
    /**
     * Sent by createCall as the "name" body parameter and by requestVideoLink as the request
     * argument. Click branches assign it from the item's file URL just before calling the API.
     */
    String video_url = "";
    /**
     * Read from the "CourseID" preferences at the start of each video click. The live branch
     * overwrites it with the video id. createCall posts it as "course_id".
     */
    String course_id = "";
    /**
     * Set only by the quiz click paths that go through loadInstructions. It is passed as
     * TOTAL_QUESTIONS when a test is started.
     */
    String totalQuestion = "";
    /**
     * 1 or 2 once the instruction dialog or a language menu sets it; 0 before any of them runs. It
     * is sent as the "Lang" extra to TestBaseActivity.
     */
    private int languageId;
    private ExamPrepItem examPrepItem;
    SinglestudyModel singlestudyModel;
    /**
     * Holds the purchase dialog so its button listeners, which run after create(), can dismiss it.
     */
    AlertDialog accessDialog;
    private ExamPrepFragment examPrepHelper;


    /**
     * Quiz-mode constructor. It also creates the result list and the test-series database helper.
     * videoList stays null, so contentType must not be "video" for this instance.
     */
    public CourseItemAdapter(Activity activity, ArrayList<Quiz_Basic_Info> quizlist, SinglestudyModel singlestudyModel) {
        this.activity = activity;
        this.quizList = quizlist;
        this.testSeriesDbHelper = new TestSeriesDbHelper(activity);
        this.resultList = new ArrayList<>();
        this.singlestudyModel = singlestudyModel;

    }


    /**
     * Video-mode constructor. typeid is accepted but not stored. quizList, resultList and
     * testSeriesDbHelper stay null, so no quiz path may run on this instance.
     */
    public CourseItemAdapter(Activity activity,
                             ArrayList<Video> videoList,
                             String typeid, SinglestudyModel singlestudyModel) {
        this.activity = activity;
        this.videoList = videoList;
        this.singlestudyModel = singlestudyModel;
    }

    @Override
    public int getItemCount() {
        // contentType is re-read on every call, so the count always comes from the list that
        // matches the current mode. That list must be non-null, which ties each mode to its
        // constructor.
        CourseActivity courseActivity = (CourseActivity) activity;

        int size = 0;

        if (courseActivity.contentType.equals("video")) {
            size = videoList.size();
        } else {
            size = quizList.size();
        }
        return size;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored. The holder class follows contentType, which keeps it in step with
        // the casts in onBindViewHolder; switching contentType while old holders are still
        // attached would make those casts fail.
        CourseActivity courseActivity = (CourseActivity) activity;
        if (courseActivity.contentType.equals("video")) {

            View row = LayoutInflater.from(activity).inflate(R.layout.single_item_videos_examprep_new, parent, false);

            return new VideoHolder(row);

        } else {
            View row = LayoutInflater.from(activity).inflate(R.layout.layerthird_single_item, parent, false);

            return new QuizHolder(row);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Same contentType test as in onCreateViewHolder, so the cast below matches the holder
        // type created there.
        CourseActivity courseActivity = (CourseActivity) activity;

        if (courseActivity.contentType.equals("video")) {

            VideoHolder holder = (VideoHolder) viewHolder;
            holder.bindVideo(videoList.get(position), position);
            // The adapter field ends up holding the most recently bound row until an item click
            // replaces it. onSuccess reads linkVideo, which only an item click sets.
            video = videoList.get(position);
        } else {

            QuizHolder quizHolder = (QuizHolder) viewHolder;

            quizHolder.bindQuiz(quizList.get(position), position);

        }

    }

    /**
     * Builds a non-cancelable purchase prompt from hide_dialog. Close and Pay later both dismiss
     * it and back out of the activity. Contact us dismisses it and opens Help. Pay now dismisses
     * it and opens CourseActivity with the "course_invoice" fragment.
     */
    private void showPurchaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The content root is passed only so inflation can resolve layout params; attachToRoot is
        // false, so the builder owns the view.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.hide_dialog, viewGroup, false);
        builder.setView(dialogView);
        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.close);
        Button payNowButton = (Button) dialogView.findViewById(R.id.Pay_now);
        Button payLaterButton = (Button) dialogView.findViewById(R.id.Pay_later);
        Button contactUsButton = (Button) dialogView.findViewById(R.id.contact_us);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onBackPressed keeps the dialog from outliving the activity it
                // is attached to.
                accessDialog.dismiss();
                activity.onBackPressed();
            }
        });
        payLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessDialog.dismiss();
                activity.onBackPressed();
            }
        });
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessDialog.dismiss();
                Intent intent = new Intent(activity, Help.class);
                activity.startActivity(intent);
            }
        });
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessDialog.dismiss();
                // singlestudyModel must be non-null here. With null or empty tiles the button only
                // dismisses the dialog and nothing is opened.
                if (singlestudyModel.getTiles() != null && singlestudyModel.getTiles().size() != 0) {
                    Intent intent = new Intent(activity, CourseActivity.class);
                    intent.putExtra("frag_type", "course_invoice");
                    intent.putExtra("single_study", singlestudyModel);
                    activity.startActivity(intent);
                }
            }
        });
        // The field is assigned before show(), and the listeners read it only when clicked, so
        // they always see this dialog.
        accessDialog = builder.create();
        accessDialog.setCancelable(false);
        accessDialog.show();
    }


    /**
     * Row for one video, also registered as the download progress listener for that row. Its own
     * video field names the item whose download it tracks, which onComplete and the delete dialog
     * use.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements OfflineDownloadManager.ProgressListener2 {

        public static final String TAG = "SubjectVideosHolder";
        ImageView thumbView, lockView;
        TextView titleView, dayView, liveOnView, liveOnDateView;
        RelativeLayout imageLayout, itemLayout;
        androidx.appcompat.app.AlertDialog alertDialog;
        Video video;
        View contentView;
        ImageView iconView;
        TextView captionView, detailView;
        GifImageView liveGif;
        ProgressBar downloadProgress;
        ImageView deleteView;
        TextView downloadView, messageView, showView;
        /**
         * Points at the holder itself; handed to observeProgress so progress and completion
         * callbacks update this row.
         */
        OfflineDownloadManager.ProgressListener2 savedofflineListener;
        RelativeLayout downloadLayout;


        /**
         * Resolves all child views once per holder; bindVideo and the download callbacks only
         * change their state afterwards.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            liveGif = (GifImageView) itemView.findViewById(R.id.liveIV);
            titleView = (TextView) itemView.findViewById(R.id.ibt_single_sub_vd_tv_title);
            dayView = (TextView) itemView.findViewById(R.id.ibt_single_sub_vd_tv_day);
            thumbView = (ImageView) itemView.findViewById(R.id.ibt_single_sub_vd_iv);
            lockView = (ImageView) itemView.findViewById(R.id.locIV);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.ImageRL);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_sub_vd_RL);
            liveOnView = itemView.findViewById(R.id.tv_liveon);
            liveOnDateView = itemView.findViewById(R.id.tv_liveon_date);

            savedofflineListener = this;
            downloadProgress = itemView.findViewById(R.id.downloadprogessPB);
            deleteView = itemView.findViewById(R.id.deleteIV);
            downloadView = itemView.findViewById(R.id.downloadIV);
            messageView = itemView.findViewById(R.id.messageTV);
            showView = itemView.findViewById(R.id.iv_show);

            downloadLayout = itemView.findViewById(R.id.ll_download_view);

        }

        public void bindVideo(final Video video, int position) {
            // Numbers rows from 1, so position 2 shows "3.".
            dayView.setText(String.format("%s.", position + 1));
            titleView.setText(video.getTitle());
            // The tag marks which item this row currently shows. Each Ion callback compares it
            // with the video it was started for and drops images that arrive after the holder was
            // recycled to another item.
            thumbView.setTag(video);
            // The locked branch dims the thumbnail to 0.8; resetting to 1 keeps a recycled holder
            // from carrying that dim onto an unlocked item.
            thumbView.setAlpha(1f);


            // Hidden by default; only the scheduled-live branch and the remaining-time branch
            // below show it again.
            liveOnDateView.setVisibility(View.GONE);
            // Type "5", or type "4" that is not live, shows the scheduled start. getVideo_type()
            // must be non-null, and getIs_live() must be non-null when the type is "4".
            if (video.getVideo_type().equals("5") || ((video.getVideo_type().equals("4") && !video.getIs_live().equals("1")))) {
                // live_on is parsed as a long before formatting. A non-numeric value is caught and
                // printed, and the label, already made visible, keeps whatever text it had.
                try {
                    liveOnView.setVisibility(View.GONE);
                    liveOnDateView.setVisibility(View.VISIBLE);

                    liveOnDateView.setText(AppUtils.formatLiveOn(Long.parseLong(video.getLive_on())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Type "0" items with is_vod "1" and a playtime other than "0" show time left
                // instead of a start date; other cases leave both labels as they were.
                if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {

                    if (!video.getPlaytime().equals("0")) {
                        liveOnView.setVisibility(View.GONE);
                        liveOnDateView.setVisibility(View.VISIBLE);
                        liveOnView.setText("Remaining Time : ");
                        // Parsed as BigInteger and narrowed with intValue(), so "125" passes 125
                        // seconds to formatSeconds. Values beyond int range wrap when narrowed.
                        BigInteger remaining_time = new BigInteger(video.getRemaining_time());


                        // The label is built as HTML so only the formatted time is coloured;
                        // Html.fromHtml turns the font tag into a span.
                        String time = "Remaining Time : " + "<font color='#320C66'> " + AppUtils.formatSeconds(remaining_time.intValue()) + "</font>";
                        liveOnDateView.setText(Html.fromHtml(time));
                    }
                }
            }

            // Listeners are re-attached on each bind. They look up the item by adapter position at
            // click time, not by the bound video.
            setActionListeners();
            // The animated live badge is loaded on every bind; whether it shows is decided just
            // below from is_live.
            Glide.with(activity)
                    .load(R.drawable.live_bg)
                    .into(liveGif);


            // Only is_live equal to "1" shows the badge; null or any other value hides it.
            if (video.getIs_live() != null) {
                if (video.getIs_live().equals("1")) {
                    liveGif.setVisibility(View.VISIBLE);
                } else {

                    liveGif.setVisibility(View.GONE);

                }
            } else {

                liveGif.setVisibility(View.GONE);

            }
            // In single-study mode no lock applies. Download controls appear only for type "0",
            // and the saved download state is restored before the thumbnail loads.
            if (AppPreferences.getInstance().getBoolean("single_study")) {
                if (video.getVideo_type().equals("0")) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.VISIBLE);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                }
                lockView.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);
                imageLayout.setBackground(null);
                // Restores progress, paused, failed or finished state from the stored offline
                // record, and re-subscribes this holder when a download is still running.
                refreshDownloadState(video);
                // Thumbnail is decoded to 480x270 center-cropped with a placeholder for both
                // loading and error; the tag check in the callback keeps stale results off
                // recycled rows.
                Ion
                        .with(activity)
                        .load(Uri.parse(video.getThumbnail_url()).toString())
                        .withBitmap()
                        .resize(480, 270)
                        .centerCrop()
                        .placeholder(R.drawable.landscape_placeholder)
                        .error(R.drawable.landscape_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap image) {
                                if (thumbView.getTag() != video)
                                    return;
                                thumbView.setImageBitmap(image);
                            }
                        });

            }
            else if (singlestudyModel != null && !singlestudyModel.getBasic().getCourse_sp().equalsIgnoreCase("0")) {

                // Only currentUserName "1" applies the per-item lock; any other value shows every
                // item unlocked.
                if (AppConstants.currentUserName.equals("1")) {
                    if (video.getIs_locked().equals("1")) {
                        // Locked items hide download controls and show the lock icon. The
                        // thumbnail still loads, then is dimmed to 0.8 alpha once it arrives.
                        lockView.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        downloadView.setVisibility(View.GONE);


                        Ion
                                .with(activity)
                                .load(Uri.parse(video.getThumbnail_url()).toString())
                                .withBitmap()
                                .resize(480, 270)
                                .centerCrop()
                                .placeholder(R.drawable.landscape_placeholder)
                                .error(R.drawable.landscape_placeholder)
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception error, Bitmap image) {
                                        if (thumbView.getTag() != video)
                                            return;
                                        thumbView.setImageBitmap(image);
                                        thumbView.setAlpha(0.8f);
                                    }
                                });
                    } else {

                        // Unlocked items get the same download-control rule as single-study mode:
                        // visible only for type "0".
                        if (video.getVideo_type().equals("0")) {
                            downloadLayout.setVisibility(View.VISIBLE);
                            downloadView.setVisibility(View.VISIBLE);
                        } else {
                            downloadLayout.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                        }
                        lockView.setVisibility(View.GONE);
                        thumbView.setVisibility(View.VISIBLE);
                        imageLayout.setBackground(null);

                        Ion
                                .with(activity)
                                .load(Uri.parse(video.getThumbnail_url()).toString())
                                .withBitmap()
                                .resize(480, 270)
                                .centerCrop()
                                .placeholder(R.drawable.landscape_placeholder)
                                .error(R.drawable.landscape_placeholder)
                                .asBitmap().
                                setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception error, Bitmap image) {
                                        if (thumbView.getTag() != video)
                                            return;
                                        thumbView.setImageBitmap(image);
                                    }
                                });

                    }

                }

                else {
                    lockView.setVisibility(View.GONE);
                    thumbView.setVisibility(View.VISIBLE);
                    imageLayout.setBackground(null);
                    Ion
                            .with(activity)
                            .load(Uri.parse(video.getThumbnail_url()).toString())
                            .withBitmap()
                            .resize(480, 270)
                            .centerCrop()
                            .placeholder(R.drawable.landscape_placeholder)
                            .error(R.drawable.landscape_placeholder)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception error, Bitmap image) {
                                    if (thumbView.getTag() != video)
                                        return;
                                    thumbView.setImageBitmap(image);
                                }
                            });

                }


            } else {
                lockView.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);
                imageLayout.setBackground(null);
                Ion
                        .with(activity)
                        .load(Uri.parse(video.getThumbnail_url()).toString())
                        .withBitmap()
                        .resize(480, 270)
                        .centerCrop()
                        .placeholder(R.drawable.landscape_placeholder)
                        .error(R.drawable.landscape_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap image) {
                                if (thumbView.getTag() != video)
                                    return;
                                thumbView.setImageBitmap(image);
                            }
                        });

            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stores this row's item in the adapter fields. onSuccess reads linkVideo and
                    // the signed-URL branches below read CourseItemAdapter.this.video, so these
                    // assignments must stay ahead of them.
                    CourseItemAdapter.this.video = video;
                    linkVideo = video;
                    // course_id comes from the "CourseID" preference file, default "" when
                    // missing; createCall posts it with the link request.
                    SharedPreferences preferences = activity.getSharedPreferences("CourseID", Context.MODE_PRIVATE);
                    course_id = preferences.getString("Course_Id", "");
                    // Default text for the type "5" case where the id extractor returns non-null;
                    // later branches replace it before showing other toasts.
                    String msg = "Video url invalid";
                    // Single-study mode routes purely by type, with no lock check. Type "4" goes
                    // to the live screen, "5" to a timed link request, "1"/"2" to a signed URL,
                    // and "0" to a stream, offline file or link request.
                    if (AppPreferences.getInstance().getBoolean("single_study")) {
                        // Type "4": live_status "0" shows a toast, "1" or "2" opens the live
                        // screen with the whole list and this item. A null or other status does
                        // nothing.
                        if (video.getVideo_type().equals("4")) {
                            if (video.getLive_status() != null) {
                                if (video.getLive_status().equals("0")) {
                                    Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                    Intent intent = new Intent(activity, LiveStreamingYoutube.class);
                                    intent.putExtra("video_list", videoList);
                                    intent.putExtra("data", video);
                                    intent.putExtra("type", "video");
                                    activity.startActivity(intent);

                                }
                            }
                        } else if (video.getVideo_type().equals("5")) {

                            // A null is_live ignores the tap. "1" continues to the link checks,
                            // and any other value reports that streaming has not started.
                            if (video.getIs_live() != null) {
                                if (video.getIs_live().equals("1")) {

                                    // A non-null result from the extractor stops here with the
                                    // "Video url invalid" toast. Only a null result goes on to the
                                    // start-time check.
                                    String filepath = AppUtils.extractYoutubeId(video.getFile_url());
                                    if (filepath != null) {

                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                                    } else {

                                        // live_on is compared as epoch milliseconds with
                                        // currentTimeMillis: live_on 1000 and now 2000 sends the
                                        // request, while now 500 shows "Video is not started". A
                                        // non-numeric live_on throws NumberFormatException out of
                                        // onClick.
                                        long startTimetamp = Long.parseLong(video.getLive_on());
                                        if (System.currentTimeMillis() > startTimetamp) {
                                            video_url = video.getFile_url();
                                            // Unlike the other branches, this one replaces the
                                            // preference course_id with the video's id before
                                            // createCall posts it.
                                            course_id = video.getId();
                                            // The endpoint string must match the case in
                                            // createCall, which builds the POST from video_url and
                                            // course_id, and the case in onSuccess, which plays
                                            // the returned link for linkVideo.
                                            new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                            video_url = video.getFile_url();

                                        } else {
                                            msg = "Video is not started";
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        }

                                    }


                                } else {
                                    msg = "Live Streaming not  yet started";
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {


                            // The file URL is signed with a key and signature derived from the
                            // item's token and then passed through the extractor. Playback happens
                            // only when that result is non-null, and the signed URL is what gets
                            // played.
                            String vodpath = AppUtils.extractYoutubeId(UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                    UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                    UrlSigner.getSignature(CourseItemAdapter.this.video.getToken())));

                            if (vodpath != null) {

                                String finalUrl = UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                        UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                        UrlSigner.getSignature(CourseItemAdapter.this.video.getToken()));
                                AppUtils.playVideo(activity, finalUrl, CourseItemAdapter.this.video);

                                String s = finalUrl + "=====" + CourseItemAdapter.this.video;
                            }


                        } else if (video.getVideo_type().equals("0")) {

                            // is_vod "0" plays the file URL directly as a stream. Otherwise a
                            // completed offline copy is preferred over asking the server for a
                            // link.
                            if (video.getIs_vod().equals("0")) {

                                AppUtils.playVideo(activity, video.getFile_url(), "stream");

                            } else {
                                // The record is looked up under the video id in the "Feeds" group;
                                // the same key pair is used by saveOfflineData and
                                // removeOfflineData in the holder.
                                offlineData offlinevideo = OfflineDownloadManager.findOfflineData(video.getId(),
                                        "Feeds", activity, video.getId());

                                // A found record goes to playOfflineFile, which plays only when
                                // the record's request info loads as finished; otherwise the tap
                                // ends with nothing played.
                                if (offlinevideo != null) {

                                    playOfflineFile(video);
                                } else {

                                    video_url = video.getFile_url();
                                    new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);

                                }


                            }

                        }

                    } else {

                        // Outside single-study mode, currentUserName "0" skips lock checks
                        // entirely. Any other value blocks locked items first, in the else branch
                        // further down.
                        if ("0".equals(AppConstants.currentUserName)) {
                            // Type "4" is tested last in each branch, in the final else; all other
                            // types are dispatched here.
                            if (!video.getVideo_type().equals("4")) {
                                if (video.getVideo_type().equals("5")) {

                                    if (video.getIs_live() != null) {
                                        if (video.getIs_live().equals("1")) {

                                            String filepath = AppUtils.extractYoutubeId(video.getFile_url());
                                            if (filepath != null) {

                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                                            } else {

                                                long startTimetamp = Long.parseLong(video.getLive_on());
                                                if (System.currentTimeMillis() > startTimetamp) {
                                                    video_url = video.getFile_url();
                                                    new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);

                                                } else {
                                                    msg = "Video is not started";
                                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                                }

                                            }


                                        } else {
                                            msg = "Live Streaming not  yet started";
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {


                                    String vodpath = AppUtils.extractYoutubeId(UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                            UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                            UrlSigner.getSignature(CourseItemAdapter.this.video.getToken())));

                                    if (vodpath != null) {

                                        String finalUrl = UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                                UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                                UrlSigner.getSignature(CourseItemAdapter.this.video.getToken()));
                                        AppUtils.playVideo(activity, finalUrl, CourseItemAdapter.this.video);

                                        String s = finalUrl + "=====" + CourseItemAdapter.this.video;
                                    }
                                } else if (video.getVideo_type().equals("0")) {

                                    if (video.getIs_vod().equals("0")) {
                                        AppUtils.playVideo(activity, video.getFile_url(), "stream");
                                    } else {
                                        // In this branch a type "0" item with is_vod not "0"
                                        // always requests a fresh link; there is no offline-record
                                        // lookup here, unlike the single-study and unlocked
                                        // branches.
                                        video_url = video.getFile_url();
                                        new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);

                                    }

                                }

                            } else {
                                if (video.getLive_status() != null) {
                                    if (video.getLive_status().equals("0")) {
                                        Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                    } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                        Intent intent = new Intent(activity, LiveStreamingYoutube.class);
                                        intent.putExtra("video_list", videoList);
                                        intent.putExtra("data", video);
                                        intent.putExtra("type", "video");
                                        activity.startActivity(intent);

                                    }
                                }
                            }
                        } else {
                            // A locked item stops here with a purchase message, before any
                            // type-specific handling.
                            if (video.getIs_locked().equalsIgnoreCase("1")) {
                                msg = "Please buy this course or add to my course";
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!video.getVideo_type().equals("4")) {
                                    if (video.getVideo_type().equals("5")) {

                                        if (video.getIs_live() != null) {
                                            if (video.getIs_live().equals("1")) {

                                                String filepath = AppUtils.extractYoutubeId(video.getFile_url());
                                                if (filepath != null) {

                                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                                                } else {


                                                    long startTimetamp = Long.parseLong(video.getLive_on());
                                                    if (System.currentTimeMillis() > startTimetamp) {
                                                        video_url = video.getFile_url();
                                                        new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);

                                                    } else {
                                                        msg = "Video is not started";
                                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                                    }


                                                }


                                            } else {
                                                msg = "Live Streaming not  yet started";
                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {
                                        String vodpath = AppUtils.extractYoutubeId(UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                                UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                                UrlSigner.getSignature(CourseItemAdapter.this.video.getToken())));
                                        if (vodpath != null) {
                                            String finalUrl = UrlSigner.signUrl(CourseItemAdapter.this.video.getFile_url(),
                                                    UrlSigner.getKey(CourseItemAdapter.this.video.getToken()),
                                                    UrlSigner.getSignature(CourseItemAdapter.this.video.getToken()));

                                            AppUtils.playVideo(activity, finalUrl, CourseItemAdapter.this.video);
                                            String s = finalUrl + "=====" + CourseItemAdapter.this.video;
                                        }
                                    } else if (!video.getIs_locked().equals("1") && video.getVideo_type().equals("0")) {
                                        if (video.getIs_vod().equals("0")) {
                                            AppUtils.playVideo(activity, video.getFile_url(), "stream");
                                        } else {
                                            // video_url is set before the offline lookup, so a
                                            // later link request posts this item's file URL even
                                            // if the offline path is taken first.
                                            video_url = video.getFile_url();
                                            offlineData offlinevideo = OfflineDownloadManager.findOfflineData(video.getId(),
                                                    "Feeds", activity, video.getId());

                                            if (offlinevideo != null) {

                                                playOfflineFile(video);
                                            } else {

                                                video_url = video.getFile_url();
                                                new ApiCaller(CourseItemAdapter.this, activity).callApi("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);

                                            }

                                        }

                                    }

                                } else {
                                    if (video.getLive_status() != null) {
                                        if (video.getLive_status().equals("0")) {
                                            Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                        } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                            Intent intent = new Intent(activity, LiveStreamingYoutube.class);
                                            intent.putExtra("video_list", videoList);
                                            intent.putExtra("data", video);
                                            intent.putExtra("type", "video");
                                            activity.startActivity(intent);

                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            });


            // Runs after all the branches above and decides the final lock icon: hidden in
            // single-study mode or for currentUserName "0", otherwise shown exactly when is_locked
            // is "1".
            if (AppPreferences.getInstance().getBoolean("single_study")) {
                lockView.setVisibility(View.GONE);

            } else {
                if (AppConstants.currentUserName.equals("0")) {
                    lockView.setVisibility(View.GONE);
                } else {
                    if (video.getIs_locked().equalsIgnoreCase("1")) {
                        lockView.setVisibility(View.VISIBLE);
                    } else {
                        lockView.setVisibility(View.GONE);

                    }
                }
            }


        }


        /**
         * Marks the row downloaded and saves the offline record with the signed file URL and the
         * download id.
         */
        @Override
        public void onComplete(RequestInfo download, long downloadId) {

            // Switches the row to the finished state: only delete stays actionable, and the
            // message shows the downloaded text.
            downloadView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.downloaded_offline);
            showView.setVisibility(View.GONE);

            // The record is saved under this holder's own video, the one its download button
            // started or its bind re-attached (the adapter-level field holds the last bound or
            // clicked row).
            OfflineDownloadManager
                    .saveOfflineData(video.getId(),
                            UrlSigner.signUrl(video.getFile_url(),
                                    UrlSigner.getKey(video.getToken()),
                                    UrlSigner.getSignature(video.getToken())),
                            CourseItemAdapter.this.activity, false, true, "Feeds", downloadId,
                            video.getId());

            // The bar is hidden only if still shown, so a row already in the finished state is not
            // touched again.
            if (downloadProgress.getVisibility() != View.GONE) {
                downloadProgress.setVisibility(View.GONE);
            }
        }


        @Override
        public void onProgress(Integer progress, int status, long downloadId) {

            // Message and bar are forced visible first, since REMOVED below is the only status
            // that hides them again.
            messageView.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            // Statuses other than these four, such as paused or done, update only the bar value
            // below.
            switch (status) {

                case Fetch.STATUS_ERROR:
                    downloadView.setVisibility(View.VISIBLE);
                    downloadView.setText("Retry!");
                    deleteView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.error_in_downloading);
                    break;
                case Fetch.STATUS_QUEUED:
                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.download_pending);
                    break;
                case Fetch.STATUS_DOWNLOADING:
                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    // A positive value shows a percentage, so 37 gives "Downloading...37%"; 0
                    // shows the pending text.
                    if (progress > 0)
                        messageView.setText("Downloading..." + progress + "%");
                    else
                        messageView.setText(R.string.download_pending);
                    break;
                case Fetch.STATUS_REMOVED:
                    downloadProgress.setProgress(0);
                    downloadProgress.setVisibility(View.GONE);
                    downloadView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                    messageView.setVisibility(View.INVISIBLE);
                    break;
            }


            // Applied after the switch for every status, so for REMOVED the bar takes the reported
            // progress after its reset to 0.
            downloadProgress.setProgress(progress);
        }

        /**
         * Decides from the stored record and its downloader state whether to warn, resume, retry,
         * start fresh or reload the record. url is the already signed download link; video is the
         * item from the clicked row.
         */
        private void startDownload(String url, Video video) {

            String checkDownloadedData = "getOfflineDataIds===========" + video.getId();

            // Same "Feeds" key pair that refreshDownloadState and playOfflineFile use, so all
            // three see the same record.
            offlineData offlineFeed = OfflineDownloadManager
                    .findOfflineData(video.getId(),
                            "Feeds", activity, video.getId());

            // Records loaded without downloader info get it attached first, so the status checks
            // below can read it.
            if (offlineFeed != null && offlineFeed.getRequestInfo() == null) {

                ApiUtils.attachRequestInfo(offlineFeed, OfflineDownloadManager.getDownloader());
            }

            // With request info present, the downloader's status picks the action: downloading or
            // queued only warns, paused resumes, error retries. Any other status, such as done,
            // falls through with no action.
            if (offlineFeed != null && offlineFeed.getRequestInfo() != null) {

                // Prevents a second download for the same item while one is active or waiting.
                if (offlineFeed.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || offlineFeed.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED) {

                    Toast.makeText(activity, R.string.video_download_in_progress, Toast.LENGTH_SHORT).show();
                } else if (offlineFeed.getRequestInfo().getStatus() == Fetch.STATUS_PAUSED) {

                    messageView.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.download_pending);
                    // A paused download is resumed; a failed one (904, below) is retried.
                    OfflineDownloadManager.getDownloader().resume(offlineFeed.getRequestInfo().getId());

                    OfflineDownloadManager.getInstance().observeProgress(offlineFeed.getDownloadid(), savedofflineListener);


                } else if (offlineFeed.getRequestInfo().getStatus() == Fetch.STATUS_ERROR) {

                    messageView.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.download_pending);
                    OfflineDownloadManager.getDownloader().retry(offlineFeed.getDownloadid());

                    OfflineDownloadManager.getInstance().observeProgress(offlineFeed.getDownloadid(), savedofflineListener);


                }
            } else if (offlineFeed == null) {

                // No record exists: the row shows pending immediately, before the download manager
                // is called.
                messageView.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.download_pending);


                long downloadId = 0;
                try {
                    // The file name is the last path segment of the decoded URL, but the index is
                    // counted on the undecoded URL. For ".../a/b%20c.mp4" both splits give five
                    // parts and index 4 yields "b c.mp4". The two counts match only when decoding
                    // adds no slash.
                    downloadId = OfflineDownloadManager.getInstance().startDownload(activity, video.getId(), url, URLDecoder.decode(url, "UTF-8").split("/")[url.split("/").length - 1], "Feeds", video.getId());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {

                    String check = "onClick: " + URLDecoder.decode(url, "UTF-8").split("/")[url.split("/").length - 1];

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String check = "onClick: " + downloadId;


                // A download id of 0 means no download was started. The row is put back to its
                // idle look, with the download button shown only for type "0" items.
                if (downloadId != 0) {
                    OfflineDownloadManager.getInstance().observeProgress(downloadId, savedofflineListener);
                } else {
                    messageView.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                    if (video.getVideo_type().equals("0"))
                        downloadView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);


                }
            } else {

                // Only reached when a record exists but request info is still missing after the
                // attach above; it is loaded directly by download id.
                if (offlineFeed.getRequestInfo() == null) {
                    offlineFeed.setRequestInfo(OfflineDownloadManager.getDownloader().get(offlineFeed.getDownloadid()));

                    if (offlineFeed.getRequestInfo() != null) {

                        // Re-runs the download button's listener, which reads the row item again
                        // and calls startDownload, now with request info present.
                        downloadView.performClick();
                    } else {
                        Toast.makeText(activity, "Something Went Wrong",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }

        /**
         * Asks the video-link service for a playable link for video_url while a loading dialog is
         * shown. Without a network connection it only shows the retry toast.
         */
        private void requestVideoLink(final Video video) {
            if (AppUtils.isNetworkAvailable(activity)) {

                loadingDialog = new LoadingDialog(activity);

                loadingDialog.show();

                PostMCQ.getInstance();
                // Retrofit enqueue delivers onFailure or onResponse later. Both hide the dialog
                // stored in the field at that time, then report or process the result.
                CareerPoint.createService(WebInterface.class).API_REQUEST_VIDEO_LINK(video_url).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {

                        loadingDialog.hide();

                        ApiUtils.handleError(throwable, activity, 0);

                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        loadingDialog.hide();

                        // A null body, as for non-2xx responses, ends the call silently after the
                        // dialog is hidden.
                        if (response.body() != null) {
                            JsonObject linkData = response.body();
                            try {

                                JSONObject responseJson = new JSONObject(linkData.toString());
                                new Gson();
                                String str = activity.getLocalClassName() + " URL ACTIVE LINK : " + responseJson.toString();
                                // The body's status field is compared as a string, so both true
                                // and "true" pass; anything else goes to the auth handler and a
                                // toast.
                                if (responseJson.optString("status").equals("true")) {
                                    String link = "";
                                    JSONObject data = responseJson.optJSONObject("data");
                                    // "link" is preferred over "image". If neither key is present,
                                    // link stays empty and is still signed below. A missing data
                                    // object throws and is not caught by the JSONException
                                    // handler.
                                    if (data.has("link")) {
                                        link = responseJson.optJSONObject("data").optString("link");
                                    } else if (data.has("image")) {
                                        link = responseJson.optJSONObject("data").optString("image");
                                    }
                                    // The three signing values from the response are copied into a
                                    // credentials object alongside the link.
                                    String CloudFront_key = responseJson.optJSONObject("data").optString("CloudFront-Key-Pair-Id");
                                    String CloudFront_Sign = responseJson.optJSONObject("data").optString("CloudFront-Signature");
                                    String CloudFront_Expires = responseJson.optJSONObject("data").optString("CloudFront-Expires");
                                    CloudFrontCredentials credentials = new CloudFrontCredentials();
                                    credentials.setKeyPairId(CloudFront_key);
                                    credentials.setSignature(CloudFront_Sign);
                                    credentials.setExpires(CloudFront_Expires);

                                    // The link is signed with the key and signature derived from
                                    // this video's token, the same derivation the click handler
                                    // uses for types "1" and "2".
                                    String finalUrl = UrlSigner.signUrl(link, UrlSigner.getKey(video.getToken()),
                                            UrlSigner.getSignature(video.getToken()));
                                    String finalLink = activity.getLocalClassName() + " URL FinalUrl : " + finalUrl;
                                    OfflineDownloadManager.findOfflineData(video.getId(), "Feeds", activity, video.getId());
                                } else {
                                    // The auth code goes to the shared handler before the server
                                    // message is toasted. getString throws when "message" is
                                    // absent, and that JSONException is caught below.
                                    AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                                    CourseItemAdapter.this.onError(responseJson.getString("message"),
                                            "https://learnhub.example/index.php/data_model/courses/test_series/get_test_series_with_id");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

            } else {
                // Offline: no request, no dialog, just a long toast.
                Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Restores this row's download controls from the stored record when a holder is bound, and
         * re-subscribes to progress for downloads still running. With no record, nothing is
         * changed.
         */
        public void refreshDownloadState(final Video video) {

            offlineData offlineFeedone = OfflineDownloadManager.findOfflineData(video.getId(),
                    "Feeds", activity, video.getId());
            String checkDownloadedData = "checkDownloadedData===========" + video.getId();

            // Records can be stored without downloader info; attaching it lets the status and
            // progress checks below run.
            if (offlineFeedone != null && offlineFeedone.getRequestInfo() == null) {

                ApiUtils.attachRequestInfo(offlineFeedone, OfflineDownloadManager.getDownloader());

            }

            if (offlineFeedone != null && offlineFeedone.getRequestInfo() != null) {

                // The bar is shown while progress is under 100 and hidden once the file is
                // complete.
                downloadProgress.setVisibility(offlineFeedone.getRequestInfo().getProgress() < 100 ? View.VISIBLE : View.GONE);

                // Active or queued-but-unfinished downloads hide the start button and keep delete
                // available. The holder then observes progress again so the recycled row keeps
                // updating.
                if (offlineFeedone.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING
                        || (offlineFeedone.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED && offlineFeedone.getRequestInfo().getProgress() < 100)) {

                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    // The holder's video is set before subscribing, because onComplete saves the
                    // record under this field when the download finishes.
                    this.video = video;
                    OfflineDownloadManager.getInstance()
                            .observeProgress(offlineFeedone.getDownloadid(), savedofflineListener);

                } else if (offlineFeedone.getRequestInfo().getStatus() == Fetch.STATUS_DONE && offlineFeedone.getRequestInfo().getProgress() == 100) {

                    messageView.setText(R.string.downloaded_offline);
                    downloadView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    showView.setVisibility(View.GONE);
                } else if (offlineFeedone.getRequestInfo().getStatus() == Fetch.STATUS_PAUSED && offlineFeedone.getRequestInfo().getProgress() < 100) {
                    // A paused download shows its current percentage and the paused text. The
                    // download button stays visible for type "0" so it can be resumed through
                    // startDownload.
                    downloadProgress.setVisibility(View.VISIBLE);

                    downloadProgress.setProgress(offlineFeedone.getRequestInfo().getProgress());
                    deleteView.setVisibility(View.VISIBLE);
                    if (video.getVideo_type().equals("0"))
                        downloadView.setVisibility(View.VISIBLE);
                    messageView.setText(R.string.download_pasued);

                } else if (offlineFeedone.getRequestInfo().getStatus() == Fetch.STATUS_ERROR && offlineFeedone.getRequestInfo().getProgress() < 100) {

                    // A failed, unfinished download offers "Retry" through the same button;
                    // startDownload sees STATUS_ERROR and retries it.
                    messageView.setText(R.string.error_in_downloading);
                    deleteView.setVisibility(View.VISIBLE);
                    if (video.getVideo_type().equals("0"))
                        downloadView.setVisibility(View.VISIBLE);

                    downloadView.setText("Retry");
                }


                // Request info was checked non-null on entry and none of the branches clear it, so
                // the message ends up visible here.
                messageView.setVisibility(offlineFeedone.getRequestInfo() == null ? View.INVISIBLE : View.VISIBLE);
            }

        }

        /**
         * Asks before deleting the stored download for the holder's video field, which the delete
         * button sets from the adapter position just before calling this.
         */
        public void showDeleteConfirmation(Context ctx, String title, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setTitle(title)

                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the "Feeds" record for the item and returns the row to its
                            // idle state with the download button visible and progress cleared.
                            dialog.dismiss();
                            OfflineDownloadManager.removeOfflineData(video.getId(),
                                    "Feeds", CourseItemAdapter.this.activity, video.getId());
                            downloadView.setVisibility(View.VISIBLE);
                            showView.setVisibility(View.GONE);
                            downloadProgress.setVisibility(View.GONE);
                            downloadProgress.setProgress(0);
                            messageView.setVisibility(View.INVISIBLE);
                            deleteView.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


            final AlertDialog dialog = builder.create();
            // Button colours can only be set once the dialog has created its buttons, which is why
            // this runs in the show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
            // The title view is looked up by the platform's "alertTitle" id after show(), once the
            // dialog's views exist, and centred.
            int alertTitle = ctx.getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitleText = (TextView) dialog.findViewById(alertTitle);
            alertTitleText.setGravity(Gravity.CENTER);


            TextView textView = (TextView) dialog.findViewById(alertTitle);
            textView.setGravity(Gravity.CENTER);

        }

        /**
         * Plays a downloaded copy from app-private storage. The path is filesDir plus "/" plus the
         * record's link, so link "clip.mp4" plays "<filesDir>/clip.mp4".
         */
        public void playOfflineFile(Video viedoData) {


            offlineData offlinevideo = OfflineDownloadManager.findOfflineData(viedoData.getId(),
                    "Feeds", activity, viedoData.getId());


            // Playback happens only for a record whose request info was missing on entry and which
            // loads from the downloader with status DONE. A record that already carries request
            // info is not played here.
            if (offlinevideo != null && offlinevideo.getRequestInfo() == null) {
                offlinevideo.setRequestInfo(OfflineDownloadManager.getDownloader().get(offlinevideo.getDownloadid()));

                if (offlinevideo.getRequestInfo() != null && offlinevideo.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {


                    AppUtils.playVideo(activity, activity.getFilesDir() + "/" + offlinevideo.getLink(), viedoData, "stream");

                    String s = "onClick: " + activity.getFilesDir() + "/" + offlinevideo.getLink();

                }
            }


        }


        /**
         * Wires the download and delete buttons. Each handler re-reads the item at the holder's
         * current adapter position and stores it in the holder's video field, which
         * startDownload's callbacks and the delete dialog rely on.
         */
        public void setActionListeners() {


            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Sets the holder-level field (the inner class's own video), not the
                    // adapter-level one.
                    video = videoList.get(getAdapterPosition());

                    // A download needs both a download link and a token; the token supplies the
                    // key and signature used to sign the link.
                    if (!TextUtils.isEmpty(video.getDownload_link()) && !TextUtils.isEmpty(video.getToken())) {
                        // Same lock rule as bindVideo: only currentUserName "1" with is_locked "1"
                        // blocks the download.
                        if (AppConstants.currentUserName.equals("1") && video.getIs_locked().equals("1")) {
                            Toast.makeText(activity, "Please buy the course first", Toast.LENGTH_SHORT).show();
                        } else {
                            // The signed download link is what startDownload uses both as the
                            // request URL and as the source of the saved file name.
                            startDownload(UrlSigner.signUrl(video.getDownload_link(),
                                    UrlSigner.getKey(video.getToken()),
                                    UrlSigner.getSignature(video.getToken())), video);

                            String s = UrlSigner.signUrl(video.getDownload_link(),
                                    UrlSigner.getKey(video.getToken()),
                                    UrlSigner.getSignature(video.getToken()));

                        }
                    } else {
                        Toast.makeText(activity, "Download not available.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item is captured before the dialog opens, so the Yes handler removes the
                    // record of the row that was tapped.
                    video = videoList.get(getAdapterPosition());
                    showDeleteConfirmation(CourseItemAdapter.this.activity, "Delete Download", "Are you sure you want to delete the download?");
                }
            });
        }
    }

    /**
     * Builds the Ion request for a callApi URL. Only the video-link endpoint gets a builder,
     * posting video_url as "name" and course_id as "course_id". Any other URL returns null.
     */
    @Override
    public Builders.Any.B createCall(@Nullable String url) {

        // c works as a match flag: it starts nonzero, and only the matching case sets it to 0.
        char c = 65535;
        switch (url) {
            case "https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                c = 0;
                break;
        }
        if (c != 0) {

            return null;
        } else {

            Builders.Any.B builder = Ion.with(activity).load("https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link");
            // Both values are read from the adapter fields when the request is built, so the click
            // branch must assign them before calling callApi.
            return (Builders.Any.B) builder.setBodyParameter("name", video_url).setBodyParameter("course_id", course_id);
        }
    }

    /**
     * Handles the video-link response: on status "true" it signs the returned link with
     * linkVideo's token and plays it as a stream; otherwise it shows the server message. Other
     * endpoints are ignored.
     */
    @Override
    public void onSuccess(JSONObject response, String endPoint) throws JSONException {

        Gson parser = new Gson();

        // Same flag pattern as createCall: only the video-link endpoint sets c to 0 and is
        // processed.
        char c = 65535;
        switch (endPoint) {
            case "https://learnhub.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                c = 0;
                break;
        }
        if (c == 0) {
            try {
                String str = activity.getLocalClassName() + " URL ACTIVE LINK : " + response.toString();
                // A missing data object or any other exception in this block is caught and printed
                // below, so the tap ends without playback or toast.
                if (response.optString("status").equals("true")) {
                    String link = response.optJSONObject("data").optString("link");
                    String CloudFront_key = response.optJSONObject("data").optString("CloudFront-Key-Pair-Id");
                    String CloudFront_Sign = response.optJSONObject("data").optString("CloudFront-Signature");
                    String CloudFront_Expires = response.optJSONObject("data").optString("CloudFront-Expires");
                    CloudFrontCredentials credentials = new CloudFrontCredentials();
                    credentials.setKeyPairId(CloudFront_key);
                    credentials.setSignature(CloudFront_Sign);
                    credentials.setExpires(CloudFront_Expires);

                    // Uses linkVideo, which the last item click set. The stream that plays
                    // belongs to that clicked item.
                    String finalUrl = UrlSigner.signUrl(link, UrlSigner.getKey(linkVideo.getToken()),
                            UrlSigner.getSignature(linkVideo.getToken()));
                    AppUtils.playVideo(activity, finalUrl, linkVideo, "stream");

                } else {
                    // Passes the server's message to onError, which shows it as a toast; getString
                    // throws if "message" is absent, and the catch below handles that.
                    onError(response.getString("message"), endPoint);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the message as a short toast; endPoint is not used.
     */
    @Override
    public void onError(String errorMessage, String endPoint) {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a popup listing the quiz's languages and stores the choice in languageId. The anchor
     * view must be a TextView because its text is replaced with the chosen title.
     */
    public void showQuizLanguageMenu(View view, final QuizModel data) {
        // Initializing the popup menu and giving the reference as current context
        PopupMenu popupMenu = new PopupMenu(activity, view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ((TextView) view).setText(menuItem.getTitle().toString());


                // The title is matched against R.string.hindi and R.string.english, while the menu
                // items come from dialog_choose_language_array. A title matching neither leaves
                // languageId unchanged.
                if (menuItem.getTitle().toString().equals(activity.getString(R.string.hindi))) {
                    languageId = 2;
                } else if (menuItem.getTitle().toString().equals(activity.getString(R.string.english))) {
                    languageId = 1;

                }
                String id = String.valueOf(languageId);
                // Returning false reports the click as not consumed; the selection has already
                // been applied above.
                return false;
            }
        });
        // Ids are read from a comma-separated string: "1" adds array entry 0 and "2" adds entry 1,
        // other ids add nothing. So "1,2" gives two items and "3" gives an empty menu.
        for (int i = 0; i < data.getBasic_info().getLang_id().split(",").length; i++) {
            if (data.getBasic_info().getLang_id().split(",")[i].equals("1")) {
                popupMenu.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            } else if (data.getBasic_info().getLang_id().split(",")[i].equals("2")) {
                popupMenu.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);


            }
        }

        popupMenu.show();
    }

    /**
     * Same language popup as showQuizLanguageMenu, but reads the ids straight from the instruction
     * data's TestBasicInst; the instruction dialog calls it from its language selector.
     */
    public void showLanguageMenu(View view, final TestBasicInst data) {
        // Initializing the popup menu and giving the reference as current context
        PopupMenu popupMenu = new PopupMenu(activity, view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ((TextView) view).setText(menuItem.getTitle().toString());


                if (menuItem.getTitle().toString().equals(activity.getString(R.string.hindi))) {
                    languageId = 2;
                } else if (menuItem.getTitle().toString().equals(activity.getString(R.string.english))) {
                    languageId = 1;

                }
                String id = String.valueOf(languageId);
                return false;
            }
        });
        // Same id mapping as above: "1" adds array entry 0, "2" adds entry 1, anything else is
        // skipped.
        for (int i = 0; i < data.getLang_id().split(",").length; i++) {
            if (data.getLang_id().split(",")[i].equals("1")) {
                popupMenu.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            } else if (data.getLang_id().split(",")[i].equals("2")) {
                popupMenu.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);


            }
        }

        popupMenu.show();
    }

    /**
     * Fetches full test-series data for quiz_id and, if it parses, starts TestBaseActivity using
     * the adapter fields for id, name, question count and language. The i parameter is not read,
     * and quiz is passed only as the test_type extra.
     */
    private void openTestSeriesQuiz(final int i, Quiz_Basic_Info quiz) {
        if (AppUtils.isNetworkAvailable(activity)) {

            loadingDialog = new LoadingDialog(activity);

            loadingDialog.show();

            PostMCQ.getInstance();
            // The request is keyed by the user id, the quiz_id field (not the quiz argument) and
            // the "id" preference, so quiz_id must be set first.
            CareerPoint.createService(WebInterface.class).API_GET_COMPLETE_INFO_TEST_SERIES2(ApiUtils.getUserId(), quiz_id, AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                    loadingDialog.hide();

                    ApiUtils.handleError(throwable, activity, 0);


                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    loadingDialog.hide();

                    if (response.body() != null) {
                        try {

                            JSONObject responseJson = new JSONObject(response.body().toString());
                            Gson jsonParser = new Gson();
                            // Only status "true" continues; other responses go to the auth handler
                            // and nothing opens.
                            if (responseJson.optString("status").equals("true")) {
                                TestseriesBase testseriesBase = null;
                                try {
                                    // A parse failure shows a toast and the test screen is not
                                    // started.
                                    testseriesBase = jsonParser.fromJson(responseJson.toString(), TestseriesBase.class);
                                } catch (Exception e) {
                                    Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The parsed TestseriesBase only acts as a validity check; the
                                // intent carries the adapter fields, not the parsed object.
                                Intent intent = new Intent(activity, TestBaseActivity.class);
                                intent.putExtra("status", false);
                                intent.putExtra("testseriesid", quiz_id);
                                intent.putExtra("testseriesname", quiz_name);
                                intent.putExtra("test_type", quiz);
                                intent.putExtra("TOTAL_QUESTIONS", totalQuestion);
                                intent.putExtra("first_attempt", "1");
                                intent.putExtra("Lang", languageId);
                                activity.startActivity(intent);

                            } else {
                                AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds one row per section to the dialog's list; each row's tag is its 0-based index.
     */
    private void addSectionViews(LinearLayout sectionListLL, InstructionData instructionData) {
        int i = 0;
        for (TestSectionInst testSectionInst : instructionData.getTestSections()) {
            sectionListLL.addView(createSectionView(testSectionInst, i));
            i++;
        }
    }


    /**
     * Inflates one section row and fills it from string fields. The numeric fields go through
     * Float.parseFloat, so a non-numeric or null value throws.
     */
    public LinearLayout createSectionView(TestSectionInst testSectionInst, int index) {
        List<LinearLayout> LL_list = new ArrayList<>();
        LinearLayout LL_rowId = (LinearLayout) View.inflate(activity, R.layout.layout_option_section_list_view, null);

        TextView secNameTV = (TextView) LL_rowId.findViewById(R.id.secNameTV);
        TextView totQuesTV = (TextView) LL_rowId.findViewById(R.id.totQuesTV);
        TextView totTimeTV = (TextView) LL_rowId.findViewById(R.id.totTimeTV);
        TextView maxMarksTV = (TextView) LL_rowId.findViewById(R.id.maxMarksTV);
        TextView markPerQuesTV = (TextView) LL_rowId.findViewById(R.id.markPerQuesTV);
        TextView negMarkPerQuesTV = (TextView) LL_rowId.findViewById(R.id.negMarkPerQuesTV);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        LL_rowId.setLayoutParams(layoutParams);

        // Shows the section name, then its part in parentheses on the next line.
        secNameTV.setText(testSectionInst.getName() + "\n" + "(" + testSectionInst.getSectionPart() + ")");
        totQuesTV.setText(testSectionInst.getTotalQuestions());
        totTimeTV.setText(testSectionInst.getSectionTiming());
        float marksPerQues = Float.parseFloat(testSectionInst.getMarksPerQuestion());
        // Maximum marks are marks per question times question count as floats: "2" and "25" give
        // 50.0.
        maxMarksTV.setText(String.valueOf(marksPerQues * Float.parseFloat(testSectionInst.getTotalQuestions())));
        markPerQuesTV.setText(testSectionInst.getMarksPerQuestion());
        // The displayed negative mark is negative_marks times marks per question: "0.25" and "4"
        // show 1.0.
        float negMarks = Float.parseFloat(testSectionInst.getNegativeMarks());
        negMarkPerQuesTV.setText("" + (negMarks * Float.parseFloat(testSectionInst.getMarksPerQuestion())));

        LL_rowId.setTag(index);
        LL_list.add(LL_rowId);

        return LL_rowId;
    }

    /**
     * Loads the user's result list for quiz_id into resultList, replacing any earlier contents.
     * Nothing is displayed from here.
     */
    private void loadTestResults(Quiz_Basic_Info quiz) {
        if (AppUtils.isNetworkAvailable(activity)) {

            loadingDialog = new LoadingDialog(activity);

            loadingDialog.show();

            PostMCQ.getInstance();
            // Keyed by user id, the quiz_id field and the "id" preference, so quiz_id must already
            // hold the target quiz.
            CareerPoint.createService(WebInterface.class).API_GET_COMPLETE_INFO_TEST_SERIES2_RESULT(ApiUtils.getUserId(), quiz_id, AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                    loadingDialog.hide();

                    ApiUtils.handleError(throwable, activity, 0);


                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    loadingDialog.hide();

                    if (response.body() != null) {
                        try {

                            JSONObject responseJson = new JSONObject(response.body().toString());
                            Gson jsonParser = new Gson();
                            String jsonResponse = responseJson.toString();
                            if (responseJson.optString("status").equals("true")) {
                                JSONArray dataArray = responseJson.optJSONArray("data");
                                // Cleared before refilling, so repeated loads do not add duplicate
                                // results.
                                if (resultList.size() > 0) {
                                    resultList.clear();
                                }

                                // Each array element is parsed with Gson into a
                                // TestSeriesResultData. A missing "data" array makes dataArray
                                // null here.
                                for (int i = 0; i < dataArray.length(); i++) {

                                    TestSeriesResultData testSeriesResultData = jsonParser.fromJson(dataArray.
                                            optJSONObject(i).toString(), TestSeriesResultData.class);
                                    resultList.add(testSeriesResultData);
                                }

                            } else {
                                AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetches instruction data for quiz_id and opens the instruction dialog for this quiz. The
     * quiz click paths set quiz_id, quiz_name and totalQuestion before calling this.
     */
    private void loadInstructions(final Quiz_Basic_Info quiz, final int pos) {
        if (AppUtils.isNetworkAvailable(activity)) {

            loadingDialog = new LoadingDialog(activity);

            loadingDialog.show();

            PostMCQ.getInstance();
            // Request keyed like the other test-series calls: user id, quiz_id field and the "id"
            // preference.
            CareerPoint.createService(WebInterface.class).API_GET_TEST_INSTRUCTION_DATA(ApiUtils.getUserId(), quiz_id, AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                    loadingDialog.hide();

                    ApiUtils.handleError(throwable, activity, 0);


                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    loadingDialog.hide();

                    if (response.body() != null) {
                        try {

                            JSONObject responseJson = new JSONObject(response.body().toString());
                            Gson jsonParser = new Gson();
                            if (responseJson.optString("status").equals("true")) {
                                // getJSONObject throws when "data" is missing; the catch below
                                // only prints it, and no dialog appears.
                                InstructionData instructionData = jsonParser.fromJson(responseJson.getJSONObject("data").toString(), InstructionData.class);
                                showInstructionDialog(instructionData, pos, quiz);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, responseJson.optString("auth_code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a full-screen dialog with the test's basics, per-section rows, a language selector and
     * a start button. It is shown before being filled, and the views are populated right after.
     */
    private void showInstructionDialog(final InstructionData instructionData, int pos, final Quiz_Basic_Info quiz) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(customLayout);
        // The window size is set after setContentView so the dialog fills the screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        final TestBasicInst testBasic = instructionData.getTestBasic();
        RelativeLayout basicInfoDialogLL = (RelativeLayout) customLayout.findViewById(R.id.basicInfoDialogLL);
        TextView quizTitleTV = (TextView) customLayout.findViewById(R.id.quizTitleTV);
        ImageView quizImageIV = (ImageView) customLayout.findViewById(R.id.quizImageIV);
        TextView marksCorrectValueTV = (TextView) customLayout.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongValueTV = (TextView) customLayout.findViewById(R.id.marksWrongValueTV);
        TextView marksTextValueTV = (TextView) customLayout.findViewById(R.id.marksTextValueTV);
        TextView numQuesValueTV = (TextView) customLayout.findViewById(R.id.numQuesValueTV);
        TextView sectionValueTV = (TextView) customLayout.findViewById(R.id.sectionValueTV);
        final TextView languageSpinnerTV = (TextView) customLayout.findViewById(R.id.languageSpinnerTV);
        TextView quizTimeValueTV = (TextView) customLayout.findViewById(R.id.quizTimeValueTV);
        TextView remarksTV = (TextView) customLayout.findViewById(R.id.remarksTV);
        final CheckBox check_box = (CheckBox) customLayout.findViewById(R.id.check_box);
        TextView generalInstrValueTV = (TextView) customLayout.findViewById(R.id.generalInstrValueTV);
        Button startQuizBtn = (Button) customLayout.findViewById(R.id.startQuizBtn);
        LinearLayout sectionListLL = (LinearLayout) customLayout.findViewById(R.id.sectionListLL);
        addSectionViews(sectionListLL, instructionData);
        boolean re_attempt = AppPreferences.getInstance().getBoolean("re_attempt");
        remarksTV.setVisibility(View.GONE);
        String s = testBasic.getLang_id() + "";
        // A length of 3 means two single-digit ids, such as "1,2", so only then does the language
        // label open the menu.
        if (testBasic.getLang_id().length() == 3) {
            languageSpinnerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLanguageMenu(languageSpinnerTV, testBasic);
                }
            });
        }
        // The default language is the first listed id: "2,1" shows array entry 1 and sets
        // languageId to 2. If the first id is neither "1" nor "2", languageId keeps its previous
        // value.
        if (testBasic.getLang_id().split(",")[0].equals("1")) {
            languageSpinnerTV.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            languageId = Integer.parseInt(testBasic.getLang_id().split(",")[0]);
        } else if (testBasic.getLang_id().split(",")[0].equals("2")) {
            languageSpinnerTV.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);
            languageId = Integer.parseInt(testBasic.getLang_id().split(",")[0]);

        }

        quizTitleTV.setText(testBasic.getTestSeriesName());
        numQuesValueTV.setText(testBasic.getTotalQuestions());
        quizTimeValueTV.setText(testBasic.getTimeInMins());
        marksTextValueTV.setText(testBasic.getTotalMarks());
        // The description is HTML from the server, rendered with Html.fromHtml.
        generalInstrValueTV.setText(Html.fromHtml(testBasic.getDescription()));
        sectionValueTV.setText(instructionData.getTestSections().size() + "");


        startQuizBtn.setTag(testBasic);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acknowledgement checkbox must be ticked; otherwise only a toast appears and
                // the dialog stays open.
                if (check_box.isChecked()) {
                    // quiz_id is taken from the instruction data here, overriding what the row
                    // click set, before it goes into the intent.
                    quiz_id = testBasic.getId();
                    Intent intent = new Intent(activity, TestBaseActivity.class);
                    intent.putExtra("status", false);
                    intent.putExtra("testseriesid", quiz_id);
                    intent.putExtra("testseriesname", quiz_name);
                    intent.putExtra("test_type", quiz);
                    intent.putExtra("TOTAL_QUESTIONS", totalQuestion);
                    intent.putExtra("first_attempt", "1");
                    intent.putExtra("Lang", languageId);
                    activity.startActivity(intent);
                    dialog.dismiss();

                } else {
                    Toast.makeText(activity, "Please check following instructions.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Row for one quiz or test series. Binding sets labels from its state and date window, and the
     * click enforces lock, state and time rules before opening results or instructions.
     */
    public class QuizHolder extends RecyclerView.ViewHolder {


        ImageView logoView, forwardView, lockView;
        TextView titleView, subtitleView,liveOnDateView, liveOnView, countView;
        LinearLayout itemLayout,attemptLayout;
        AppPreferences preferences;
        /**
         * Holds the last non-empty result date bound to this row.
         */
        String resultDate;


        public QuizHolder(View row) {
            super(row);
            logoView = row.findViewById(R.id.study_item_logoIV);
            forwardView = row.findViewById(R.id.forwardIV);
            lockView = row.findViewById(R.id.locIV);
            liveOnDateView=row.findViewById(R.id.tv_liveon_date);
            liveOnView=row.findViewById(R.id.tv_liveon);
            titleView = row.findViewById(R.id.study_item_titleTV);
            subtitleView = row.findViewById(R.id.studySubTitleTV);
            countView = row.findViewById(R.id.countTextTV);
            itemLayout = row.findViewById(R.id.study_single_itemLL);
            attemptLayout = row.findViewById(R.id.attemptLL);
        }

        /**
         * Parses "yyyy-MM-dd HH:mm" into epoch milliseconds. A string that fails to parse is
         * printed, d1 keeps the new Date() it started with, and the current time is returned.
         */
        public long parseDate(final String date) {

            Date d1 = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {

                d1 = format.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            System.out.println("Today is  " + d1);

            return d1.getTime();

        }

        /**
         * Fills the row for quiz at pos and attaches its click handler. Text fields are set on
         * every bind so recycled rows pick up this quiz's values.
         */
        public void bindQuiz(final Quiz_Basic_Info quiz, final int pos) {

            titleView.setText(quiz.getTest_series_name());
            logoView.setVisibility(View.VISIBLE);
            // The avatar shows the 1-based row number, so pos 0 shows "1".
            String letter = String.valueOf(pos + 1);
            int color1 = activity.getResources().getColor(R.color.white);

            // nextInt(6) + 1 picks a palette index from 1 to 6, chosen again on each bind, so a
            // row's colour can change when it is re-bound.
            TextDrawable avatar = TextDrawable.builder().beginConfig().textColor(color1).endConfig()
                    .buildRound(letter, ColorPalette.colors[new Random().nextInt(7 - 1) + 1]);

            logoView.setImageDrawable(avatar);
            // With 20 questions, 40 marks and 30 minutes this reads "20 Questions | 40 Marks | 30
            // Mins".
            subtitleView.setText(String.format("%s Questions | %s Marks | %s Mins",
                    quiz.getTotal_questions(), quiz.getTotal_marks(), quiz.getTime_in_mins()));

            // The first child of attemptLayout is the action label. State "1" reads view results,
            // "0" reads re-attempt, and any other state leaves the text as it was.
            if (quiz.getState().equals("1")) {
                ((TextView) attemptLayout.getChildAt(0)).setText(activity.getResources().getString(R.string.view_results));
            } else if (quiz.getState().equals("0")) {
                ((TextView) attemptLayout.getChildAt(0)).setText(activity.getResources().getString(R.string.re_attempt));
            }

            // Lock applies only for currentUserName "1" with is_locked "1", which also hides the
            // count and forward arrow.
            if (AppConstants.currentUserName.equals("1") && quiz.getIs_locked().equals("1")) {

                lockView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                forwardView.setVisibility(View.GONE);

            } else {
                lockView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                forwardView.setVisibility(View.VISIBLE);
            }
            // Both date labels start hidden; only the not-started and expired cases below show
            // them again.
            liveOnView.setVisibility(View.GONE);
            liveOnDateView.setVisibility(View.GONE);

            // Either date empty means no time window and no labels. Once both are set, both must
            // be numeric, because parseLong below runs on each.
            if (quiz.getStart_date().equalsIgnoreCase("") || quiz.getEnd_date().equalsIgnoreCase("")) {
            } else {
                // Both dates also go through parseDate's "yyyy-MM-dd HH:mm" pattern before the
                // numeric parse below.
                Long longStartTs = parseDate(quiz.getStart_date());
                Date startTs = new Date(longStartTs);
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh.mm aa");
                String startDateTs = df.format(startTs);

                Long longEndTs = parseDate(quiz.getEnd_date());
                Date endTs = new Date(longEndTs);
                DateFormat dfend = new SimpleDateFormat("dd-MM-yyyy hh.mm aa");
                String endDateTs = dfend.format(endTs);

                if (quiz.getStart_date() != null) {
                    if (!quiz.getStart_date().equalsIgnoreCase("")) {
                    }
                }
                // start_date and end_date are epoch milliseconds, compared directly with
                // currentTimeMillis(). A non-numeric value throws here.
                long time_start = Long.parseLong(quiz.getStart_date());
                long currentTimeMillis = System.currentTimeMillis();
                long time_end = Long.parseLong(quiz.getEnd_date());

                Date startTs_new = new Date(time_start);
                DateFormat df_new = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                String startDateTs_new = df_new.format(startTs_new);

                Date datesta = null;

                try {
                    datesta = df_new.parse(df_new.format(startTs_new));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The formatted text splits into date, time and AM/PM; tokens 1 and 2 supply the
                // "hh:mm AM" part.
                String[] split_sta_1 = startDateTs_new.split("\\s+");

                String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                // Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so tokens 0, 1, 2
                // and 5 give "Ddd, Mmm dd, yyyy". The full label reads "Ddd, Mmm dd, yyyy at hh:mm
                // AM".
                String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];


                Date endTs_new = new Date(time_end);
                DateFormat df_new_end = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                String endDateTs_new = df_new_end.format(endTs_new);

                Date dateend = null;

                try {
                    dateend = df_new_end.parse(df_new_end.format(endTs_new));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                String[] split_end_1 = endDateTs_new.split("\\s+");

                String[] split_end_2 = String.valueOf(dateend).split("\\s+");

                String dat_end = split_end_2[0] + ", " + split_end_2[1] + " " + split_end_2[2] + ", " + split_end_2[5];
                String datetime_end = dat_end + " at " + split_end_1[1] + " " + split_end_1[2];


                // Quizzes in state "1" never get the not-started or expired labels. Between start
                // and end, neither label is set, so both stay hidden as reset above.
                if (!quiz.getState().equals("1")) {
                    String currenttime = "" + System.currentTimeMillis();
                    if (currentTimeMillis < time_start) {

                        liveOnView.setVisibility(View.VISIBLE);
                        liveOnDateView.setVisibility(View.VISIBLE);

                        liveOnDateView.setText(datetime);
                        liveOnView.setText("Start On : ");
                        lockView.setVisibility(View.GONE);
                        ((TextView) attemptLayout.getChildAt(0)).setText(activity.getResources().getString(R.string.coming_soon));

                    } else if (time_end < currentTimeMillis) {
                        ((TextView) attemptLayout.getChildAt(0)).setText(activity.getResources().getString(R.string.Expired));
                        liveOnView.setVisibility(View.VISIBLE);
                        liveOnDateView.setVisibility(View.VISIBLE);
                        liveOnDateView.setText(datetime_end);
                        liveOnView.setText("Expire On : ");
                        lockView.setVisibility(View.GONE);

                    }
                }
                if (quiz.getEnd_date() != null) {
                    if (!quiz.getEnd_date().equalsIgnoreCase("")) {
                    }

                }
                // Only a non-empty result date is kept in the holder.
                if (quiz.getResult_date() != null) {
                    if (!quiz.getResult_date().equalsIgnoreCase("")) {
                        String s = quiz.getResult_date();
                        resultDate = s;
                    }

                }


            }
            // Routes a tap. currentUserName other than "1" always proceeds. "1" blocks locked
            // quizzes with a toast. Only "test" content acts: state "1" opens results once the
            // result date has passed, and every other state checks the start/end window and then
            // loads instructions.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentPass = null;

                    // This branch skips the lock check; the else-if below handles currentUserName
                    // "1" with a locked quiz.
                    if (!AppConstants.currentUserName.equals("1")) {
                        if (((CourseActivity) activity).contentType.equals("test")) {
                            // State "1" heads toward the results screen. Its only exit without
                            // returning is with intentPass set, which the code after the branches
                            // relies on.
                            if (quiz.getState().equals("1")) {
                                long time = System.currentTimeMillis();
                                long unixTime = time / 1000L;
                                // An empty or "0" result date means results are available at once.
                                if (quiz.getResult_date().equalsIgnoreCase("") || quiz.getResult_date().equalsIgnoreCase("0")) {
                                    quiz_id = quiz.getId();
                                    quiz_name = quiz.getTest_series_name();
                                    intentPass = new Intent(activity, QuizActivity.class);
                                } else {
                                    // result_date is in seconds, compared with currentTimeMillis /
                                    // 1000. With result_date 1000 and now 999 s the dialog below
                                    // is shown; with now 1001 s the results open.
                                    if (unixTime > Long.parseLong(quiz.getResult_date())) {
                                        quiz_id = quiz.getId();
                                        quiz_name = quiz.getTest_series_name();
                                        intentPass = new Intent(activity, QuizActivity.class);
                                    } else {

                                        // Seconds are scaled to milliseconds before formatting the
                                        // availability date for the dialog.
                                        Timestamp timestamp_sta = new Timestamp(Long.parseLong(quiz.getResult_date()) * 1000L);

                                        Date sta = new Date(timestamp_sta.getTime());
                                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        String startDateTs = df.format(sta);

                                        Date datesta = null;

                                        try {
                                            datesta = df.parse(df.format(sta));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        String[] split_sta_1 = startDateTs.split("\\s+");

                                        String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                        String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                        String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                        System.out.println("Current time in AM/PM: " + datetime);

                                        System.out.println("Current time : " + System.currentTimeMillis());

                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test Result will be available after ");
                                        builder.setMessage(datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        // Returning here keeps intentPass null away from the
                                        // launch code below.
                                        return;

                                    }
                                }

                            } else if (quiz.getState().equals("0")) {
                                // Empty start or end dates mean no window; re_attempt is cleared
                                // and the instructions load directly.
                                if (quiz.getStart_date().equalsIgnoreCase("") || quiz.getEnd_date().equalsIgnoreCase("")) {
                                    AppPreferences.getInstance().setBoolean("re_attempt", false);
                                } else {
                                    // Unlike result_date, start and end dates are epoch
                                    // milliseconds, compared with currentTimeMillis directly.
                                    long time_start = Long.parseLong(quiz.getStart_date());
                                    long time_end = Long.parseLong(quiz.getEnd_date());

                                    Date startTs_new = new Date(time_start);
                                    DateFormat df_new = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String startDateTs_new = df_new.format(startTs_new);

                                    Date datesta = null;

                                    try {
                                        datesta = df_new.parse(df_new.format(startTs_new));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    String[] split_sta_1 = startDateTs_new.split("\\s+");

                                    String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                    String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                    String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                    System.out.println("Current time in AM/PM: " + datetime);

                                    String currenta = "Current time : " + System.currentTimeMillis();
                                    System.out.println(currenta);
                                    String audio = "Current time_start : " + time_start;
                                    System.out.println(audio);
                                    String video = "Current time_end : " + time_end;
                                    System.out.println(video);


                                    // Before the start shows the availability date, after the end
                                    // shows the expired notice, and both return. Inside the
                                    // window, re_attempt is cleared and the flow continues.
                                    if (System.currentTimeMillis() < time_start) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test will be available on " + datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else if (time_end < System.currentTimeMillis()) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("Test Date Expired !");
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else {
                                        AppPreferences.getInstance().setBoolean("re_attempt", false);
                                    }
                                }
                                // These fields are assigned before loadInstructions because its
                                // request and the dialog's start button read them later.
                                quiz_id = quiz.getId();
                                quiz_name = quiz.getTest_series_name();
                                totalQuestion = quiz.getTotal_questions();
                                loadInstructions(quiz, pos);
                                return;
                            } else {
                                // States other than "1" and "0" follow the same window check and
                                // instruction flow as state "0".
                                if (quiz.getStart_date().equalsIgnoreCase("") || quiz.getEnd_date().equalsIgnoreCase("")) {
                                    AppPreferences.getInstance().setBoolean("re_attempt", false);
                                } else {
                                    long time_start = Long.parseLong(quiz.getStart_date());
                                    long time_end = Long.parseLong(quiz.getEnd_date());

                                    Date startTs_new = new Date(time_start);
                                    DateFormat df_new = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String startDateTs_new = df_new.format(startTs_new);

                                    Date datesta = null;

                                    try {
                                        datesta = df_new.parse(df_new.format(startTs_new));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    String[] split_sta_1 = startDateTs_new.split("\\s+");

                                    String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                    String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                    String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                    System.out.println("Current time in AM/PM: " + datetime);

                                    String currenta = "Current time : " + System.currentTimeMillis();
                                    System.out.println(currenta);
                                    String audio = "Current time_start : " + time_start;
                                    System.out.println(audio);
                                    String video = "Current time_end : " + time_end;
                                    System.out.println(video);


                                    if (System.currentTimeMillis() < time_start) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test will be available on " + datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else if (time_end < System.currentTimeMillis()) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("Test Date Expired !");
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else {
                                        AppPreferences.getInstance().setBoolean("re_attempt", false);
                                    }

                                }
                                quiz_id = quiz.getId();
                                quiz_name = quiz.getTest_series_name();
                                totalQuestion = quiz.getTotal_questions();
                                loadInstructions(quiz, pos);
                                return;

                            }
                        } else {
                            // Content types other than "test" ignore the tap.
                            return;
                        }
                    } else if (quiz.getIs_locked().equals("1")) {

                        // A locked quiz for currentUserName "1" stops here.
                        Toast.makeText(activity, "Please buy this course.", Toast.LENGTH_SHORT).show();
                        return;

                    } else {
                        // Unlocked quizzes for currentUserName "1" use the same state and window
                        // rules as the first branch.
                        if (((CourseActivity) activity).contentType.equals("test")) {
                            if (quiz.getState().equals("1")) {
                                long time = System.currentTimeMillis();
                                long unixTime = time / 1000L;
                                if (quiz.getResult_date().equalsIgnoreCase("") || quiz.getResult_date().equalsIgnoreCase("0")) {
                                    quiz_id = quiz.getId();
                                    quiz_name = quiz.getTest_series_name();
                                    intentPass = new Intent(activity, QuizActivity.class);
                                } else {
                                    // Same seconds-based comparison as the first branch: results
                                    // open only after the result date has passed.
                                    if (unixTime > Long.parseLong(quiz.getResult_date())) {
                                        quiz_id = quiz.getId();
                                        quiz_name = quiz.getTest_series_name();
                                        intentPass = new Intent(activity, QuizActivity.class);
                                    } else {
                                        Timestamp timestamp_sta = new Timestamp(Long.parseLong(quiz.getResult_date()) * 1000L);

                                        Date sta = new Date(timestamp_sta.getTime());
                                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        String startDateTs = df.format(sta);

                                        Date datesta = null;

                                        try {
                                            datesta = df.parse(df.format(sta));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        String[] split_sta_1 = startDateTs.split("\\s+");

                                        String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                        String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                        String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                        System.out.println("Current time in AM/PM: " + datetime);

                                        System.out.println("Current time : " + System.currentTimeMillis());

                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test Result will be available after ");
                                        builder.setMessage(datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;

                                    }
                                }
                            } else if (quiz.getState().equals("0")) {
                                // Same window check as the first branch: dates are milliseconds,
                                // and an empty date skips the check.
                                if (quiz.getStart_date().equalsIgnoreCase("") || quiz.getEnd_date().equalsIgnoreCase("")) {
                                    AppPreferences.getInstance().setBoolean("re_attempt", false);
                                } else {
                                    long time_start = Long.parseLong(quiz.getStart_date());
                                    long time_end = Long.parseLong(quiz.getEnd_date());

                                    Date startTs_new = new Date(time_start);
                                    DateFormat df_new = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String startDateTs_new = df_new.format(startTs_new);

                                    Date datesta = null;

                                    try {
                                        datesta = df_new.parse(df_new.format(startTs_new));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    String[] split_sta_1 = startDateTs_new.split("\\s+");

                                    String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                    String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                    String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                    System.out.println("Current time in AM/PM: " + datetime);

                                    String currenta = "Current time : " + System.currentTimeMillis();
                                    System.out.println(currenta);
                                    String audio = "Current time_start : " + time_start;
                                    System.out.println(audio);
                                    String video = "Current time_end : " + time_end;
                                    System.out.println(video);


                                    if (System.currentTimeMillis() < time_start) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test will be available on " + datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else if (time_end < System.currentTimeMillis()) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("Test Date Expired !");
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else {
                                        AppPreferences.getInstance().setBoolean("re_attempt", false);
                                    }
                                }

                                // As in the matching branch above, totalQuestion is assigned here
                                // from this quiz.
                                quiz_id = quiz.getId();
                                quiz_name = quiz.getTest_series_name();
                                totalQuestion = quiz.getTotal_questions();
                                loadInstructions(quiz, pos);
                                return;
                            } else {
                                // Any other state gets the same window check and instruction flow
                                // as state "0".
                                if (quiz.getStart_date().equalsIgnoreCase("") || quiz.getEnd_date().equalsIgnoreCase("")) {

                                    AppPreferences.getInstance().setBoolean("re_attempt", false);

                                } else {
                                    long time_start = Long.parseLong(quiz.getStart_date());
                                    long time_end = Long.parseLong(quiz.getEnd_date());

                                    Date startTs_new = new Date(time_start);
                                    DateFormat df_new = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String startDateTs_new = df_new.format(startTs_new);

                                    Date datesta = null;

                                    try {
                                        datesta = df_new.parse(df_new.format(startTs_new));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    String[] split_sta_1 = startDateTs_new.split("\\s+");

                                    String[] split_sta_2 = String.valueOf(datesta).split("\\s+");

                                    String dat = split_sta_2[0] + ", " + split_sta_2[1] + " " + split_sta_2[2] + ", " + split_sta_2[5];
                                    String datetime = dat + " at " + split_sta_1[1] + " " + split_sta_1[2];
                                    System.out.println("Current time in AM/PM: " + datetime);

                                    String currenta = "Current time : " + System.currentTimeMillis();
                                    System.out.println(currenta);
                                    String audio = "Current time_start : " + time_start;
                                    System.out.println(audio);
                                    String video = "Current time_end : " + time_end;
                                    System.out.println(video);


                                    if (System.currentTimeMillis() < time_start) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("This test will be available on " + datetime);
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else if (time_end < System.currentTimeMillis()) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                                        builder.setTitle("Test Date Expired !");
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int int2) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    } else {
                                        AppPreferences.getInstance().setBoolean("re_attempt", false);
                                    }

                                }
                                quiz_id = quiz.getId();
                                quiz_name = quiz.getTest_series_name();
                                totalQuestion = quiz.getTotal_questions();
                                loadInstructions(quiz, pos);
                                return;
                            }
                        } else {
                            // Non-test content ignores the tap for this user too.
                            return;
                        }
                    }
                    // Only the state "1" paths reach this point, always with intentPass set to
                    // QuizActivity. quiz_id travels under the "status" key alongside the
                    // "resultscreen" fragment type.
                    intentPass.putExtra("frag_type", "resultscreen");
                    intentPass.putExtra("status", quiz_id);
                    intentPass.putExtra("name", quiz_name);
                    intentPass.putExtra("first_attempt","1");
                    activity.startActivity(intentPass);
                }
            });

            // Runs after the click wiring and sets the final lock icon: hidden in single-study
            // mode or for currentUserName "0", otherwise shown exactly when is_locked is "1".
            if (AppPreferences.getInstance().getBoolean("single_study") || AppConstants.currentUserName.equals("0")) {
                lockView.setVisibility(View.GONE);
            } else {
                if (!AppConstants.currentUserName.equals("0")) {

                    if (quiz.getIs_locked().equalsIgnoreCase("1")) {
                        lockView.setVisibility(View.VISIBLE);
                    } else {
                        lockView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
