/*
 * Runs one reusable screen in several modes picked by the frag_type argument: comments under a
 * single post ("comment"), replies to one comment ("comment_list"), a post's likers ("like_list"),
 * activity and push notifications ("notification"), reward transactions, and three people "view
 * all" lists. onCreate reads the factory arguments, and onViewCreated binds views, lays them out
 * for the mode, attaches pagination scroll listeners and starts the first load. The list loaders
 * call the web service through Retrofit, parse the body with org.json and Gson, and fill a list.
 * They then hand it to an update method that either builds a new adapter or notifies the existing
 * one, depending on that list's cursor field. Writing a comment may first upload attached media,
 * then posts it and reloads the first page, and several results are passed to other feed screens
 * through static FeedsActivity flags and the post saved in AppPreferences.
 */
package app.feeds.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.upload.S3Uploader;
import app.animation.upload.UploadCallback;
import app.course.item.FeedPostView;
import app.course.item.ImagePickerDialog;
import app.feeds.adapter.CommentAdapter;
import app.feeds.adapter.NewPostMediaAdapter;
import app.feeds.adapter.NotificationAdapter;
import app.feeds.adapter.PeopleAdapter;
import app.feeds.adapter.PushNotificationAdapter;
import app.feeds.adapter.RewardTransactionAdapter;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Model.RewardTransaction;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.NotificationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.PushNotification;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.nex3z.flowlayout.FlowLayout;
import com.rilixtech.CountryCodePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import me.leolin.shortcutbadger.ShortcutBadger;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * Besides being the screen, it is the callback target for three collaborators: FeedPostView
 * reports a deleted post through onPostRemoved, ImagePickerDialog hands back a picked image path
 * through onImageSelected, and the uploader reports finished uploads through onUploadFinished.
 * Nearly all state lives in public fields shared by the loaders, listeners and callbacks. UI
 * updates happen on the main thread: Retrofit's enqueue delivers callbacks there on Android, and
 * the recording timer posts its updates through handler.
 */
public class CommonFragment extends BaseFragment implements FeedPostView.DeleteListener, ImagePickerDialog.ImagePickerListener, UploadCallback {

    public static final String TAG = "CommonFragment";
    //widgets
    public RecyclerView outerRecyclerView, commentRecyclerView, mediaRecyclerView;
    /**
     * errorTextView sits inside the nested scroll area used by "comment" mode; outerErrorTextView
     * belongs to the full-screen list used by the other modes. showEmptyState and the update
     * methods pick between them by fragType.
     */
    public TextView errorTextView, outerErrorTextView;
    public EditText commentEditText;
    public ImageButton postCommentButton;
    public FlowLayout taggedPeopleLayout;
    /**
     * singleRowLayout and feedRowLayout are looked up with the same view id in onViewCreated, so
     * they refer to one view; a later setVisibility on either overrides an earlier one on the
     * other, and the order of those calls decides what shows.
     */
    public LinearLayout singleRowLayout, writeCommentLayout, addUserTagLayout, addMoreLayout, feedRowLayout;
    public NestedScrollView nestedScrollView;
    /**
     * Created afresh in each bindPost call and null until a post has been bound, which is why
     * updateCommentCount and the add-comment callback check it before pushing a new comment count
     * into the post view.
     */
    public FeedPostView postMenu;
    public LinearLayout notificationLayout;
    public Button courseNotificationButton, userNotificationButton;
    public RecyclerView pushRecyclerView;

    //variables
    public PostResponse post;
    public Comment comment;
    public LinearLayoutManager linearLayoutManager;
    public String fragType;
    /**
     * postId names the post whose comments or likes are fetched. commentId has two roles: in
     * "comment" mode, with no post or postId given, it is the comment to look up so its post can
     * be loaded; in "comment_list" mode it is the parent comment whose replies are listed and
     * replied to.
     */
    public String postId, commentId;
    public String mobileNumber;
    public String countryCode;
    public View rootView;
    /**
     * Read from the arguments and 0 when absent. A value of 1 makes populatePeopleList always
     * build the adapter in its "people_list_feeds_common" variant instead of following the
     * like-list cursor.
     */
    public int commonPeopleType = 0;
    public String commentText;

    //variables
    public String lastLikeId = "0";

    //lists
    public ArrayList<People> people;
    public ArrayList<People> taggedPeople;
    /**
     * Attachment records sent with a comment. onUploadFinished builds them from the uploaded
     * media, addComment serialises them with Gson in "comment" mode, and a parsed add-comment
     * reply resets them to an empty list.
     */
    public ArrayList<PostFile> postFiles;
    /**
     * Attachments waiting to be sent. While it holds anything, submitComment uploads before
     * posting and showAddMediaMenu refuses new media, so one comment carries one batch, and
     * uploadMedia picks the storage folder from the first entry's type.
     */
    public ArrayList<MediaFile> mediaFiles;
    public ArrayList<Comment> comments;
    public ArrayList<RewardTransaction> rewardTransactions;
    public ArrayList<NotificationResponse> notifications;
    public ArrayList<PushNotification> pushNotifications;

    //request state
    public String requestType = "";
    /**
     * Text shown when a list comes back empty. handleApiError stores the server's message here
     * only while no page has loaded yet, and the update methods show it when their list is empty.
     */
    public String emptyMessage;
    /**
     * Set once the post for "comment" mode has been bound. updateCommentList builds the comment
     * adapter only when it is true, so fetched comments are not shown without their post.
     */
    public boolean postLoaded = false;

    //instances
    public PeopleAdapter peopleAdapter;
    public Gson jsonParser;
    public CommentAdapter commentAdapter;
    public RewardTransactionAdapter rewardAdapter;
    public Activity activity;
    public PushNotificationAdapter pushAdapter;
    public NotificationAdapter notificationAdapter;
    /**
     * Pagination cursors hold the id of the last item already shown. An empty value means the next
     * response is the first page: the loader replaces its list and the update method builds a new
     * adapter. A non-empty value means the page is appended and the adapter is only notified. The
     * like list uses lastLikeId the same way, with "0" as its first-page value.
     */
    public String lastCommentId;
    /**
     * Shared by the activity-notification and push-notification lists. loadPushNotifications and
     * markAllNotificationsRead clear it, which also makes the next updateNotificationList rebuild
     * its adapter.
     */
    public String lastNotificationId;
    /**
     * Comma-joined ids of taggedPeople, rebuilt in addComment just before a reply is sent and
     * cleared after a parsed reply.
     */
    public String taggedPeopleIds;
    public NewPostMediaAdapter mediaAdapter;
    public String lastRewardId;
    public S3Uploader uploadTask;
    /**
     * Counts the permission rounds in which at least one permission was denied;
     * onRequestPermissionsResult opens the app settings once it reaches 3 and asks again below
     * that. Nothing here resets it, so the count runs across all attempts while the fragment
     * lives.
     */
    public int multiplePermissionCounter = 0;
    /**
     * Request code for the combined storage, microphone and camera request made by
     * requestMediaPermissions; results with any other code go to the superclass.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 1234;
    //lists
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList;
    /**
     * Picker dialog created in onCreate with this fragment as its listener, so a picked image
     * arrives in onImageSelected.
     */
    public ImagePickerDialog takeImageClass;


    //Pagination Variables
    public int previousTotal;
    /**
     * True while a page request is outstanding. It starts true, so the first scroll only records
     * the initial count instead of requesting a page.
     */
    public boolean loading = true;
    /**
     * The next page is requested once at most this many items remain below those on screen. With
     * 2, the request goes out while the last two items are still off screen.
     */
    public int visibleThreshold = 2;
    /**
     * Scratch values refreshed from linearLayoutManager on each scroll event; totalItemCount also
     * selects the item whose id becomes the next cursor.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount;


    //request codes
    public int requestAudioRecord = 12;
    /**
     * Recorder for the audio dialog. It is created when recording starts, and released and set to
     * null when it stops, including when stopping throws.
     */
    public MediaRecorder recorder;
    /**
     * Temp file the current recording is written to; the stop handler registers it in the media
     * store and the attach handler turns it into an audio attachment.
     */
    public File audiofile;
    public String placeholder;
    public Timer audioTimer;
    /**
     * Wall-clock start of the current recording in milliseconds, subtracted from the stop time to
     * get the duration shown after stopping.
     */
    public long time;
    /**
     * Created in onCreate, so runnables posted by the recording timer run on that thread and may
     * touch views.
     */
    public Handler handler;
    /**
     * Read when a result arrives with the requestAudioRecord code, whose image path it supplies.
     */
    public File cameraFile;
    public Runnable runnable;

    //helper
    public AppPreferences sessionManager = AppPreferences.getInstance();
    /**
     * Seconds shown by the recording timer; reset to 0 each time a timer starts and incremented
     * after every tick.
     */
    public int audioTotalTime;
    /**
     * Formats the elapsed recording seconds. startRecordingTimer switches it to UTC so that a Date
     * built from seconds × 1000 prints as a duration; for example, 75 seconds gives "1:15".
     */
    public SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());
    /**
     * Current tick task, kept so the stop handler can cancel it while the Timer itself stays alive
     * for the next recording.
     */
    public TimerTask timerTask;

    /**
     * Factory for the people "view all" modes. The list travels as a Serializable argument and is
     * shown directly, without a network call.
     */
    public static Fragment newInstance(String fragType, int commonPeopleType, ArrayList<People> people) {
        Fragment fragment = new CommonFragment();
        Bundle args = new Bundle();
        args.putString("frag_type", fragType);
        args.putInt("common_people_type", commonPeopleType);
        args.putSerializable("people_list_common", people);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Factory for a mode that starts from a known post, such as "comment" with the post already
     * fetched; postId is kept as well.
     */
    public static CommonFragment newInstance(PostResponse post, String fragType, String postId) {
        CommonFragment fragment = new CommonFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putString("frag_type", fragType);
        args.putString("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that also carries a comment id. The id is stored with putSerializable and read back
     * in onCreate with getString, which works because the stored value is a String.
     */
    public static Fragment newInstance(PostResponse post, String fragType, String commentId, String postId) {
        Fragment fragment = new CommonFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putString("frag_type", fragType);
        args.putSerializable("comment_id", commentId);
        args.putString("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for modes that need nothing but the mode name, such as notifications and reward
     * transactions.
     */
    public static CommonFragment newInstance(String fragType) {
        CommonFragment fragment = new CommonFragment();
        Bundle args = new Bundle();
        args.putString("frag_type", fragType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * people starts empty and is replaced by the argument list when the arguments hold one. The Handler
     * is created here, so it posts to the thread that runs onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        people = new ArrayList<>();
        if (getArguments() != null) {
            post = (PostResponse) getArguments().getSerializable("post");
            fragType = getArguments().getString("frag_type");
            postId = getArguments().getString("post_id");
            // A missing list keeps the empty list created above, so populatePeopleList's size
            // checks do not meet null from this path.
            if (getArguments().getSerializable("people_list_common") != null) {
                people = (ArrayList<People>) getArguments().getSerializable("people_list_common");
            }
            // getInt returns 0 when the key is absent, the same value the field already had.
            commonPeopleType = getArguments().getInt("common_people_type");
            commentId = getArguments().getString("comment_id");
        }
        // Held for the fragment's lifetime and used for every context, toast and host-activity
        // cast below.
        activity = getActivity();
        mediaFiles = new ArrayList<>();
        jsonParser = new Gson();
        handler = new Handler();
        takeImageClass = new ImagePickerDialog(activity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This local rootView shadows the field; the field is filled from the view passed to
        // onViewCreated.
        View rootView = inflater.inflate(
                R.layout.fragment_common, container, false);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop stops at the first denied permission, so one denied round adds exactly one to
        // the counter however many permissions were refused. For example, a third denied round
        // brings the counter to 3 and opens the app settings, while the first two rounds ask
        // again.
        if (requestCode == REQUEST_CODE_PERMISSION_MULTIPLE) {
            boolean isPermissionAllowed = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //permission not granted
                    isPermissionAllowed = false;
                    multiplePermissionCounter++;
                    break;
                }
            }
            if (!isPermissionAllowed) {
                if (multiplePermissionCounter >= 3) {
                    AppUtils.openAppSettings(activity);
                } else {
                    PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                }
            } else {
                //all permissions granted
                showAddMediaMenu();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending flags are static fields on FeedsActivity that screens set to tell each other
        // what changed. Here a set third-tab flag reloads the post saved in AppPreferences, and
        // the flag is cleared after one use.
        if (FeedsActivity.pendingThirdTab) {
            if (AppPreferences.getInstance().getPost() != null) {
                post = AppPreferences.getInstance().getPost();
                bindPost(rootView);
            }
            FeedsActivity.pendingThirdTab = false;
        }

        // The first-tab flag is set by several callbacks below and is not cleared here, so while
        // it stays set each resume outside "comment_list" mode rebinds the saved post. Clearing
        // lastCommentId first makes bindPost's comment load start again from the first page.
        if (FeedsActivity.pendingFirstTab) {
            if (!fragType.equalsIgnoreCase("comment_list")) {
                if (AppPreferences.getInstance().getPost() != null) {
                    post = AppPreferences.getInstance().getPost();
                    lastCommentId = "";
                    bindPost(rootView);
                }
            }
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets this fragment take part in the host's options menu; onOptionsItemSelected only
        // defers to the superclass.
        setHasOptionsMenu(true);
        // FLAG_SECURE on the host window blocks screenshots and display on non-secure screens for
        // as long as the flag stays on that window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Lists and cursors are reset every time the view is created, so the first load of a
        // recreated view replaces data instead of appending.
        this.comments = new ArrayList<>();
        this.rewardTransactions = new ArrayList<>();
        this.notifications = new ArrayList<>();
        this.pushNotifications = new ArrayList<>();
        this.lastRewardId = "";
        this.lastNotificationId = "";
        this.lastCommentId = "";
        //properties
        this.rootView = view;
        this.singleRowLayout = view.findViewById(R.id.feeds_single_row_CV);
        // Hidden until a post is bound, either from the arguments or by loadSinglePost.
        singleRowLayout.setVisibility(View.GONE);

        this.errorTextView = view.findViewById(R.id.errorTV);
        this.outerErrorTextView = view.findViewById(R.id.outerrorTV);
        this.commentEditText = view.findViewById(R.id.writecommentET);

        this.postCommentButton = view.findViewById(R.id.postcommentIBtn);
        this.taggedPeopleLayout = view.findViewById(R.id.taggedpeoplecommentFL);

        this.addUserTagLayout = view.findViewById(R.id.addusertagLL);
        this.addMoreLayout = view.findViewById(R.id.addmoreLL);
        this.nestedScrollView = view.findViewById(R.id.nestedScrollV);

        this.commentRecyclerView = view.findViewById(R.id.commonRV);
        this.outerRecyclerView = view.findViewById(R.id.outercommonRV);
        this.mediaRecyclerView = view.findViewById(R.id.multiImageRV);
        this.notificationLayout = view.findViewById(R.id.linear_notification);
        this.courseNotificationButton = view.findViewById(R.id.course_notification);
        this.userNotificationButton = view.findViewById(R.id.user_notification);
        this.pushRecyclerView = view.findViewById(R.id.pushNotification);
        pushRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.writeCommentLayout = view.findViewById(R.id.writecommentLL);
        this.feedRowLayout = view.findViewById(R.id.feeds_single_row_CV);

        // The course tab loads push notifications from the server each time it is tapped, moves
        // the highlight colours onto itself and shows the push list in place of the activity list.
        courseNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request clears the notification cursor shared with the activity list; see
                // loadPushNotifications.
                loadPushNotifications();

                userNotificationButton.setBackgroundColor(getResources().getColor(R.color.grey_10));
                userNotificationButton.setTextColor(getResources().getColor(R.color.black));

                courseNotificationButton.setBackgroundColor(getResources().getColor(R.color.white));
                courseNotificationButton.setTextColor(getResources().getColor(R.color.colorAccent));

                pushRecyclerView.setVisibility(View.VISIBLE);
                outerRecyclerView.setVisibility(View.GONE);
                outerErrorTextView.setVisibility(View.GONE);
            }
        });

        // The user tab reuses the activity notifications already loaded. It makes no request and
        // only rebuilds or refreshes the list through updateNotificationList.
        userNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                courseNotificationButton.setBackgroundColor(getResources().getColor(R.color.grey_10));
                courseNotificationButton.setTextColor(getResources().getColor(R.color.black));

                userNotificationButton.setBackgroundColor(getResources().getColor(R.color.white));
                userNotificationButton.setTextColor(getResources().getColor(R.color.colorAccent));

                pushRecyclerView.setVisibility(View.GONE);
                outerRecyclerView.setVisibility(View.VISIBLE);

                updateNotificationList();

            }
        });

        // Attachment thumbnails scroll horizontally under the comment box.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mediaRecyclerView.setLayoutManager(layoutManager);

        // Only the notification screen shows the activity's notificationText and wires it to
        // "mark all read". The text stays hidden in every other mode.
        if (fragType.equalsIgnoreCase("notification")) {
            ((BaseABNoNavActivity) activity).notificationText.setVisibility(View.VISIBLE);
            ((BaseABNoNavActivity) activity).notificationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastNotificationId = "";
                    markAllNotificationsRead();
                }
            });
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            ((BaseABNoNavActivity) activity).notificationText.setVisibility(View.GONE);
        }

        // One layout manager serves whichever list the mode uses: commentRecyclerView in "comment"
        // mode and outerRecyclerView otherwise. Both scroll listeners read their counts from this
        // instance, so they report on the list it is attached to. The push list has its own
        // manager, set above.
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // In "comment_list" mode only the compose box shows over the outer list. "comment" mode
        // shows the scrolling post area with its own comment list, and the remaining modes show
        // just the outer list.
        if (fragType.equals("comment_list")) {
            outerRecyclerView.setLayoutManager(linearLayoutManager);

            writeCommentLayout.setVisibility(View.VISIBLE);
            singleRowLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            outerErrorTextView.setVisibility(View.GONE);
        } else if (fragType.equals("comment")) {
            commentRecyclerView.setLayoutManager(linearLayoutManager);
            writeCommentLayout.setVisibility(View.VISIBLE);
            feedRowLayout.setVisibility(View.GONE);
            singleRowLayout.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            outerErrorTextView.setVisibility(View.GONE);
            outerRecyclerView.setVisibility(View.GONE);
        } else {
            outerRecyclerView.setLayoutManager(linearLayoutManager);
            writeCommentLayout.setVisibility(View.GONE);
            singleRowLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        }

        //recyclerview detection
        try {
            // Endless scrolling for the outer list. Example: the first page brings 10 items, and
            // the first downward scroll sees 10 > previousTotal 0, clears loading and stores 10.
            // Later, with 6 visible and the first at position 3, 10 − 6 = 4 ≤ 3 + 2, so item 9's
            // id becomes the cursor and the next page is requested. loading stays true until the
            // count passes 10, so a page that adds nothing stops further requests.
            outerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Upward scrolls and zero-distance calls are ignored here.
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                        // Clears loading only once the count has grown past the last recorded
                        // total, that is, once the requested page has landed.
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        if (!loading && (totalItemCount - visibleItemCount)
                                <= (firstVisibleItem + visibleThreshold)) {

                            // The cursor is read from the backing list at the adapter's last
                            // position, which relies on the adapter count equalling that list's
                            // size. The view-all modes have no case here, and loadList does
                            // nothing for them.
                            if (fragType.equals("notification")) {
                                lastNotificationId = notifications.get(totalItemCount - 1).getId();
                            } else if (fragType.equals("reward_transaction_fragment")) {
                                lastRewardId = rewardTransactions.get(totalItemCount - 1).getId();
                            } else if (fragType.equals("like_list")) {
                                lastLikeId = people.get(totalItemCount - 1).getId();
                            } else if (fragType.equals("comment_list")) {
                                lastCommentId = comments.get(totalItemCount - 1).getId();
                            }
                            // loadList ignores its flag; whether the response replaces or extends
                            // the list follows from the cursor set just above.
                            loadList(false);

                            // Set right after the request so further scrolls wait until the count
                            // grows.
                            loading = true;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same pagination for the comment list in "comment" mode, but without the
        // downward-only check, so any scroll can trigger it, including the zero-distance calls
        // RecyclerView makes after layout.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    // runs at most once: takes the id of the last loaded comment
                    for (int i = 0; i < totalItemCount; i++) {
                        if (fragType.equals("comment")) {
                            lastCommentId = comments.get(totalItemCount - 1 - i).getId();
                        }
                        i = totalItemCount;
                    }
                    loadList(false);

                    loading = true;

                }
            }
        });

        // This row opens the attach-media flow: permissions first, then the media menu.
        this.addUserTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMediaPermissions();
            }
        });

        // First load for each mode. The three view-all modes show the list from the arguments at
        // once, and "comment" mode decides below where its post comes from.
        switch (fragType) {
            case "like_list":
                loadList(true);
                break;

            case "comment_list":
                writeCommentLayout.setVisibility(View.VISIBLE);
                feedRowLayout.setVisibility(View.GONE);
                addMoreLayout.setVisibility(View.GONE);
                loadList(true);
                break;
            case "reward_transaction_fragment":
                loadList(true);
                break;
            case "notification":
                loadList(true);
                break;
            case "list_view_all":
            case "list_expert_view_all":
            case "list_doubt_expert_view_all":
                populatePeopleList();
                break;

            case "comment":
                writeCommentLayout.setVisibility(View.VISIBLE);
                feedRowLayout.setVisibility(View.GONE);
                // There are three sources for the post. With only postId, the post is fetched by
                // id. With neither post nor postId, the comment is fetched by commentId and then
                // its post. Otherwise the post passed in is used and postId is taken from it, so
                // later comment requests name the same post.
                if (post == null && postId != null) {
                    loadSinglePost();
                } else if (post == null && postId == null && commentId != null) {
                    loadSingleComment();
                } else {
                    postLoaded = true;
                    singleRowLayout.setVisibility(View.VISIBLE);
                    postId = post.getId();
                    bindPost(rootView);

                }
                break;
        }

        commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting needs a mobile number on the stored user. When it is empty, tapping
                // the box opens a bottom sheet to collect one; with a number present the tap does
                // nothing extra.
                String mobileNumberCheck = AppPreferences.getInstance().getUser().getMobile().toString().trim();
                if (TextUtils.isEmpty(mobileNumberCheck)) {
                    final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
                    dialog.setContentView(R.layout.dialog_change_mobile_number);
                    final EditText mobileNumberET = dialog.findViewById(R.id.mobileET);

                    Button verifyBtn = dialog.findViewById(R.id.verifyBtn);
                    Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
                    final CountryCodePicker ccp = dialog.findViewById(R.id.ccp);


                    verifyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Accepts exactly 10 characters, with the country code taken from the
                            // picker. The fields set here are what updateMobileNumber sends.
                            if (!TextUtils.isEmpty(mobileNumberET.getText()) && mobileNumberET.getText().toString().length() == 10) {
                                countryCode = ccp.getSelectedCountryCode();
                                mobileNumber = mobileNumberET.getText().toString();
                                // The sheet closes right away; the outcome arrives later as a
                                // toast from updateMobileNumber.
                                updateMobileNumber();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.mobileverification_verificationmessage), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
        AppUtils.setupEditText(commentEditText);

        // submitComment decides between uploading attachments first and posting the text at once.
        this.postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    /**
     * Routes the next page request to the loader for the current mode; modes not named here, such
     * as the view-all lists, load nothing.
     */
    public void loadList(boolean isFirsts) {
        if (fragType.equals("comment") || fragType.equals("comment_list")) {
            loadComments();
        } else if (fragType.equals("like_list")) {
            loadLikeList();
        } else if (fragType.equals("notification")) {
            loadNotifications();
        } else if (fragType.equals("reward_transaction_fragment")) {
            loadRewardTransactions();
        }
    }

    /**
     * Wraps a single image path in the picker's Image type so it takes the same route as
     * multi-image picks; the id and name passed are fixed values.
     */
    @Override
    public void onImageSelected(String pathOfImage) {
        Image itemTemp = new Image(101L, "camera", pathOfImage, false);
        ArrayList<Image> list = new ArrayList<>();
        list.add(itemTemp);
        addImages(list);
    }

    /**
     * Increments (1) or decrements (0) the post's comment count and refreshes the post view.
     *
     * @param score 1 to add a comment, 0 to remove one
     */
    public void updateCommentCount(int score) {

        // The count is kept as a string. Example: "4" with score 1 becomes "5", and with score 0
        // becomes "3"; any other score writes back the unchanged text. A non-numeric count makes
        // Integer.valueOf throw NumberFormatException.
        String scoreStr = post.getComments();
        if (score == 1) {
            int finalScore = Integer.valueOf(scoreStr) + 1;
            scoreStr = String.valueOf(finalScore);
        } else if (score == 0) {
            int finalScore = Integer.valueOf(scoreStr) - 1;
            scoreStr = String.valueOf(finalScore);
        }
        post.setComments(scoreStr);
        if (postMenu != null) {
            postMenu.updateComments(post);
        }
    }

    public void submitComment() {
        // The text is captured before any upload, so addComment, which may run later from
        // onUploadFinished, sends what was typed when the button was tapped.
        commentText = AppUtils.getTrimmedText(commentEditText);

        // mediaFiles is re-created empty after a parsed add-comment reply, so the next submit goes
        // straight to addComment unless new media is added.
        if (mediaFiles != null && mediaFiles.size() > 0) {
            uploadMedia();
        } else {
            // Without attachments, the comment is sent when the trimmed text is non-empty or when
            // AppUtils.validateRequired accepts the field.
            if (!TextUtils.isEmpty(commentText) || (AppUtils.validateRequired(commentEditText))) {
                addComment();
            }
        }

    }

    /**
     * Adds a video attachment that keeps its local path for the uploader and a micro-size
     * thumbnail for the preview; createVideoThumbnail returns null when the file cannot be read,
     * leaving the preview without an image.
     */
    public void addVideo(String filePath) {

        MediaFile mediaFile = new MediaFile();
        Bitmap videoThumbnail = null;
        videoThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
        mediaFile.setImage(videoThumbnail);
        mediaFile.setFile_type("video");
        mediaFile.setFile(filePath);
        mediaFiles.add(mediaFile);
        refreshMediaPreview();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch runs inside one try block, so any failure while handling a result is
        // printed and the result dropped. Results from screens started through the activity (the
        // video chooser and the crop screen) reach this method only if the host activity passes
        // them on, because the fragment did not make those requests.
        try {

            // Code 2222 carries multi-image picker results under the "images" extra.
            if (requestCode == 2222 && resultCode == Activity.RESULT_OK
                    && data != null) {
                ArrayList<Image> selectedItems = data.getParcelableArrayListExtra("images");
                String imagesInfo = "images : " + selectedItems.size();
                addImages(selectedItems);
            } else if (requestCode == 2221 && resultCode == Activity.RESULT_OK
                    && data != null) {
                // Code 2221 is the video chooser from showAddMediaMenu; the content Uri is
                // resolved to a file path so its size can be checked.
                Uri selectedVideoPath = data.getData();
                String uri = AppUtils.getFilePath(activity, selectedVideoPath);
                File file = new File(uri);
                // Size limits depend on where the file lives: a path containing "Camera" may be up
                // to 100 MB, and anything else up to 10 MB. Sizes are whole megabytes rounded
                // down, so a 10.9 MB file counts as 10 and passes the 10 MB limit.
                int fileSizeMb = getFileSizeMb(file);
                if (uri.contains("Camera")) {
                    if (fileSizeMb > 100) {
                        Toast toast = Toast.makeText(activity, "You can not add more than 100 Mb size video", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        addVideo(uri);

                    }
                } else if (fileSizeMb > 10) {
                    Toast toast = Toast.makeText(activity, "You can not add more than 10 Mb size video", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    addVideo(uri);
                }
            } else if (requestCode == requestAudioRecord && resultCode == Activity.RESULT_OK) {
                // A result with requestAudioRecord's code adds cameraFile's path as an image
                // attachment.
                Image itemTemp;
                itemTemp = new Image(101L, "camera", cameraFile.getPath(), false);

                ArrayList<Image> list = new ArrayList<>();
                list.add(itemTemp);
                addImages(list);
            } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {

                try {
                    File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "");
                    // falls back to the directory itself when the temp image is not found
                    File output = dir;
                    // Code 10000 is the camera capture from showPhotoPicker, which wrote into
                    // temp_image.jpg in this directory. The file is located by name and handed to
                    // the crop screen.
                    File[] filesInside = dir.listFiles();
                    for (File f : filesInside) {
                        if (f.getName().equals("temp_image.jpg")) {
                            output = f;
                            break;
                        }
                    }
                    Uri contentUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentUri = FileProvider.getUriForFile(activity, "com.LorriZa.main.app.provider", output);

                    } else {
                        contentUri = Uri.fromFile(output);

                    }
                    CropImage.activity(contentUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 20000 && resultCode == Activity.RESULT_OK) {


                Uri selectedImage = null;
                try {
                    // Code 20000 is the gallery pick; the chosen image Uri goes straight to the
                    // crop screen.
                    selectedImage = data.getData();
                    CropImage.activity(selectedImage)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The crop result is routed by requestType, set by showPhotoPicker before launching.
            // Both branches do the same work: decode the cropped image, save it as JPEG at quality
            // 60 in a subfolder of the app's pictures directory, and add the saved path as an
            // attachment. The file is named from the user id, an underscore and the current time
            // in milliseconds.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

                if (requestType.equalsIgnoreCase("PhotoCameraRequest")) {
                    Uri filePath = CropImage.getActivityResult(data).getUri();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), filePath);
                        String extra_for_add_path = "/yuva/ProfileImage/";

                        String mainPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + extra_for_add_path;
                        File basePath = new File(mainPath);
                        // mkdirs creates any missing parents. Its result is not checked, so a
                        // failure surfaces as an exception when the output stream opens.
                        basePath.mkdirs();

                        String latestUser_id = AppPreferences.getInstance().getUser().getId();
                        String filename = latestUser_id + "_" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                        File storeFile = new File(mainPath + File.separator + filename);

                        OutputStream fout = new FileOutputStream(storeFile);
                        // Quality 60 of 100 reduces the file size before upload.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout);
                        fout.flush();
                        fout.close();
                        onImageSelected(storeFile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestType.equalsIgnoreCase("PhotoGalleryRequest")) {
                    Uri filePath = CropImage.getActivityResult(data).getUri();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), filePath);
                        String extra_for_add_path = "/yuva/ProfileImage/";

                        String mainPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + extra_for_add_path;
                        File basePath = new File(mainPath);
                        basePath.mkdirs();

                        String latestUser_id = AppPreferences.getInstance().getUser().getId();
                        String filename = latestUser_id + "_" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                        File storeFile = new File(mainPath + File.separator + filename);

                        OutputStream fout = new FileOutputStream(storeFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout);
                        fout.flush();
                        fout.close();
                        onImageSelected(storeFile.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each picked image becomes an "image" attachment with a 200 × 200 thumbnail for the preview
     * strip.
     */
    public void addImages(ArrayList<Image> selectedItems) {
        for (Image item : selectedItems) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.setImage(AppUtils.createThumbnail(item.path, 200, 200));
            mediaFile.setFile_type("image");
            mediaFiles.add(mediaFile);
        }
        refreshMediaPreview();
    }


    /**
     * A non-empty list gets a fresh adapter on every call, while an empty one notifies the
     * existing adapter and hides the strip.
     */
    public void refreshMediaPreview() {

        if (mediaFiles.size() > 0) {

            mediaAdapter = new NewPostMediaAdapter(activity, mediaFiles);
            mediaRecyclerView.setAdapter(mediaAdapter);
            mediaRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mediaAdapter.notifyDataSetChanged();
            mediaRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * The first attachment's type chooses the storage folder for the whole batch, and the uploader
     * calls back onUploadFinished. A type outside the three cases starts no upload, so the comment
     * is not sent.
     */
    public void uploadMedia() {
        if (mediaFiles != null && mediaFiles.size() > 0) {
            switch (mediaFiles.get(0).getFile_type()) {
                case "image":
                    uploadTask = new S3Uploader("lorriza/fanwall_images", activity, this, progressBar);
                    uploadTask.execute(mediaFiles);
                    break;

                case "video":
                    uploadTask = new S3Uploader("lorriza/ibt_fanwall_videos", activity, this, progressBar);
                    uploadTask.execute(mediaFiles);
                    break;

                case "audio":
                    uploadTask = new S3Uploader("lorriza/audio", activity, this, progressBar);
                    uploadTask.execute(mediaFiles);
                    break;
            }
        }
    }

    /**
     * Turns uploaded media into PostFile records and then posts the comment. Images yield one
     * record each, with the uploaded file as link; video and audio use only the first entry. For
     * video the link is set to the file name with ".mp4" appended, so link and file info hold the
     * same text. An empty result posts nothing.
     */
    @Override
    public void onUploadFinished(ArrayList<MediaFile> uploadedMediaFiles) {
        if (uploadedMediaFiles.size() > 0) {
            postFiles = new ArrayList<>();
            // The type of the first uploaded file decides the record shape for the whole batch.
            if (uploadedMediaFiles.get(0).getFile_type().equals("image")) {
                for (MediaFile file : uploadedMediaFiles) {
                    PostFile postFile = new PostFile();
                    postFile.setFile_info(file.getFile_name());
                    postFile.setFile_type(file.getFile_type());
                    postFile.setLink(file.getFile());
                    postFiles.add(postFile);
                }
            } else if (uploadedMediaFiles.get(0).getFile_type().equals("video")) {
                PostFile postFile = new PostFile();
                postFile.setFile_info(uploadedMediaFiles.get(0).getFile_name() + ".mp4");
                postFile.setLink(postFile.getFile_info());
                postFile.setFile_type("video");
                postFiles.add(postFile);
            } else if (uploadedMediaFiles.get(0).getFile_type().equals("audio")) {
                PostFile postFile = new PostFile();
                postFile.setFile_info(uploadedMediaFiles.get(0).getFile_name());
                postFile.setLink(uploadedMediaFiles.get(0).getFile());
                postFile.setFile_type("audio");
                postFiles.add(postFile);
            }

            addComment();
        }


    }


    /**
     * Adds a tag chip for a person. Chips are added in the same order as the list, so a person's
     * list index is also the chip's index in the layout, which the delete handler relies on. Tags
     * are sent only with replies in "comment_list" mode.
     */
    public void addTaggedPerson(People user) {

        if (taggedPeople == null) {
            taggedPeople = new ArrayList<>();
        }
        taggedPeople.add(user);
        View childLayout = View.inflate(activity, R.layout.single_textview_people_tag, null);
        TextView nameText = childLayout.findViewById(R.id.nameTV);
        ImageView deleteImage = childLayout.findViewById(R.id.deleteIV);

        nameText.setText(user.getName());
        childLayout.setTag(user);
        deleteImage.setTag(user);


        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                People user = (People) v.getTag();
                // The index is read before removing. With the same person tagged twice, indexOf
                // and remove both act on the first occurrence, so the list and the chips stay
                // aligned.
                int index = taggedPeople.indexOf(user);
                taggedPeople.remove(user);
                taggedPeopleLayout.removeViewAt(index);
            }
        });
        taggedPeopleLayout.addView(childLayout);
    }

    /**
     * Shows the current post and starts loading its comments. A count of exactly "0" shows the
     * no-comments text without calling the server; any other count requests the first page.
     */
    public void bindPost(View view) {


        if (!post.getComments().equals("0")) {
            loadList(true);
        } else {

            errorTextView.setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
            errorTextView.setText(activity.getString(R.string.no_comments_found));
        }

        // Post types other than the three listed are passed to bindPost as 0.
        int postType = 0;

        if (post.getPost_type().equals("user_post_type_mcq")) {
            postType = 1;
        } else if (post.getPost_type().equals("user_post_type_normal")) {
            postType = 2;
        } else if (post.getPost_type().equals("user_post_type_quiz")) {
            postType = 13;
        }

        // The title is written as HTML and parsed by Html.fromHtml, and String.valueOf keeps only
        // its text, giving for example "Your post" or the owner's name followed by "'s post".
        String title = ApiUtils.isCurrentUser(post.getUser_id()) ? "<b>Your</b> post" :
                new StringBuilder().append("<b>").append(post.getPost_owner_info().getName()).append("'s</b> post").toString();
        ((BaseABNoNavActivity) activity).setToolbarTitle(String.valueOf(Html.fromHtml(title)));

        //set data to layout
        this.postMenu = new FeedPostView(activity, this);
        // A new FeedPostView is bound on every call, replacing the one kept from an earlier bind.
        this.postMenu.bindViews(view);
        this.postMenu.bindPost(post, postType);
    }

    /**
     * Hides the keyboard, then gives focus to the comment box.
     */
    public void focusCommentInput() {
        AppUtils.hideKeyboard((Context) activity);
        commentEditText.requestFocus();
    }

    /**
     * Maps a failure message to the UI by the endpoint it came from. For the four paged list
     * endpoints, the message only matters before any page has loaded, which is when all four
     * cursors still hold their first-page values. It then becomes emptyMessage, and "comment_list"
     * mode leaves showing it to updateCommentList. A failed comment post shows a toast and
     * re-enables the button, and messages containing "Something went wrong" open the error screen.
     */
    public void handleApiError(String message, String url) {
        switch (url) {
            case "https://app.example/index.php/data_model/notification_genrator/activity_logger/get_user_activities":
            case "https://app.example/index.php/data_model/user/user_reward/get_reward_transaction":
            case "https://app.example/index.php/data_model/user/post_like/get_post_like_users":
            case "https://app.example/index.php/data_model/user/post_comment/get_post_comment":
                if (TextUtils.isEmpty(lastNotificationId) && TextUtils.isEmpty(lastCommentId) && lastLikeId.equals("0") && TextUtils.isEmpty(lastRewardId)) {
                    this.emptyMessage = message;
                    if (!"comment_list".equals(fragType)) {
                        showEmptyState();
                    }
                    if (message.contains("Something went wrong")) {
                        AppUtils.showErrorState(url, activity, 1, 2);
                    }
                }
                break;
            case "https://app.example/index.php/data_model/user/post_comment/add_comment":
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                postCommentButton.setEnabled(true);
                break;
            default:
                if (message.contains("Something went wrong")) {
                    AppUtils.showErrorState(url, activity, 1, 2);
                }
        }
        // This check runs after the switch for every endpoint, opening the error screen with
        // different arguments for the internet error text.
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(url, activity, 1, 1);
        }
    }

    /**
     * In "comment" mode the message goes under the post; in the other modes it replaces the outer
     * list.
     */
    public void showEmptyState() {
        TextView errorTV;
        if (fragType.equalsIgnoreCase("comment")) {
            errorTV = errorTextView;
            errorTextView.setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
        } else {
            errorTV = outerErrorTextView;
            outerErrorTextView.setVisibility(View.VISIBLE);
            outerRecyclerView.setVisibility(View.GONE);
        }
        errorTV.setText(emptyMessage);
    }

    /**
     * With an empty cursor, a new adapter is built, or the no-notification text is shown when
     * nothing loaded. Otherwise the adapter already holds the notifications list, which was only
     * appended to, so a notify is enough.
     */
    public void updateNotificationList() {
        if (TextUtils.isEmpty(lastNotificationId)) {
            if (notifications.size() > 0) {
                notificationAdapter = new NotificationAdapter(notifications, activity, this);
                outerRecyclerView.setAdapter(notificationAdapter);
                outerErrorTextView.setVisibility(View.GONE);
                outerRecyclerView.setVisibility(View.VISIBLE);
            } else {
                outerErrorTextView.setText(R.string.no_notification_found);
                outerErrorTextView.setVisibility(View.VISIBLE);
                outerRecyclerView.setVisibility(View.GONE);
            }
        } else {
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for push notifications. loadPushNotifications clears the cursor before its
     * request, so a response from it takes the rebuild path; exceptions from the notify branch are
     * swallowed.
     */
    public void updatePushList() {
        if (TextUtils.isEmpty(lastNotificationId)) {
            if (pushNotifications.size() > 0) {
                pushAdapter = new PushNotificationAdapter(activity, pushNotifications, activity.getApplication());
                pushRecyclerView.setAdapter(pushAdapter);
                outerErrorTextView.setVisibility(View.GONE);
                pushRecyclerView.setVisibility(View.VISIBLE);
            } else {
                outerErrorTextView.setText(R.string.no_notification_found);
                outerErrorTextView.setVisibility(View.VISIBLE);
                pushRecyclerView.setVisibility(View.GONE);
            }
        } else {
            try {
                pushAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * In "comment" mode the list appears only after the post has been bound; otherwise the
     * empty-state text is shown. "comment_list" mode uses the outer list and has no such
     * condition.
     */
    public void updateCommentList() {
        if (fragType.equals("comment")) {
            if (TextUtils.isEmpty(lastCommentId)) {
                if (comments.size() > 0 && postLoaded) {
                    commentAdapter = new CommentAdapter(comments, activity);
                    commentRecyclerView.setAdapter(commentAdapter);
                    errorTextView.setVisibility(View.GONE);
                    commentRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    errorTextView.setText(emptyMessage);
                    errorTextView.setVisibility(View.VISIBLE);
                    commentRecyclerView.setVisibility(View.GONE);
                }
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        } else if (fragType.equals("comment_list")) {
            if (TextUtils.isEmpty(lastCommentId)) {
                if (comments.size() > 0) {
                    commentAdapter = new CommentAdapter(comments, activity);
                    outerRecyclerView.setAdapter(commentAdapter);
                    outerErrorTextView.setVisibility(View.GONE);
                    outerRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    outerErrorTextView.setText(emptyMessage);
                    outerErrorTextView.setVisibility(View.VISIBLE);
                    outerRecyclerView.setVisibility(View.GONE);
                }
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts a comment or a reply, with the send button disabled until the server answers.
     * "comment" mode sends the user, post id, text and attachments as JSON. "comment_list" mode
     * sends the parent comment id, user, post id, text and tagged ids instead of attachments.
     */
    private void addComment() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            postCommentButton.setEnabled(false);
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = null;
            if (fragType.equals("comment")) {
                call = api.API_ADD_COMMENT(ApiUtils.getUserId(), postId, commentText, jsonParser.toJson(postFiles));
            } else if (fragType.equals("comment_list")) {
                // In list mode commentId is the comment being replied to, and tagged people are
                // sent as an id string ("" when none), for example "4,9".
                taggedPeopleIds = "";
                if (taggedPeople != null) {
                    for (People p : taggedPeople) {
                        taggedPeopleIds = TextUtils.isEmpty(taggedPeopleIds) ? p.getId() : taggedPeopleIds + "," + p.getId();
                    }
                }
                call = api.API_ADD_COMMENT(commentId, ApiUtils.getUserId(), postId, commentText, TextUtils.isEmpty(taggedPeopleIds) ? "" : taggedPeopleIds);
            }
            // Any parsed reply clears the compose state (tags, text, attachments and the
            // pagination counters), so the reload below starts from the first page.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    dismissProgress();
                    postCommentButton.setEnabled(true);
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            // This is cleared only after a parsed reply, so a network failure
                            // keeps the text, tags and attachments for another try.
                            taggedPeople = new ArrayList<>();
                            taggedPeopleLayout.removeAllViews();
                            taggedPeopleIds = "";
                            lastCommentId = "";
                            firstVisibleItem = 0;
                            previousTotal = 0;
                            visibleItemCount = 0;
                            commentEditText.setText("");
                            commentText = "";
                            postCommentButton.setEnabled(true);
                            mediaFiles = new ArrayList<>();
                            postFiles = new ArrayList<>();
                            mediaRecyclerView.setVisibility(View.GONE);
                            // The server returns the updated post under "data", and it replaces
                            // the fragment's post so the counters come from the server. If "data"
                            // is missing, getJSONObject throws, and the catch leaves the compose
                            // state cleared but the post unchanged.
                            PostResponse post = jsonParser.fromJson(jsonObject.getJSONObject("data").toString(), PostResponse.class);
                            CommonFragment.this.post = post;
                            commentRecyclerView.smoothScrollToPosition(0);

                            if (postMenu != null) {
                                postMenu.updateComments(CommonFragment.this.post);
                            }
                            // With comments now present the first page is reloaded; a missing or
                            // "0" count shows the no-comments text in the mode's own list area.
                            if (!TextUtils.isEmpty(CommonFragment.this.post.getComments()) && !CommonFragment.this.post.getComments().equals("0")) {
                                loadList(true);
                            } else {
                                if (fragType.equals("comment")) {
                                    errorTextView.setVisibility(View.VISIBLE);
                                    commentRecyclerView.setVisibility(View.GONE);
                                    errorTextView.setText(activity.getString(R.string.no_comments_found));
                                } else if (fragType.equals("comment_list")) {
                                    outerErrorTextView.setVisibility(View.VISIBLE);
                                    outerRecyclerView.setVisibility(View.GONE);
                                    outerErrorTextView.setText(activity.getString(R.string.no_comments_found));
                                }
                            }
                            // Sets the first-tab flag and saves the post, so screens that check
                            // pendingFirstTab, including onResume here, pick up the new count from
                            // the saved post.
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(CommonFragment.this.post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    postCommentButton.setEnabled(true);
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps an endpoint address back to the method that makes that request, so the same request can
     * be repeated; addresses not listed do nothing.
     */
    public void retryApiCall(String url) {
        switch (url) {
            case "https://app.example/index.php/data_model/fanwall/fan_wall/get_single_post_data_for_user":
                loadSinglePost();
                break;
            case "https://app.example/index.php/data_model/notification_genrator/activity_logger/get_user_activities":
                loadNotifications();
                break;
            case "https://app.example/index.php/data_model/user/user_reward/get_reward_transaction":
                loadRewardTransactions();
                break;
            case "https://app.example/index.php/data_model/user/post_comment/add_comment":
                addComment();
                break;
            case "https://app.example/index.php/data_model/user/post_comment/get_post_comment":
                loadComments();
                break;
            case "https://app.example/index.php/data_model/user/post_like/get_post_like_users":
                loadLikeList();
                break;
            case "https://app.example/index.php/data_model/user/post_comment/get_single_comment_data":
                loadSingleComment();
                break;
            case "https://app.example/index.php/data_model/notification_genrator/Activity_logger/set_all_read":
                markAllNotificationsRead();
                break;

            case "https://app.example/index.php/data_model/user/User_mobile_change/update_mobile_number":
                updateMobileNumber();
                break;
        }
    }
    /**
     * Fetches one post by postId and binds it. A non-empty "postId" preference is cleared and
     * FeedsActivity.reloadFeed set before the status is checked, so this happens even when the
     * fetch then fails.
     */
    private void loadSinglePost() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            api.API_SINGLE_POST_FOR_USER(ApiUtils.getUserId(), postId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("postId"))) {
                                AppPreferences.getInstance().setString("postId", "");
                                FeedsActivity.reloadFeed = true;
                            }
                            // optString turns both a JSON boolean true and the string "true" into
                            // "true", so either form counts as success.
                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                post = jsonParser.fromJson(dataObject.toString(), PostResponse.class);
                                singleRowLayout.setVisibility(View.VISIBLE);
                                bindPost(rootView);
                                // postLoaded is set after bindPost, but the comment request
                                // bindPost started is answered later on the main thread, so
                                // updateCommentList already sees true.
                                postLoaded = true;
                            } else {
                                // On failure the compose box and post row are hidden and the
                                // server message is shown in their place.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                errorTextView.setVisibility(View.VISIBLE);
                                commentRecyclerView.setVisibility(View.GONE);
                                writeCommentLayout.setVisibility(View.GONE);
                                feedRowLayout.setVisibility(View.GONE);
                                errorTextView.setText(jsonObject.optString("message"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/fanwall/fan_wall/get_single_post_data_for_user");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up a comment by commentId to learn its post, then loads that post through
     * loadSinglePost, which in turn starts the comment list.
     */
    private void loadSingleComment() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_SINGLE_COMMENT_DATA(commentId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }

                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                comment = jsonParser.fromJson(dataObject.toString(), Comment.class);
                                // postId is overwritten with the comment's post before
                                // loadSinglePost reads it.
                                postId = comment.getPost_id();
                                loadSinglePost();
                            } else {
                                errorTextView.setVisibility(View.VISIBLE);
                                commentRecyclerView.setVisibility(View.GONE);
                                writeCommentLayout.setVisibility(View.GONE);
                                feedRowLayout.setVisibility(View.GONE);
                                errorTextView.setText(jsonObject.optString("message"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/post_comment/get_single_comment_data");
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                            // These two lines run on success and failure alike, right after the
                            // post request is queued, so the saved post is whatever the fragment
                            // held at that moment.
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests one page of comments: by post and cursor in "comment" mode, and by post, parent
     * comment and cursor in "comment_list" mode.
     */
    private void loadComments() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = null;
            if (fragType.equals("comment")) {
                call = api.API_GET_COMMENT_LIST(postId, lastCommentId);
            } else if (fragType.equals("comment_list")) {
                call = api.API_GET_COMMENT_LIST(postId, commentId, lastCommentId);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                // An empty cursor marks the first page, which replaces the list;
                                // later pages append to the same list object the adapter holds.
                                if (TextUtils.isEmpty(lastCommentId)) {
                                    comments = new ArrayList<>();
                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        Comment comment = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), Comment.class);
                                        comments.add(comment);
                                    }
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/post_comment/get_post_comment");
                            }
                            // Runs after both success and failure, so a failed first page still
                            // reaches the empty-state text.
                            updateCommentList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests one page of users who liked the post. The endpoint address is passed in full, with
     * the current user's id as a query parameter, along with postId and the lastLikeId cursor.
     */
    private void loadLikeList() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_LIKES_COUNT_LIST(new StringBuilder().append("https://app.example/index.php/data_model/user/post_like/get_post_like_users?is_watcher=")
                    .append(AppPreferences.getInstance().getUser().getId()).toString(), postId, lastLikeId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            String responseText = "" + jsonObject.toString();

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }

                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                String dataarray = " dataarray " + dataArray;
                                String callbackInfo = "SuccessCallBack: " + lastLikeId;
                                // "0" marks the first page here, in place of the empty string the
                                // other cursors use.
                                if (lastLikeId.equals("0")) {
                                    people = new ArrayList<>();

                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        People people = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), People.class);
                                        CommonFragment.this.people.add(people);
                                    }
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                // getString throws when "message" is absent, and the catch then
                                // skips populatePeopleList and the flag and save below.
                                handleApiError(jsonObject.getString("message"), "https://app.example/index.php/data_model/user/post_like/get_post_like_users");
                            }
                            // The list is refreshed after both outcomes; on failure, emptyMessage
                            // was set just above when this was the first page.
                            populatePeopleList();
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The view-all variant (commonPeopleType 1 or the doubt-expert mode) always builds a new
     * adapter from people; the like-list variant follows lastLikeId.
     */
    private void populatePeopleList() {
        if (commonPeopleType == 1 || fragType.equals("list_doubt_expert_view_all")) {
            if (people.size() > 0) {
                peopleAdapter = new PeopleAdapter(people, activity, "people_list_feeds_common", fragType, 0);
                outerRecyclerView.setAdapter(peopleAdapter);
                outerErrorTextView.setVisibility(View.GONE);
                outerRecyclerView.setVisibility(View.VISIBLE);
            } else {
                outerErrorTextView.setText(emptyMessage);
                outerErrorTextView.setVisibility(View.VISIBLE);
                outerRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // After the first page the adapter already holds the same people list that
            // loadLikeList appended to. So only notifyDataSetChanged() is called on it, and a new adapter is not
            // built.
            if(!lastLikeId.equals("0")){
                peopleAdapter.notifyDataSetChanged();
            }
            else{
                if (people.size() > 0) {
                    peopleAdapter = new PeopleAdapter(people, activity, "people_list_common", null, 0);
                    outerRecyclerView.setAdapter(peopleAdapter);
                    outerErrorTextView.setVisibility(View.GONE);
                    outerRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    outerErrorTextView.setText(emptyMessage);
                    outerErrorTextView.setVisibility(View.VISIBLE);
                    outerRecyclerView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Requests a page of the user's reward transactions after lastRewardId; the first page
     * replaces the list.
     */
    private void loadRewardTransactions() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_GET_REWARD_TRANSACTION(ApiUtils.getUserId(), lastRewardId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                if (TextUtils.isEmpty(lastRewardId)) {
                                    rewardTransactions = new ArrayList<>();
                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        RewardTransaction transaction = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), RewardTransaction.class);
                                        rewardTransactions.add(transaction);
                                    }
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/user_reward/get_reward_transaction");
                            }
                            updateRewardList();
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same adapter rule as the other lists: an empty cursor builds a new adapter or shows the
     * empty text, and any other cursor only notifies.
     */
    public void updateRewardList() {
        if (TextUtils.isEmpty(lastRewardId)) {
            if (rewardTransactions.size() > 0) {
                rewardAdapter = new RewardTransactionAdapter(rewardTransactions);
                outerRecyclerView.setAdapter(rewardAdapter);
                outerErrorTextView.setVisibility(View.GONE);
                outerRecyclerView.setVisibility(View.VISIBLE);
            } else {
                outerErrorTextView.setText(emptyMessage);
                outerErrorTextView.setVisibility(View.VISIBLE);
                outerRecyclerView.setVisibility(View.GONE);
            }
        } else {
            rewardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the first page of push notifications, since the cursor is cleared just before the
     * call. That cursor is shared with the activity notifications, so afterwards
     * updateNotificationList rebuilds its adapter from whatever list it holds.
     */
    private void loadPushNotifications() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            lastNotificationId = "";
            Call<JsonObject> call = api.API_GET_USER_PUSH_NOTIFICATIONS(ApiUtils.getUserId(), lastNotificationId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        String s = apiResponse.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                if (TextUtils.isEmpty(lastNotificationId)) {
                                    pushNotifications = new ArrayList<>();
                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        PushNotification notification = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), PushNotification.class);
                                        pushNotifications.add(notification);
                                    }
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                // This endpoint is not one of the cases handleApiError names, so
                                // only its general message checks apply.
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/notification_genrator/activity_logger/get_user_push_notification");
                            }
                            updatePushList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a page of activity notifications after lastNotificationId.
     */
    private void loadNotifications() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_GET_USER_NOTIFICATIONS(ApiUtils.getUserId(), lastNotificationId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        String s = apiResponse.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                // The list is replaced only on the first page, so a later tap on
                                // the user tab shows the newest list.
                                if (TextUtils.isEmpty(lastNotificationId)) {
                                    notifications = new ArrayList<>();
                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        NotificationResponse notification = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), NotificationResponse.class);
                                        notifications.add(notification);
                                    }
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/notification_genrator/activity_logger/get_user_activities");
                            }
                            updateNotificationList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the number collected by the bottom sheet. On success the stored user gets the new
     * country code and number, so the next tap on the comment box skips the sheet. The server
     * message is shown as a toast either way.
     */
    private void updateMobileNumber() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_UPDATE_MOBILE_NUMBER(ApiUtils.getUserId(), countryCode, mobileNumber);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.optBoolean("status")) {
                                User user = AppPreferences.getInstance().getUser();
                                user.setC_code(countryCode);
                                user.setMobile(mobileNumber);
                                AppPreferences.getInstance().setUser(user);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks all notifications read on the server. On success, each loaded notification's view
     * state is set to "1", the stored notification count becomes 0 and the launcher badge is
     * cleared through ShortcutBadger, then the list is rebuilt.
     */
    private void markAllNotificationsRead() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_ALL_NOTIFICATION_READ(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }
                            if (jsonObject.optString("status").equals("true")) {
                                // Clearing the cursor makes updateNotificationList build a new
                                // adapter instead of calling notifyDataSetChanged() on the old one.
                                CommonFragment.this.lastNotificationId = "";
                                if(notifications.size()>0) {
                                    for (NotificationResponse response1 : notifications) {
                                        // The loaded notifications are updated locally so the
                                        // rebuilt list shows them read without another request.
                                        response1.setView_state("1");
                                    }
                                }
                                AppPreferences.getInstance().setInt("notification_count", 0);
                                ShortcutBadger.removeCount(activity.getApplicationContext());
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                handleApiError(jsonObject.optString("message"), "https://app.example/index.php/data_model/notification_genrator/Activity_logger/set_all_read");
                            }
                            updateNotificationList();
                            FeedsActivity.pendingFirstTab = true;
                            sessionManager.setPost(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the post view when the post is deleted: sets the second-tab flag, saves the post
     * for it and closes the host activity.
     */
    @Override
    public void onPostRemoved(PostResponse post) {
        FeedsActivity.pendingSecondTab = true;
        sessionManager.setPost(post);
        activity.finish();
    }

    /**
     * Below Android 6 (API 23), permissions are granted at install, so the menu opens at once.
     * From API 23 the four permissions are checked; when a request has to be shown, the method
     * returns, and onRequestPermissionsResult opens the menu once all are granted.
     */
    private void requestMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //need permission from user
            myPermissionConstantsArrayList = new ArrayList<>();
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_AUDIO_RECORDING);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_CAMERA);

            if (!PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE)) {
                return;
            }
        }
        showAddMediaMenu();
    }

    /**
     * Allows one batch of attachments per comment. The video chooser is started through the
     * activity with code 2221, and image picks go through showPhotoPicker.
     */
    private void showAddMediaMenu() {
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Toast.makeText(activity, R.string.you_cannot_add_more_media, Toast.LENGTH_SHORT).show();
        } else {
            PopupMenu popupMenu = new PopupMenu(activity, addUserTagLayout);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.videoIM) {
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(Intent.createChooser(intent, "Select Videos"), 2221);
                    } else if (item.getItemId() == R.id.imageIM) {
                        showPhotoPicker();
                    }
                    return false;
                }
            });
            popupMenu.inflate(R.menu.add_more_menu);
            popupMenu.getMenu();
            popupMenu.show();
        }
    }

    /**
     * Builds the recording dialog. Record starts MediaRecorder and a per-second timer; Stop ends
     * both, registers the file with the media store and shows the duration; Attach adds the file
     * as an audio attachment.
     */
    private void showAudioRecordDialog() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_audio_record,
                null, false);
        final ImageView recordAudio = layout.findViewById(R.id.recordAudio);
        final ImageView stopRecord = layout.findViewById(R.id.stopRecord);
        final TextView recordCountTV = layout.findViewById(R.id.recordCountTV);
        final Button attachAudioBtn = layout.findViewById(R.id.attachAudioBtn);
        final Button cancelAudioBtn = layout.findViewById(R.id.cancelAudioBtn);
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();

        recordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    recordAudio.setVisibility(View.GONE);
                    stopRecord.setVisibility(View.VISIBLE);

                    time = System.currentTimeMillis();

                /*
                create a File object for the parent directory
                 */
                    File recorderDirectory = new File(Environment.getExternalStorageDirectory() + "/.android_attachment");

                    /*
                    clear previous recordings from the directory
                     */
                    if (recorderDirectory.isDirectory()) {
                        // Each recording first deletes the files already in the hidden folder
                        // under external storage, so earlier recordings do not pile up there.
                        String[] children = recorderDirectory.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(recorderDirectory, children[i]).delete();
                        }
                    }
                    File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/.android_attachment");
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdir();
                    }
                    /*
                    Create a new file for recording
                     */
                    try {
                        // If the temp file cannot be created, the click ends here after the
                        // buttons were already swapped, and no recorder, animation or timer
                        // starts.
                        audiofile = File.createTempFile("audio_record_", ".mp3", fileDirectory);
                    } catch (IOException e) {
                        return;
                    }
                    /*
                    Create a new MediaRecorder and initialise it
                     */
                    recorder = new MediaRecorder();
                    // MediaRecorder needs this order: audio source, output format, then encoder
                    // and output file, then prepare and start. The result is 3GPP with AMR
                    // narrowband audio.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(audiofile.getAbsolutePath());

                /*
                And record!
                 */
                    try {
                        recorder.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    recorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.blink);
                animation.reset();
                recordCountTV.startAnimation(animation);
                startRecordingTimer(recordCountTV);
            }
        });

        stopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    recordCountTV.clearAnimation();
                    handler.removeCallbacks(runnable);

                    stopRecord.setVisibility(View.GONE);
                    recordAudio.setVisibility(View.VISIBLE);
                    attachAudioBtn.setVisibility(View.VISIBLE);
                    cancelAudioBtn.setVisibility(View.VISIBLE);

                    // stop, reset and release in that order free the recorder, and the field is
                    // cleared so the catch below does not release it a second time.
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                    // Registers the recording with the media store, with a title built from the
                    // file name and the current time in seconds, then broadcasts a scan request
                    // for the new entry.
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis();
                    values.put(MediaStore.Audio.Media.TITLE, "audio" + audiofile.getName());
                    values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
                    values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Uri newUri = contentResolver.insert(base, values);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                } catch (Exception e) {
                    // A failure anywhere in stopping releases the recorder if it still exists, so
                    // the microphone is freed.
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                    e.printStackTrace();
                }
                // Cancelling the task stops the display updates; the Timer thread stays for later
                // recordings.
                timerTask.cancel();
                long now = System.currentTimeMillis();
                // The shown duration comes from wall-clock times, not from the tick counter.
                String duration = formatElapsed(now - time);
                String fileName = "" + audiofile.getName();


                recordCountTV.setText("Recorded Time : " + duration);
            }
        });

        cancelAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        attachAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String fileName = "" + audiofile.getName();
                String path = "" + audiofile.getAbsolutePath();
                // The recording is wrapped in the picker's Image type with the same fixed id used
                // for camera images.
                Image item1 = new Image(101L, audiofile.getName(), audiofile.getAbsolutePath(), false);

                ArrayList<Image> list = new ArrayList<>();
                list.add(item1);
                addAudioFiles(list);
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds audio attachments that keep their file name and path for the uploader; the 50 × 50
     * thumbnail is whatever AppUtils.createThumbnail makes of an audio path.
     */
    private void addAudioFiles(ArrayList<Image> list) {

        for (Image item : list) {
            MediaFile mediaFile = new MediaFile();
            String path = item.path;
            mediaFile.setImage(AppUtils.createThumbnail(path, 50, 50));
            mediaFile.setFile_type("audio");
            mediaFile.setFile_name(item.name);
            mediaFile.setFile(path);
            mediaFiles.add(mediaFile);
        }
        refreshMediaPreview();
    }

    /**
     * One Timer is created on first use and reused. Each start schedules a new task that ticks
     * every 1000 ms from 0 and posts the text update through handler, since a Timer thread may not
     * touch views. Example: the first tick shows "Recording... 0:00" and the third "Recording...
     * 0:02".
     */
    private void startRecordingTimer(final TextView timerText) {
        if (audioTimer == null) {
            audioTimer = new Timer();
            // UTC is set once, together with the Timer; the formatter then prints time since the
            // epoch, which equals the elapsed seconds.
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The text shows the count before it is incremented, so the display starts
                        // at 0:00.
                        timerText.setText(new StringBuilder().append("Recording... ").append(timeFormatter.format(new Date(audioTotalTime * 1000))).toString());
                        audioTotalTime++;
                    }
                });
            }
        };
        audioTotalTime = 0;
        audioTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Splits milliseconds into whole minutes and the remaining seconds. Example: 125000 ms gives 2
     * minutes and 125 − 120 = 5 seconds, "02:05". Minutes are not capped at 59, so 61 minutes
     * prints "61:00".
     */
    private String formatElapsed(long milliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Offers camera, gallery or cancel, matched by their label text. Both launches go through the
     * fragment's own startActivityForResult, so their results arrive in this fragment's
     * onActivityResult.
     */
    private void showPhotoPicker() {
        String[] options = new String[]{"Take Photo", "Choose from Gallery", "Cancel"};
        final CharSequence[] items = options;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals("Take Photo")) {
                try {
                    Intent pickPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the photo to temp_image.jpg in the app's pictures folder,
                    // the file onActivityResult looks up for code 10000. Failures while starting
                    // the camera are ignored without a message.
                    File pictureDirectory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_image.jpg");
                    File file = pictureDirectory;

                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, "com.LorriZa.main.app.provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    // requestType is set before launching so the later crop result is routed to
                    // the camera branch.
                    requestType = "PhotoCameraRequest";
                    pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(pickPhoto, 10000);
                } catch (Exception e) {

                }
            } else if (items[item].equals("Choose from Gallery")) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery request also carries an output Uri, but onActivityResult reads the
                // chosen image from the result's data instead.
                File pictureDirectory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_gallery.jpg");
                File file = pictureDirectory;

                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, "com.LorriZa.main.app.provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                requestType = "PhotoGalleryRequest";
                pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(pickPhoto, 20000);

            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Returns whole megabytes, rounded down by integer division. Example: 15,728,640 bytes gives
     * 15, and any file smaller than one megabyte gives 0.
     */
    public static int getFileSizeMb(final File file) {
        // 1048576 bytes per MB
        int file_size = (int) (file.length() / 1048576);
        return file_size;

    }
}
