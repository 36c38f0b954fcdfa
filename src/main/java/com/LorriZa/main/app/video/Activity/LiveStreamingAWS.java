/*
 * Plays one video in an embedded YouTube player and, when the video has a chat node, shows a live
 * chat kept in a Firebase Realtime Database path. onCreate reads the Video and other extras from
 * the launching Intent and binds views through findViews. It then starts the chat only if the chat
 * node is non-empty, and last sets up the player, which loads the id taken from the video's file
 * URL once the player reports ready. Incoming messages reach chatMessages through a child
 * listener, and the adapter shares that list; sending pushes a new chatPojo under the same
 * reference. findViews must run before initChat because the chat draws into recyclerChat, and
 * onDestroy detaches both database listeners that initChat attached.
 */
package com.LorriZa.main.app.video.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.chat.ChatAdapter;
import app.chat.VideoAdapter;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveStreamingAWS extends AppCompatActivity {
    public static final String TAG = "ChatFragment";

    public Activity activity;
    public Video video;
    public String imageUrl, launchType, videoId, parentId;
    public ArrayList<Video> videoList;

    public YouTubePlayerView youtubePlayerView;

    public LinearLayout toolbarLayout;

    public LinearLayout chatContainer;
    public ImageView sendButton;
    public EditText messageInput;
    /**
     * Backing list shared with chatAdapter; only onChildAdded adds to it, and initChat clears it
     * before the adapter is built.
     */
    public ArrayList<chatPojo> chatMessages = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    /**
     * Set in initChat to a path made of a fixed prefix plus the video's chat node; it stays null
     * when the chat node is empty, which is why onDestroy checks the listener fields before
     * touching it.
     */
    public DatabaseReference mFirebaseDatabaseReference;
    /**
     * Both listener fields are kept so onDestroy can remove them, and both stay null when initChat
     * never ran.
     */
    private ValueEventListener chatValueListener;
    private ChildEventListener chatChildListener;
    public TextView tvHeading;
    public boolean keyboardVisible = false;
    public TextView speedQuarterText;
    public TextView speedHalfText;
    public TextView speedNormalText;
    public TextView speedOneHalfText;
    public TextView speedDoubleText;

    /**
     * Binds the send controls, wires the layout manager and adapter to recyclerChat, and attaches
     * listeners to the chat reference. It must run after findViews, since recyclerChat is read
     * through getRecyclerChat, and only when the video has a non-empty chat node.
     */
    @SuppressLint("WrongConstant")
    private void initChat() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("career_point/" + video.getChat_node());
        sendButton = (ImageView) findViewById(R.id.iv_send);
        messageInput = (EditText) findViewById(R.id.et_message);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calender = Calendar.getInstance();
                // Date text with month, day and year and a 12-hour clock with seconds and an AM/PM
                // marker; it is stored on the message as plain text.
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("MMM dd, yyyy, hh:mm:ss aa");
                String datetime = simpleDateFormat.format(calender.getTime());

                if (chatMessages.size() == 0) {
                    HashMap<String, String> meta_data = new HashMap<>();
                    meta_data.put("name", AppPreferences.getInstance().getUser().getName());
                    meta_data.put("id", AppPreferences.getInstance().getUser().getId());
                    meta_data.put("date", datetime);
                }
                // Only non-empty text is sent; the input is not trimmed, so a single space still
                // counts as a message.
                if (!messageInput.getText().toString().equals("")) {
                    // The current time in milliseconds becomes the message id, while push() gives
                    // each message its own generated key, so two sends in the same millisecond
                    // still make two separate entries.
                    chatPojo chatModel = new chatPojo(String.valueOf(System.currentTimeMillis()), AppPreferences.getInstance().getUser().getIs_expert(), messageInput.getText().toString(), AppPreferences.getInstance().getUser().getName(), datetime, "1", AppPreferences.getInstance().getUser().getProfile_picture(), "user", "text");
                    getFirebaseReference(LiveStreamingAWS.this).push().setValue(chatModel);
                    // The sent message is not added locally; it comes back through onChildAdded
                    // like every other message.
                    messageInput.setText("");
                } else {
                    AppUtils.showSnackbar(sendButton, "Please enter your query first.");
                }
            }
        });

        // Starts from an empty list because onChildAdded fires once for each existing child when
        // the listener attaches, which rebuilds the history without duplicates.
        chatMessages.clear();

        chatAdapter = new ChatAdapter(this, "", chatMessages);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        getRecyclerChat(LiveStreamingAWS.this).setLayoutManager(llm);
        // Stacking from the end fills the list from the bottom, so a short chat sits next to the
        // input row.
        llm.setStackFromEnd(true);
        getRecyclerChat(LiveStreamingAWS.this).setAdapter(chatAdapter);
        chatValueListener = mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        chatChildListener = mFirebaseDatabaseReference.addChildEventListener(new ChildEventListener() {
            // Appends each new chat message and scrolls to it
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final chatPojo message = dataSnapshot.getValue(chatPojo.class);
                String logMessage = "onChildAdded: " + message.getId();

                chatMessages.add(message);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to size - 1, the index of the message just added; with three messages
                // that is position 2.
                getRecyclerChat(LiveStreamingAWS.this).smoothScrollToPosition(chatMessages.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void reserved() {
    }

    public LinearLayout videoContainer;
    public ChatAdapter chatAdapter;

    public RecyclerView recyclerChat;

    private void findViews() {
        youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        recyclerChat = (RecyclerView) findViewById(R.id.recycler_view);
        chatContainer = (LinearLayout) findViewById(R.id.linearLayout);
        videoContainer = (LinearLayout) findViewById(R.id.videoLayout);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        close_settingOption = (Button) findViewById(R.id.close_settingOption);
        settingOptionLayout = (RelativeLayout) findViewById(R.id.setting_option);
        speedQuarterText = (TextView) findViewById(R.id.speed_0_25);
        speedHalfText = (TextView) findViewById(R.id.speed_0_5);
        speedNormalText = (TextView) findViewById(R.id.speed_1);
        speedOneHalfText = (TextView) findViewById(R.id.speed_1_5);
        speedDoubleText = (TextView) findViewById(R.id.speed_2);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns the activity's recyclerChat, which is null until findViews has run.
     */
    public static RecyclerView getRecyclerChat(LiveStreamingAWS activity) {
        return activity.recyclerChat;
    }

    /**
     * Returns the reference set in initChat, or null when the chat was never started.
     */
    public static DatabaseReference getFirebaseReference(LiveStreamingAWS activity) {
        return activity.mFirebaseDatabaseReference;
    }

    @Override
    protected void onDestroy() {
        // Removing both listeners stops database callbacks from touching this activity's list and
        // views after it is destroyed.
        if (chatValueListener != null) mFirebaseDatabaseReference.removeEventListener(chatValueListener);
        if (chatChildListener != null) mFirebaseDatabaseReference.removeEventListener(chatChildListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen. Only when not in full screen does it leave the screen: to
        // the notifications list when launched with type "notification" (case ignored), otherwise
        // by finishing.
        if (youtubePlayerView.isFullScreen()) {
            youtubePlayerView.exitFullScreen();
        } else {
            if (!TextUtils.isEmpty(launchType) && launchType.equalsIgnoreCase("notification")) {
                AppUtils.openNotifications(this);
            } else {
                finish();
            }
        }
    }

    private void initPlayer(YouTubePlayerView youTubePlayerView) {
        // Registering the view as a lifecycle observer lets the player receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        // Once the player is ready it plays the video the link names.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // When no id can be found, the player stays idle.
                String id = extractVideoId(video.getFile_url());
                if (id != null) {
                    youTubePlayer.loadVideo(id, 0f);
                }
            }
        });
    }

    public String chatText = "";
    public LinearLayout playerLayout;
    public LinearLayout optionsLayout;
    public LinearLayout bottomLayout;
    public LinearLayout headerLayout;

    public LinearLayoutManager chatLayoutManager;
    public boolean loading = true;
    public AppPreferences userSession = AppPreferences.getInstance();
    public int pastVisibleItems;
    public int visibleItemCount;
    public int totalItemCount;
    public int pendingCount;
    public int visibleCount = 5;
    public String chatTitle;
    public String chatNode;
    public String liveStreamId;

    public String title, description, subtitle;
    public Button close_settingOption;
    public RelativeLayout settingOptionLayout;
    public VideoAdapter chatHelper;

    // Returns the first YouTube video id found among the whitespace-separated parts of the text
    public static String extractVideoId(String ytUrl) {
        String vId = null;

        String trimmedUrl;
        String parts[];
        String regex = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        trimmedUrl = ytUrl.trim();
        // Splits on runs of whitespace; a blank input gives one empty part, which matches nothing,
        // so the method returns null.
        parts = trimmedUrl.split("\\s+");
        CharSequence inputStr = parts[0];

        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
        int partCount = parts.length;
        // Parts are tried in order and the first match wins.
        for (int i = 0; i < partCount; i++) {
            Matcher matcher = pattern.matcher(parts[i]);
            if (matcher.find()) return matcher.group();
        }
        return vId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live1);
        AppUtils.setupWindow(this);

        // The Video extra must be present, since the chat check below and the player both read
        // from it.
        video = (Video) getIntent().getSerializableExtra("data");
        videoList = (ArrayList<Video>) getIntent().getSerializableExtra("video_list");
        imageUrl = getIntent().getStringExtra("image");
        launchType = getIntent().getStringExtra("type");
        videoId = getIntent().getStringExtra("video_id");
        parentId = getIntent().getStringExtra("parent_id");

        findViews();

        // A non-empty chat node turns on the chat panel and heading; otherwise both are hidden and
        // no database listeners are attached.
        if (video.getChat_node().isEmpty() == false) {
            initChat();
            tvHeading.setText("Live Chat");
            tvHeading.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
        } else {
            tvHeading.setVisibility(View.GONE);
            tvHeading.setText("");
            chatContainer.setVisibility(View.GONE);
        }

        activity = this;
        initPlayer(youtubePlayerView);

        // Tapping the video area closes the speed settings panel if it is open.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (settingOptionLayout.getVisibility() == View.VISIBLE) {
                        settingOptionLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
        // The panel's close button hides it.
        close_settingOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    settingOptionLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }
}
