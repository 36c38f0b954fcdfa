/*
 * Shows one study video with its title, description, comment thread, related-video list and
 * offline-download controls, plus a Firebase Realtime Database live chat when the video has a chat
 * node. onCreate reads the File_meta and other Intent extras, binds views in initViews, picks the
 * YouTube player or the other player layout, and asks ApiCaller for the single video's data or its
 * comment list. ApiCaller calls back into createCall to build each Ion request by URL, then into
 * onSuccess or onError, which switch on the same URL strings. Comment paging shares lastCommentId,
 * comments, maxLoadedPosition and the loading flag between the scroll listener, createCall and
 * onCommentsLoaded. Chat listeners attached in initChat are removed in onDestroy, and the presence
 * entry written by markOnline gets a server timestamp from markOffline when the screen finishes.
 */
package com.LorriZa.main.app.Study.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.nex3z.flowlayout.FlowLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.util.LocaleContextWrapper;
import app.chat.ChatAdapter;
import app.chat.CommentAdapter;
import app.chat.VideoAdapter;
import app.video.study.TagVideoFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.offline.download.OfflineDownloadManager;
import app.video.youtube.overlay.StudyVideoPlayer;
import common.ApiUtils;
import com.tonyodev.fetch.request.RequestInfo;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as ApiCaller's callback, supplying requests in createCall and handling replies in onSuccess
 * and onError, and as the offline download listener through onComplete and onProgress. Most fields
 * are public, and several are reached through the static accessors below rather than directly.
 */
public class Study_Video_Detail extends AppCompatActivity implements ApiCaller.ApiCallback, OfflineDownloadManager.ProgressListener2
{
    public static final String TAG = "Study_Video_Detail";
    public String searchText = "";
    public EditText write_comment;
    public TextView descriptionTV;
    public TextView subTitle;
    public TextView title;
    public NestedScrollView videoScrollView;
    public LinearLayout detailLayout;
    public Button retryButton;
    public LinearLayout errorLayout;
    public YouTubePlayerView youtubePlayerView;
    /**
     * lastRequestUrl is the URL that retryRequest sends again. showError records it on every call,
     * and onError records it for a failed first page of comments.
     */
    public String lastErrorMessage;
    public String lastRequestUrl;
    public TextView uploaded_date;
    public VideoAdapter tagAdapter;
    /**
     * Added to the first visible position in the scroll listener's prefetch test, so a larger
     * value asks for the next page sooner.
     */
    public int prefetchThreshold = 5;
    /**
     * Empty or null means the first page of comments. createCall sends it as last_comment_id,
     * onSuccess starts a new list when it is empty, and onCommentsLoaded only redraws the existing
     * adapter when it is set.
     */
    public String lastCommentId;
    public CommentAdapter pagingAdapter;
    public RecyclerView commentrecylerView;
    public LinearLayout commentLayout;
    public boolean isLoaded = false;
    public LinearLayoutManager commentLayoutManager;
    /**
     * Holds every comment loaded so far. The first page replaces this list with a new object, and
     * later pages append to it in place, so the adapter built on the first page sees them.
     */
    public List<Comment> comments = new ArrayList<>();
    public AppPreferences session = AppPreferences.getInstance();
    public ImageButton submit_comment;
    public TextView no_comment;
    public ApiCaller networkCall;
    public String commentText, pageSource;
    public TextView likeTV, viewTV, headingTextView;
    /**
     * Comes from the "data" extra and is replaced by the parsed get_single_video_data reply. Its
     * id, link, type and chat node drive most requests and the chat setup.
     */
    public Curriculam.File_meta fileMeta;
    public RelativeLayout videoplayerRL, actionsRL;
    public ImageView videoImage;
    public ImageView auxImageView;
    public RelativeLayout commentsparentRL;
    public RelativeLayout videoparentRL;
    public LinearLayout likeClickLayout, writeCommentLayout;
    /**
     * These three hold whatever the scroll listener reads from the layout manager in that order,
     * not what their names say. See onCreate's scroll listener for the actual values.
     */
    public int totalItemCount;
    public int lastVisibleItem;
    public int firstVisibleItem;
    public LinearLayout liveChatLayout;
    /**
     * "comment_list" switches the layout and the ids sent with comment requests. "notification"
     * changes what the back button does.
     */
    public String type = "";
    public ArrayList<String> addedTags;
    public ArrayList<String> removedTags;
    public String addedTagsCsv;
    public String removedTagsCsv;
    /**
     * Sent as video_id by the get_single_video_data request. It is filled from the "image" extra,
     * and onResume resets it to fileMeta's id.
     */
    public String videoId;
    public Activity activity;
    /**
     * The highest adapter item count seen while a page was pending. Once the count grows past it,
     * the loading flag is cleared again.
     */
    public int maxLoadedPosition;
    /**
     * Used in place of fileMeta's id, together with parent_id, when type is "comment_list".
     */
    public String intentVideoId, parentId;
    /**
     * The first reference is the chat node, Main2 and Main3 are the quiz and quiz-response roots,
     * and reference1 is this video's presence node under lorriza_Live.
     */
    public DatabaseReference mFirebaseDatabaseReference, mFirebaseDatabaseReference_Main2
            , mFirebaseDatabaseReference_Main3, mFirebaseDatabaseReference1;
    public DatabaseReference mFirebaseDatabaseReference2, mFirebaseDatabaseReference3;
    /**
     * The listeners are kept so onDestroy can detach each one from the reference it was added to.
     */
    private ValueEventListener chatValueListener;
    private ChildEventListener chatChildListener, quizNodeListener, quizResponseNodeListener;
    public RecyclerView chatRecyclerView;
    public EditText messageEditText;
    public ImageView sendImageView;
    public ChatAdapter chatAdapter;
    /**
     * Shared by the main and "trans" chat adapters. One add followed by two notify calls updates
     * both lists.
     */
    public ArrayList<chatPojo> chatMessages = new ArrayList<>();
    public RecyclerView transChatRecyclerView;
    public EditText transMessageEditText;
    public ImageView transSendImageView;
    public ChatAdapter transChatAdapter;
    /**
     * Starts true, so the scroll listener does not page until the item count first passes
     * maxLoadedPosition.
     */
    public boolean loading = true;
    public TextView messageTV;
    public OfflineDownloadManager.ProgressListener2 savedofflineListener;
    public ImageView deleteIV, downloadIV, expandImageView;
    public ProgressBar downloadProgressBar;
    /**
     * True while the related-video list is expanded. It is toggled only through isExpanded and
     * setExpanded.
     */
    public boolean flag;
    public RecyclerView watchRecyclerView;
    public ArrayList<Curriculam.File_meta> videoList;
    public LinearLayout taggedPeopleLayout;
    public FlowLayout taggedPeopleFlow;
    /**
     * Built in setReadMoreText and reattached by collapseText and expandText each time the label
     * text changes.
     */
    public ClickableSpan readmoreclick, readlessclick;

    /**
     * This static accessor and those below take the activity explicitly and read its fields. The
     * setters also write the field and return the value they just assigned.
     */
    public static ImageView getDownloadIV(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.downloadIV;
    }

    public static TextView getMessageTV(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.messageTV;
    }

    public static ApiCaller getNetworkCall(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.networkCall;
    }

    public static DatabaseReference getChatReference(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.mFirebaseDatabaseReference;
    }

    public static boolean isLoading(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.loading;
    }

    public static boolean setLoading(Study_Video_Detail infoDownloadActivity, boolean loading)
    {
        return infoDownloadActivity.loading = loading;
    }

    public static ImageView getDeleteIV(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.deleteIV;
    }

    /**
     * Trims the input and splits it on whitespace, then tries each token in order and returns the
     * first match, or null if no token matches. For example, a token containing watch?v=abc123&t=5
     * yields abc123. Empty input splits into a single empty token and returns null, and a null
     * argument throws on trim.
     */
    public static String extractVideoId(String videoUrl)
    {
        String videoId = null;
        String[] values = videoUrl.trim().split("\\s+");
        videoUrl = values[0];
        // The lookbehind anchors just after watch?v=, /videos/, embed/, youtu.be/ or /v/, or after
        // their percent-encoded forms. The id then runs up to the first #, &, ? or newline, so
        // query parameters after it are dropped.
        String expression = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(expression, Pattern.MULTILINE);

        for (int i = 0; i < values.length; i++)
        {
            Matcher matcher = compiledPattern.matcher(values[i]);

            if (matcher.find())
            {
                videoId = matcher.group();
                break;
            }
        }
        return videoId;
    }

    public static boolean isExpanded(Study_Video_Detail infoDownloadActivity)
    {
        return infoDownloadActivity.flag;
    }

    public static boolean setExpanded(Study_Video_Detail infoDownloadActivity, boolean flag)
    {
        return infoDownloadActivity.flag = flag;
    }

    /**
     * Registers the player as a lifecycle observer so it follows the activity's lifecycle. It
     * inflates custom_player_ui and attaches a StudyVideoPlayer with the id parsed from fileMeta's
     * link, then starts the bounceLogo loop, which reschedules itself.
     */
    private void initPlayer(YouTubePlayerView youtubePlayerView)
    {
        getLifecycle().addObserver(youtubePlayerView);
        View customPlayerUi = youtubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        youtubePlayerView.addYouTubePlayerListener(new StudyVideoPlayer(this, this, customPlayerUi, youtubePlayerView,
                extractVideoId(fileMeta.getLink())));
        bounceLogo();
    }

    /**
     * Called from onCreate only when fileMeta has a non-empty chat node, because every reference
     * built here is a child path of that node or a fixed root. markOnline runs first so the
     * presence entry exists before any chat traffic.
     */
    private void initChat()
    {
        markOnline();
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("lorriza_chat/" + fileMeta.getChat_node());
        mFirebaseDatabaseReference_Main2 = FirebaseDatabase.getInstance().getReference().child("lorriza_quiz");
        mFirebaseDatabaseReference_Main3 = FirebaseDatabase.getInstance().getReference().child("lorriza_quiz_response");
        sendImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A user id of "0" gets the guest-login toast and nothing is sent.
                if (AppPreferences.getInstance().getUser().getId().equalsIgnoreCase("0"))
                {
                    Toast.makeText(activity, activity.getString(R.string.guest_login_toast), Toast.LENGTH_SHORT).show();
                } else
                {
                    Calendar cal = Calendar.getInstance();

                    // Formats the current device time as a 12-hour clock with an AM/PM marker, for
                    // example 02:05 PM, in the default locale and time zone.
                    String localTime = new SimpleDateFormat("hh:mm aa").format(cal.getTime());

                    if (chatMessages.size() == 0)
                    {
                        HashMap<String, Object> message = new HashMap<>();
                        message.put("name", AppPreferences.getInstance().getUser().getName());
                        message.put("id", AppPreferences.getInstance().getUser().getId());
                        message.put("date", localTime);
                    }

                    // Only an exactly empty box is refused here, so text made only of spaces is
                    // still sent. The trans box below trims before checking.
                    if (!messageEditText.getText().toString().equals(""))
                    {
                        chatPojo chatPojo = new chatPojo(ApiUtils.getUserId(), AppPreferences.getInstance().getUser().getIs_expert(), messageEditText.getText().toString(),
                                AppPreferences.getInstance().getUser().getName(), localTime,
                                "1", AppPreferences.getInstance().getUser().getProfile_picture(), "android", "text");

                        // push() makes a new unique child key under the chat node, and setValue
                        // writes the message there. The message reaches chatMessages only through
                        // chatChildListener's onChildAdded, not through a local add.
                        getChatReference(Study_Video_Detail.this).push().setValue(chatPojo);

                        messageEditText.setText("");
                        AppUtils.hideKeyboard(Study_Video_Detail.this);
                    } else
                    {
                        AppUtils.showSnackbar(sendImageView, "Please enter your query first.");
                    }
                }
            }
        });

        transSendImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Calendar cal = Calendar.getInstance();

                String localTime = new SimpleDateFormat("hh:mm aa").format(cal.getTime());

                if (chatMessages.size() == 0)
                {
                    HashMap<String, Object> message = new HashMap<>();
                    message.put("name", AppPreferences.getInstance().getUser().getName());
                    message.put("id", AppPreferences.getInstance().getUser().getId());
                    message.put("date", localTime);

                }

                // Trims before testing and before sending, so text made only of whitespace shows
                // the snackbar instead.
                if (!transMessageEditText.getText().toString().trim().equals(""))
                {
                    chatPojo chatPojo = new chatPojo(ApiUtils.getUserId(), AppPreferences.getInstance().getUser().getIs_expert(),
                            transMessageEditText.getText().toString().trim(),
                            AppPreferences.getInstance().getUser().getName(), localTime,
                            "1", AppPreferences.getInstance().getUser().getProfile_picture(), "android", "text");

                    getChatReference(Study_Video_Detail.this).push().setValue(chatPojo);

                    transMessageEditText.setText("");

                    AppUtils.hideKeyboard(Study_Video_Detail.this);
                } else
                {

                    AppUtils.showSnackbar(transSendImageView, "Please enter your query first.");
                }


            }
        });
        // Clears the list before both adapters are created, so a second call to initChat does not
        // leave old messages in the views.
        chatMessages.clear();
        chatAdapter = new ChatAdapter(this, "", chatMessages);
        transChatAdapter = new ChatAdapter(this, "trans", chatMessages);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Stack-from-end makes a short chat list fill from the bottom, next to the input box.
        mLinearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setAdapter(chatAdapter);
        transChatRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        transChatRecyclerView.setAdapter(transChatAdapter);

        chatValueListener = mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
        quizNodeListener = mFirebaseDatabaseReference_Main2.addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                dataSnapshot.getKey();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot)
            {

            }
        });
        quizResponseNodeListener = mFirebaseDatabaseReference_Main3.addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {

                dataSnapshot.getKey();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot)
            {

            }
        });
        // Firebase calls onChildAdded once for each message already under the node when the
        // listener attaches, then once for each new one. That is how history and live messages
        // both reach the list.
        chatChildListener = mFirebaseDatabaseReference.addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                try
                {
                    chatPojo chatPojo = dataSnapshot.getValue(chatPojo.class);
                    String idMessage = "onChildAdded: " + chatPojo.getId();
                    String pojoMessage = "onChildAdded: " + chatPojo;
                    // Experts, meaning an is_expert value of "1", see every message. Other users
                    // see their own messages that are not of type admin, messages whose original
                    // points to their id, admin messages with no original, and messages from
                    // experts.
                    if (AppPreferences.getInstance().getUser().getIs_expert().equalsIgnoreCase("1"))
                    {

                        chatMessages.add(chatPojo);
                    } else if ((AppPreferences.getInstance().getUser().getId().equalsIgnoreCase(chatPojo.getId()) && !chatPojo.getType().equalsIgnoreCase("admin")) || (chatPojo.getOriginal() != null && chatPojo.getOriginal().getId().equalsIgnoreCase(AppPreferences.getInstance().getUser().getId())))
                    {
                        chatMessages.add(chatPojo);
                    } else if (chatPojo.getType().equalsIgnoreCase("admin"))
                    {
                        if (chatPojo.getOriginal() == null)
                        {
                            chatMessages.add(chatPojo);
                        }
                    } else if (chatPojo.getis_expert() != null)
                    {
                        if (chatPojo.getis_expert().equalsIgnoreCase("1"))
                        {
                            chatMessages.add(chatPojo);
                        }
                    }
                    // Both adapters share chatMessages, so both are notified, and each list
                    // scrolls toward its end.
                    chatAdapter.notifyDataSetChanged();
                    transChatAdapter.notifyDataSetChanged();
                    chatRecyclerView.smoothScrollToPosition(chatMessages.size());
                    transChatRecyclerView.smoothScrollToPosition(chatMessages.size());
                } catch (Exception e)
                {

                }

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot)
            {

            }
        });
    }

    /**
     * Writes Firebase's server-timestamp placeholder into the user's online field, which the
     * server replaces with its own time in milliseconds. It does nothing if markOnline never built
     * the presence reference or the activity is already destroyed, and exceptions are only
     * printed.
     */
    private void markOffline()
    {
        try
        {
            if (!isDestroyed())
            {
                if (mFirebaseDatabaseReference1 != null && ServerValue.TIMESTAMP != null)
                {
                    mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("online").setValue(ServerValue.TIMESTAMP);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The null guard makes only the first call build the presence reference and write the user's
     * online flag, name, picture, token and platform. Later calls do nothing. Failures are printed
     * and leave the reference as it was when the exception was thrown.
     */
    private void markOnline()
    {
        if (mFirebaseDatabaseReference1 == null)
        {
            try
            {
                mFirebaseDatabaseReference1 = FirebaseDatabase.getInstance().getReference().child("lorriza_Live/" + fileMeta.getChat_node());

                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("online").setValue("true");
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("name").setValue(AppPreferences.getInstance().getUser().getName());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("profile_picture").setValue(AppPreferences.getInstance().getUser().getProfile_picture());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("erp_token").setValue(AppPreferences.getInstance().getUser().getDams_tokken());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("type").setValue("android");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView and before onCreate touches any view field. It also sets
     * savedofflineListener to this activity and creates an empty videoList, which onCreate then
     * replaces with the "video_list" extra.
     */
    private void initViews()
    {
        chatRecyclerView = (RecyclerView) findViewById(R.id.recycler_view1);
        messageEditText = findViewById(R.id.et_message);
        sendImageView = findViewById(R.id.iv_send);
        transSendImageView = findViewById(R.id.trans_iv_send);
        liveChatLayout = findViewById(R.id.linearLayout);

        headingTextView = findViewById(R.id.tvHeading);

        transChatRecyclerView = findViewById(R.id.trans_recycler_view);

        title = findViewById(R.id.ibt_frag_watch_title);

        youtubePlayerView = findViewById(R.id.youtube_player_view);
        errorLayout = findViewById(R.id.errorLL);
        videoScrollView = findViewById(R.id.videoSV);
        retryButton = findViewById(R.id.tryAgainBtn);
        detailLayout = findViewById(R.id.detailLL);
        descriptionTV = findViewById(R.id.ibt_frag_watch_desc);
        subTitle = findViewById(R.id.ibt_frag_watch_subtitle);
        videoImage = (ImageView) findViewById(R.id.video_image);
        videoplayerRL = (RelativeLayout) findViewById(R.id.videoplayerRL);
        videoparentRL = (RelativeLayout) findViewById(R.id.videoparentRL);
        commentsparentRL = (RelativeLayout) findViewById(R.id.commentsparentRL);
        likeTV = (TextView) findViewById(R.id.likeTV);
        viewTV = (TextView) findViewById(R.id.viewTV);
        likeClickLayout = (LinearLayout) findViewById(R.id.likeClickRL);
        commentrecylerView = (RecyclerView) findViewById(R.id.recycler_view);
        write_comment = (EditText) findViewById(R.id.writecommentET);
        taggedPeopleLayout = (LinearLayout) findViewById(R.id.taggedpeopleLL);
        taggedPeopleFlow = (FlowLayout) findViewById(R.id.taggedpeopleFL);
        AppUtils.setupEditText(write_comment);
        submit_comment = (ImageButton) findViewById(R.id.postcommentIBtn);
        no_comment = (TextView) findViewById(R.id.no_comment);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        uploaded_date = (TextView) findViewById(R.id.date);
        writeCommentLayout = (LinearLayout) findViewById(R.id.writecommentLL);
        commentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentrecylerView.setLayoutManager(commentLayoutManager);
        actionsRL = (RelativeLayout) findViewById(R.id.actionsRL);
        downloadIV = (ImageView) findViewById(R.id.downloadIV);
        messageTV = (TextView) findViewById(R.id.messageTV);
        deleteIV = (ImageView) findViewById(R.id.deleteIV);
        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadprogessPB);
        expandImageView = (ImageView) findViewById(R.id.ibt_frag_watch_video_expand);
        watchRecyclerView = (RecyclerView) findViewById(R.id.ibt_frag_watch_RV);
        videoList = new ArrayList<>();
        watchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        savedofflineListener = this;

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                retryRequest();
            }
        });

        expandImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When expanded, the list is hidden and the up icon is shown. Otherwise the list
                // is shown with the down icon, and the flag is flipped to match.
                if (isExpanded(Study_Video_Detail.this))
                {
                    expandImageView.setImageResource(R.drawable.ibt_up_grey);
                    watchRecyclerView.setVisibility(View.GONE);
                    setExpanded(Study_Video_Detail.this, false);
                } else
                {
                    expandImageView.setImageResource(R.drawable.ibt_down_grey);
                    watchRecyclerView.setVisibility(View.VISIBLE);
                    setExpanded(Study_Video_Detail.this, true);
                }
            }
        });
    }

    /**
     * Sends the last recorded URL again through ApiCaller with the same true argument onCreate
     * uses. It does nothing when no URL has been recorded yet.
     */
    public void retryRequest()
    {
        if (!TextUtils.isEmpty(lastRequestUrl))
        {
            networkCall.callApi(lastRequestUrl, true);
        }
    }

    /**
     * The order matters: the layout is inflated before initViews, and the extras are read before
     * any view is filled. fileMeta and type come from the Intent and are used without a null
     * check, so the launching screen must supply "data" and "type".
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_description);
        AppUtils.setupWindow(this);
        initViews();
        activity = this;
        fileMeta = (Curriculam.File_meta) getIntent().getSerializableExtra("data");
        videoList = (ArrayList<Curriculam.File_meta>) getIntent().getSerializableExtra("video_list");
        videoId = getIntent().getStringExtra("image");
        type = getIntent().getStringExtra("type");
        pageSource = getIntent().getStringExtra("PAGE");
        intentVideoId = getIntent().getStringExtra("video_id");
        parentId = getIntent().getStringExtra("parent_id");
        networkCall = new ApiCaller(this, this);
        title.setText(fileMeta.getTitle());
        descriptionTV.setText(fileMeta.getDescription());

        // Only a video type of "4" takes the embedded YouTube path. Any other value shows the
        // other player layout and starts neither player nor logo loop here.
        if (fileMeta.getVideo_type().equals("4"))
        {
            youtubePlayerView.setVisibility(View.VISIBLE);
            videoplayerRL.setVisibility(View.GONE);
            initPlayer(youtubePlayerView);
        } else
        {
            videoplayerRL.setVisibility(View.VISIBLE);
            youtubePlayerView.setVisibility(View.GONE);
        }

        // In normal mode the single video's data is requested only when the "image" extra is
        // non-empty. In "comment_list" mode the video part is hidden and the first comment page is
        // requested at once.
        if (!type.equalsIgnoreCase("comment_list"))
        {
            videoparentRL.setVisibility(View.VISIBLE);
            commentsparentRL.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoId))
            {
                networkCall.callApi("https://lorriza.in/index.php/data_model/video/Video_channel/get_single_video_data", true);
            }
        } else
        {
            commentLayout.setVisibility(View.VISIBLE);
            videoparentRL.setVisibility(View.GONE);
            commentsparentRL.setVisibility(View.VISIBLE);
            networkCall.callApi("https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment", true);
        }

        if (!fileMeta.getChat_node().isEmpty())
        {
            initChat();
            headingTextView.setText("Live Chat");
        } else
        {
            liveChatLayout.setVisibility(View.GONE);
        }

        // Pages comments as the user scrolls, using the loading flag and maxLoadedPosition to keep
        // to one request per growth of the list.
        commentrecylerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Reads, in order, the number of attached child views, the adapter's item count
                // and the first visible position.
                firstVisibleItem = commentLayoutManager.getChildCount();
                lastVisibleItem = commentLayoutManager.getItemCount();
                totalItemCount = commentLayoutManager.findFirstVisibleItemPosition();

                // Worked case: 20 items, 6 attached views, first visible 9. Since 20 exceeds
                // maxLoadedPosition 0, loading clears and the maximum becomes 20. Then 20 minus 6
                // is 14, and 14 is at most 9 plus 5, so lastCommentId becomes comments[19]'s id
                // and a page is requested. Later scrolls keep loading set until the item count
                // passes 20, so a page that adds nothing stops further paging.
                if (lastVisibleItem > 10)
                {
                    if (isLoading(Study_Video_Detail.this))
                    {
                        if (lastVisibleItem > maxLoadedPosition)
                        {
                            setLoading(Study_Video_Detail.this, false);
                            maxLoadedPosition = lastVisibleItem;
                        }
                    }
                    if (!isLoading(Study_Video_Detail.this))
                    {
                        if ((lastVisibleItem - firstVisibleItem) <= (totalItemCount + prefetchThreshold))
                        {
                            // The size check keeps get inside bounds when the adapter count is
                            // larger than the list, and lastCommentId then keeps its previous
                            // value.
                            if (comments.size() > 0 && comments.size() > (lastVisibleItem - 1))
                            {
                                lastCommentId = comments.get(lastVisibleItem - 1).getId();
                            }
                            setLoading(Study_Video_Detail.this, true);
                            getNetworkCall(Study_Video_Detail.this).callApi("https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment", false);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param video
     * @param likeValue 0 for unlike,1 for like
     */
    public void updateLikeState(Video video, int likeValue)
    {
        // Parses the stored like count as an int and moves it by one. Any likeValue other than 0
        // or 1 leaves the count and is_like unchanged but still recolours the label, and a
        // non-numeric count throws NumberFormatException.
        String like = video.getLikes();
        int temp = 0;
        if (likeValue == 1)
        {
            video.setIs_like("1");
            temp = Integer.valueOf(like);
            temp = temp + 1;
            like = String.valueOf(temp);
        } else if (likeValue == 0)
        {
            video.setIs_like("0");
            temp = Integer.valueOf(like);
            temp = temp - 1;
            like = String.valueOf(temp);
        }
        if (video.getIs_like().equals("1"))
        {
            likeTV.setTextColor(getResources().getColor(R.color.blue));
        } else
        {
            likeTV.setTextColor(getResources().getColor(R.color.black));
        }
        video.setLikes(like);

        // Only "0" and "1" use the singular word. For example, "4" liked becomes "5 Likes", and
        // "2" unliked becomes "1 Like".
        if (video.getLikes().equals("1") || video.getLikes().equals("0"))
            likeTV.setText(video.getLikes() + " Like");
        else
            likeTV.setText(video.getLikes() + " Likes");

    }

    /**
     * Shows the short text with a "See More" label and binds readmoreclick to that label through
     * AppUtils.setClickableSpan, which matches the span by its text. It also reopens the
     * related-video list with the up icon, the reverse of expandText.
     */
    public void collapseText(TextView textView, String description)
    {
        textView.setText(String.format("%s %s", description, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(textView, "See More", readmoreclick);
        watchRecyclerView.setVisibility(View.VISIBLE);
        expandImageView.setImageResource(R.drawable.ibt_up_grey);
    }

    /**
     * Shows the full text with a "See Less" label bound to readlessclick, and hides the
     * related-video list so the long description has room.
     */
    public void expandText(TextView textView, String description)
    {
        textView.setText(String.format("%s %s", description, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See Less&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(textView, "See Less", readlessclick);
        watchRecyclerView.setVisibility(View.GONE);
        expandImageView.setImageResource(R.drawable.ibt_down_grey);
    }

    /**
     * Runs before onCreate, so resources load in the stored language. A language preference of 2
     * selects "bn" and any other value selects "en", and the wrapper is applied only above API 25,
     * with older devices keeping the base context.
     */
    @Override
    public void attachBaseContext(Context newBase)
    {
        int lang = AppPreferences.getInstance().getInt("language");
        String languageToLoad = "en";
        if (lang == 2)
        {
            languageToLoad = "bn";
        }
        Context context = newBase;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
        {
            context = LocaleContextWrapper.createLocalizedContext(newBase, languageToLoad);
        }
        super.attachBaseContext(context);
    }

    @Override
    public void onError(String errorMessage, String mainUrl)
    {

        // Like and dislike errors re-enable the label so the user can try again. A comment-list
        // error records the URL for retry only on the first page, then refreshes the comment area
        // anyway.
        switch (mainUrl)
        {
            case "https://lorriza.in/index.php/data_model/video/Video_like/like_video":
                likeTV.setEnabled(true);
                break;

            case "https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment":
                if (TextUtils.isEmpty(lastCommentId))
                {
                    lastErrorMessage = errorMessage;
                    lastRequestUrl = mainUrl;
                }
                onCommentsLoaded();
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_like/dislike_video":
                likeTV.setEnabled(true);
                break;
        }


        // The two checks are independent. A message containing "Something went wrong" shows the
        // API error, an exact match of the internet string shows the network error, and any other
        // message shows no error layout.
        if (errorMessage.contains("Something went wrong"))
        {
            showError(mainUrl, 1, 2);
        }
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
        {
            showError(mainUrl, 1, 1);
        }
    }


    @Override
    public void onSuccess(JSONObject response, String mainUrl) throws JSONException
    {

        // A true status hides the error layout and records this URL before the per-URL handling
        // runs.
        if (response.optBoolean("status"))
        {
            showError(mainUrl, 0, 0);
        }
        switch (mainUrl)
        {
            case "https://lorriza.in/index.php/data_model/video/Video_like/like_video":
                likeTV.setEnabled(true);
                if (response.optString("status").equals("true"))
                {
                    requestRefresh();
                } else
                {
                    onError(response.getString("message"), mainUrl);
                }
                break;

            case "https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment":
                if (response.getString("status").equals("true"))
                {

                    // A first page, with lastCommentId empty, starts a new list, so old comments
                    // and duplicates from an earlier first page are dropped. A later page appends
                    // to the list the adapter already holds.
                    if (TextUtils.isEmpty(lastCommentId))
                    {
                        comments = new ArrayList();
                    }
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Comment comment = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), Comment.class);
                        comments.add(comment);
                    }
                } else
                {
                    onError(response.optString("message"), mainUrl);
                }
                onCommentsLoaded();
                break;

            case "https://lorriza.in/index.php/data_model/video/video_comment/add_comment":
                // The input is cleared whatever the result. On success, paging is reset to the
                // first page and reloaded so the new comment shows up.
                write_comment.setText("");
                if (response.getString("status").equals("true"))
                {
                    lastCommentId = "";
                    maxLoadedPosition = 0;
                    networkCall.callApi("https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment", true);
                    no_comment.setVisibility(View.GONE);
                    onCommentPosted();
                    if (type.equalsIgnoreCase("comment_list"))
                    {
                        // onResume in this class reads this static flag and reloads the single
                        // video's data when it is set.
                        TagVideoFragment.isFirstPageLoaded = true;
                    }
                }
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_like/dislike_video":
                likeTV.setEnabled(true);
                if (response.optString("status").equals("true"))
                {
                    requestRefresh();
                } else
                {
                    onError(response.getString("message"), mainUrl);
                }
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_channel/add_video_counter":
                if (response.optString("status").equals("true"))
                {
                    requestTagRefresh();
                } else
                {
                    onError(response.getString("message"), mainUrl);
                }
                break;

            // Plays the returned link through AppUtils in "stream" mode. A missing data object
            // makes optJSONObject return null, and the resulting exception is caught and printed.
            case "https://lorriza.in/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                try
                {
                    if (response.optString("status").equals("true"))
                    {
                        AppUtils.playVideo(this, response.optJSONObject("data").optString("link"), "stream");
                    } else
                    {
                        onError(response.getString("message"), mainUrl);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_channel/get_single_video_data":
                if (response.getBoolean("status"))
                {
                    // Replaces fileMeta with the parsed reply, so later like, counter and comment
                    // requests send the new object's id.
                    fileMeta = ApiUtils.parseField(response, "data", new Gson(), Curriculam.File_meta.class);
                    title.setText(fileMeta.getTitle());
                    descriptionTV.setText(fileMeta.getDescription());
                }
                break;
        }
    }

    /**
     * Only sets a static flag on TagVideoFragment. Nothing else happens here.
     */
    public void requestTagRefresh()
    {
        TagVideoFragment.isSliderShown = true;
    }

    public void requestRefresh()
    {
        TagVideoFragment.isLiveStreamLoaded = true;
    }

    /**
     * Show or hide the error layout in place of the video content
     * @param visible show error to the user if visible is 1, if 0 it will hide the error layout
     * @param requestType 1 for an internet error, 2 for an API error
     */
    public void showError(String requestUrl, int visible, int requestType)
    {
        lastRequestUrl = requestUrl;
        if (requestType == 1)
        {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.no_internet);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.internet_error_message));
        } else if (requestType == 2)
        {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.something_went_wrong);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.exception_api_error_message));
        }
        videoScrollView.setVisibility(visible == 1 ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * Yes removes the offline copy stored under "Videos" for the video's id, then puts the
     * download controls back in their not-downloaded state. The passed activity is used for the
     * dialog and resource lookup, while the reset views belong to this activity.
     */
    public void showDeleteDialog(final Video video,final Activity activity,String title,String description)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(description).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                OfflineDownloadManager.removeOfflineData(video.getId(), "Videos", activity, video.getId());
                Study_Video_Detail.getDownloadIV(Study_Video_Detail.this).setVisibility(View.VISIBLE);

                if (Study_Video_Detail.this.downloadProgressBar.getVisibility() == View.VISIBLE)
                {
                    Study_Video_Detail.this.downloadProgressBar.setVisibility(View.GONE);
                    Study_Video_Detail.this.downloadProgressBar.setProgress(0);
                }
                Study_Video_Detail.getMessageTV(Study_Video_Detail.this).setVisibility(View.INVISIBLE);
                Study_Video_Detail.getDeleteIV(Study_Video_Detail.this).setVisibility(View.GONE);
                Study_Video_Detail.getDownloadIV(Study_Video_Detail.this).setImageResource(R.mipmap.download_download);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Looks up the platform's internal alertTitle id to centre the dialog title after show(),
        // because the title view exists only once the dialog is showing.
        int textViewId = activity.getResources().getIdentifier("alertTitle", "id", "android");
        TextView tv = (TextView) dialog.findViewById(textViewId);
        tv.setGravity(Gravity.CENTER);
        tv.setGravity(Gravity.CENTER);
    }

    public void onVideoPlayed()
    {

    }

    /**
     * Shows the downloaded state: the delete icon and the downloaded message, with the download
     * button and progress bar hidden.
     */
    @Override
    public void onComplete(RequestInfo task, long id)
    {

        downloadIV.setVisibility(View.GONE);
        deleteIV.setVisibility(View.VISIBLE);
        messageTV.setVisibility(View.VISIBLE);
        messageTV.setText(R.string.downloaded_offline);
        downloadProgressBar.setVisibility(View.GONE);

    }

    @Override
    public void onProgress(Integer totalProgress, int status, long id)
    {
        // Message and bar are made visible first, and each branch then adjusts the controls for
        // its status value.
        messageTV.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        if (status == 900)
        {
            downloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.download_pending);

        } else if (status == 905)
        {
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.GONE);
            downloadIV.setVisibility(View.VISIBLE);
            downloadIV.setImageResource(R.mipmap.download_download);
            deleteIV.setVisibility(View.GONE);
            messageTV.setVisibility(View.INVISIBLE);
        } else if (status == 904)
        {
            downloadIV.setImageResource(R.mipmap.download_reload);
            downloadIV.setVisibility(View.VISIBLE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.error_in_downloading);
        } else if (status == 901)
        {
            downloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);

            // For example, a progress of 37 shows "Downloading...37%", while 0 shows the pending
            // text instead.
            if (totalProgress > 0)
            {
                messageTV.setText("Downloading..." + totalProgress + "%");
            } else
            {
                messageTV.setText(R.string.download_pending);
            }
        }
        // Runs for every status, including values that match no branch, so the bar follows
        // totalProgress.
        downloadProgressBar.setProgress(totalProgress);
    }


    /**
     * Inflates one tag chip for the given name with its delete icon hidden, and stores the name as
     * the view's tag. It uses the activity field, so it must be called after onCreate has set it.
     */
    public void addTaggedPerson(String s)
    {
        View view = null;
        view = View.inflate(activity, R.layout.single_textview_people_tag, null);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        ImageView deleteIV = (ImageView) view.findViewById(R.id.deleteIV);
        deleteIV.setVisibility(View.GONE);
        nameTV.setText(s);
        view.setTag(s);
        taggedPeopleFlow.addView(view);
    }

    /**
     * Each listener is non-null only if initChat attached it, and the reference it was attached to
     * is then set too. This lets the null checks cover videos without a chat node.
     */
    @Override
    protected void onDestroy()
    {
        if (chatValueListener != null) mFirebaseDatabaseReference.removeEventListener(chatValueListener);
        if (chatChildListener != null) mFirebaseDatabaseReference.removeEventListener(chatChildListener);
        if (quizNodeListener != null) mFirebaseDatabaseReference_Main2.removeEventListener(quizNodeListener);
        if (quizResponseNodeListener != null) mFirebaseDatabaseReference_Main3.removeEventListener(quizResponseNodeListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Screens opened from a notification hand back to the notifications screen through
        // AppUtils. All other cases just finish.
        if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("notification"))
        {
            AppUtils.openNotifications(this);
        }
        else
        {
        finish();
        }
    }


    /**
     * Text over 100 characters shows its first 100 plus "..." and a See More label. For example, a
     * 250-character description expands to all 250 characters with See Less, which collapses back
     * to the truncated string. Text of 100 characters or fewer is shown as is, with no link.
     */
    public void setReadMoreText(final String mainText, final TextView textView)
    {
        String mainStr;
        if (mainText.length() > 100)
        {
            mainStr = mainText.substring(0, 100) + "...";
            textView.setText(ApiUtils.newBuilder(mainStr).append((Object) Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")).toString());
            // Both spans capture the same TextView and strings, so they keep switching between the
            // full text and the truncated text.
            readmoreclick = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    expandText(textView, mainText);
                }
            };

            readlessclick = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    collapseText(textView, mainStr);
                }
            };
            AppUtils.setClickableSpan(textView, "See More", readmoreclick);
        } else
        {
            textView.setText(mainText);
        }

    }

    /**
     * Shows the comments read so far: a first page gets a new adapter over the list, a later page
     * only redraws it.
     */
    public void onCommentsLoaded()
    {
        // A later page has lastCommentId set, and its items were appended to the list the adapter
        // already holds, so redrawing is enough.
        if (!TextUtils.isEmpty(lastCommentId) && pagingAdapter != null)
        {
            pagingAdapter.notifyDataSetChanged();
            return;
        }
        if (comments.size() > 0)
        {
            // The adapter receives a Video carrying only an id, taken from the "video_id" extra in
            // comment_list mode and from fileMeta otherwise.
            Video commentVideo = new Video();
            commentVideo.setId(type.equalsIgnoreCase("comment_list") ? intentVideoId : fileMeta.getId());
            pagingAdapter = new CommentAdapter(comments, this, commentVideo);
            commentrecylerView.setAdapter(pagingAdapter);
            commentrecylerView.setVisibility(View.VISIBLE);
            no_comment.setVisibility(View.GONE);
        } else
        {
            commentrecylerView.setVisibility(View.GONE);
            no_comment.setVisibility(View.VISIBLE);
        }
    }

    // Collects the added and removed tags and posts the comment
    public void submitComment()
    {
        commentText = AppUtils.getTrimmedText(write_comment);

        // Tags that were both removed and re-added cancel out. For example, removed [a, b] and
        // added [b, c] give removedTagsCsv "a" and addedTagsCsv "c". Values are appended to any
        // CSV left from an earlier call.
        if (removedTags != null && removedTags.size() > 0)
        {
            for (String s : removedTags)
            {
                if (addedTags.contains(s) == false)
                {
                    removedTagsCsv = TextUtils.isEmpty(removedTagsCsv) ? s : ApiUtils.newBuilder(removedTagsCsv)
                            .append(",").append(s).toString();
                }
            }
        }

        if (addedTags != null && addedTags.size() > 0)
        {
            for (String s : addedTags)
            {
                if (removedTags.contains(s) == false)
                {
                    addedTagsCsv = TextUtils.isEmpty(addedTagsCsv) ? s : ApiUtils.newBuilder(addedTagsCsv)
                            .append(",").append(s).toString();
                }
            }
        }

        // Posts when the trimmed text is non-empty or AppUtils.validateRequired accepts the field.
        // createCall sends the box's raw text, not commentText.
        if (!TextUtils.isEmpty(commentText) || AppUtils.validateRequired(write_comment))
        {
            networkCall.callApi("https://lorriza.in/index.php/data_model/video/video_comment/add_comment", true);
        }
    }

    public void onCommentPosted()
    {
    }

    public void bounceLogo()
    {
        // The display metrics are read but not used by the placement below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Random random = new Random();
        // Move the floating text to a random spot inside the player, repeated every two seconds
        float x = random.nextFloat() * youtubePlayerView.getWidth();
        float y = random.nextFloat() * youtubePlayerView.getHeight();
        // Keeps the label inside the player. For example, with width 1000 and label width 200, x
        // of 150 moves right to 350, and x of 900 moves left to 700 because 900 plus 200 reaches
        // past 1000.
        if ((x - StudyVideoPlayer.floatingText.getWidth()) < 0)
        {
            x += StudyVideoPlayer.floatingText.getWidth();
        } else if (youtubePlayerView.getWidth() - (x + StudyVideoPlayer.floatingText.getWidth()) <= 0)
        {
            x -= StudyVideoPlayer.floatingText.getWidth();
        }
        if ((y - StudyVideoPlayer.floatingText.getHeight()) < 0)
        {
            y += StudyVideoPlayer.floatingText.getHeight();
        } else if (youtubePlayerView.getHeight() - (y + StudyVideoPlayer.floatingText.getHeight()) <= 0)
        {
            y -= StudyVideoPlayer.floatingText.getHeight();
        }
        // A zero duration makes the label jump to its new spot instead of sliding there.
        StudyVideoPlayer.floatingText.animate().x(x).y(y).setDuration(0).start();
        // The Handler binds to the calling thread's looper, which is the main thread when onCreate
        // starts the loop. The worker thread sleeps, then posts the next move back to the main
        // thread, and the loop ends once the activity is destroyed.
        final Handler handler = new Handler();
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(2000);
                } catch (Exception e)
                {
                }
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        if (!isDestroyed()) bounceLogo();
                    }
                });
            }
        }).start();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // The static flag is set after a comment is posted in comment_list mode. The screen then
        // reloads the single video's data by fileMeta's id and clears the flag so the reload runs
        // once.
        if (TagVideoFragment.isFirstPageLoaded)
        {
            videoId = fileMeta.getId();
            networkCall.callApi("https://lorriza.in/index.php/data_model/video/Video_channel/get_single_video_data", true);
            TagVideoFragment.isFirstPageLoaded = false;
        }
    }

    @Override
    public void onPause()
    {
        // Presence is stamped only when the screen is finishing, so going to the background leaves
        // the user marked online.
        if (isFinishing()) markOffline();
        super.onPause();
    }

    /**
     * Builds the Ion POST for each URL that ApiCaller passes back, adding the user parameter named
     * user_id where ApiUtils.addUserParam is used. Like, dislike, counter and tag-list requests
     * time out at 15000 ms, comment requests at 10000 ms, and single-video data uses the default.
     * Any other URL returns null.
     */
    @Override
    public Builders.Any.B createCall(String url)
    {
        UrlEncodedBuilder request;
        switch (url)
        {
            case "https://lorriza.in/index.php/data_model/video/Video_channel/get_single_video_data":
                request = ApiUtils.addUserParam(Ion.with(this)
                        .load("https://lorriza.in/index.php/data_model/video/Video_channel/get_single_video_data"), "user_id")
                        .setBodyParameter("video_id", videoId);
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_like/like_video":
                request = ApiUtils.addUserParam(Ion.with(this)
                        .load("https://lorriza.in/index.php/data_model/video/Video_like/like_video").setTimeout(15000), "user_id")
                        .setBodyParameter("video_id", fileMeta.getId());
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_like/dislike_video":
                request = ApiUtils.addUserParam(Ion.with(this)
                        .load("https://lorriza.in/index.php/data_model/video/Video_like/dislike_video").setTimeout(15000), "user_id")
                        .setBodyParameter("video_id", fileMeta.getId());
                break;

            case "https://lorriza.in/index.php/data_model/video/Video_channel/add_video_counter":
                request = ApiUtils.addUserParam(Ion.with(this)
                        .load("https://lorriza.in/index.php/data_model/video/Video_channel/add_video_counter").setTimeout(15000), "user_id")
                        .setBodyParameter("video_id", fileMeta.getId());
                break;

            case "https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment":

                // In comment_list mode the thread is fetched by the "video_id" extra and parent
                // id. Otherwise fileMeta's id is used.
                if (!type.equalsIgnoreCase("comment_list"))
                {
                    request = Ion.with(this)
                            .load("https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment").setTimeout(10000)
                            .setBodyParameter("video_id", fileMeta.getId());
                } else
                {
                    request = Ion.with(this)
                            .load("https://lorriza.in/index.php/data_model/video/video_comment/get_video_comment").setTimeout(10000)
                            .setBodyParameter("video_id", intentVideoId).setBodyParameter("parent_id", parentId);
                }

                // Sent on every comment request, so the first page goes out with an empty or null
                // value and later pages with the last loaded comment's id.
                request = request.setBodyParameter("last_comment_id", lastCommentId);
                break;

            case "https://lorriza.in/index.php/data_model/video/video_comment/add_comment":

                if (!type.equalsIgnoreCase("comment_list"))
                {
                    request = ApiUtils.addUserParam(Ion.with(this)
                            .load("https://lorriza.in/index.php/data_model/video/video_comment/add_comment").setTimeout(10000), "user_id")
                            .setBodyParameter("video_id", fileMeta.getId());
                } else
                {
                    request = ApiUtils.addUserParam(Ion.with(this)
                            .load("https://lorriza.in/index.php/data_model/video/video_comment/add_comment").setTimeout(10000), "user_id")
                            .setBodyParameter("video_id", intentVideoId);
                    request = request.setBodyParameter("parent_id", parentId);
                }

                request = request.setBodyParameter("comment", write_comment.getText().toString());
                break;

            // Sends fixed values for category and paging fields. The related id is fileMeta's id,
            // or videoId when fileMeta is null.
            case "https://lorriza.in/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
                request = ApiUtils.addUserParam(Ion.with(this)
                        .load("https://lorriza.in/index.php/data_model/video/Video_channel/get_videos_for_tag_list").setTimeout(15000), "user_id")
                        .setBodyParameter("main_cat_id", AppPreferences.getInstance().getString("main_cat_id"));
                request = request.setBodyParameter("sub_cat", "0");
                request = request.setBodyParameter("last_video_id", "");
                request = request.setBodyParameter("sort_by", "");
                request = request.setBodyParameter("page_segment", "");
                request = request.setBodyParameter("related_video_id", fileMeta != null ? fileMeta.getId() : videoId);
                request = request.setBodyParameter("search_content", "");
                break;

            default:
                return null;
        }
        return (Builders.Any.B) request;
    }

}
