/*
 * Plays a YouTube video taken from the passed Video and, when that video carries a chat node,
 * shows a live chat stored under that node in Firebase Realtime Database. onCreate reads the
 * intent extras, binds views, starts the chat only for a non-empty chat node, then attaches the
 * player, which loads the id parsed from the video's file URL once ready. A sent message is pushed
 * as a new child and reaches the screen through the child listener, so chatMessages is filled from
 * the database and not by the send path. Both database listeners are removed in onDestroy.
 */
package com.LorriZa.main.app.video.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Model.chatPojo;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.offline.download.OfflineDownloadManager.ProgressListener2;
import app.chat.ChatAdapter;
import app.chat.VideoAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tonyodev.fetch.request.RequestInfo;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LiveStreaming extends AppCompatActivity implements ProgressListener2 {

    public static final String TAG = "ChatFragment";
    public EditText messageInput;
    public LinearLayoutManager chatLayoutManager;
    public ChatAdapter chatAdapter;
    public VideoAdapter videoAdapter;
    public YouTubePlayerView playerView;
    public RecyclerView recyclerChat;
    /**
     * Reference to this video's chat node; stays null when the video has no chat node.
     */
    public DatabaseReference mFirebaseDatabaseReference;
    /**
     * Kept so onDestroy can detach the same listener objects.
     */
    private ValueEventListener chatValueListener;
    private ChildEventListener chatChildListener;

    public int visibleThreshold = 5;
    public String pendingUrl;
    public String pendingTag;
    public String pendingKey;
    public String pendingValue;
    public String pendingText = "";
    public boolean isSending = false;

    /**
     * Shared with ChatAdapter, which renders it in place.
     */
    public ArrayList<chatPojo> chatMessages = new ArrayList<>();

    public ImageView sendButton;

    public int mode;
    public String type;
    public String videoId;
    public String parentId;

    public Video video;
    public LinearLayout headerLayout;
    public LinearLayout chatContainer;
    public LinearLayout bottomLayout;
    public LinearLayout sideLayout;
    public LinearLayout inputLayout;
    public LinearLayout panelLayout;
    public int position;
    public ArrayList<Video> videoList;
    public String extraKey;
    public String extraValue;
    public AppPreferences userManager = AppPreferences.getInstance();
    public List<Comment> comments = new ArrayList<>();
    public String imageUrl;
    public boolean loading = true;
    public int count;
    public int index;
    public ProgressListener2 savedofflineListener;
    public Activity activity;
    public TextView tvHeading;


    public static RecyclerView getRecyclerChat(LiveStreaming streaming) {
        return streaming.recyclerChat;
    }

    public static DatabaseReference getDatabaseReference(LiveStreaming streaming) {
        return streaming.mFirebaseDatabaseReference;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        AppUtils.setupWindow(this);
        // The "data" extra must hold a Video, since its chat node and file URL are read below.
        video = (Video) getIntent().getSerializableExtra("data");
        videoList = (ArrayList<Video>) getIntent().getSerializableExtra("video_list");
        imageUrl = getIntent().getStringExtra("image");
        type = getIntent().getStringExtra("type");
        videoId = getIntent().getStringExtra("video_id");
        parentId = getIntent().getStringExtra("parent_id");

        initViews();

        // Chat views and listeners are set up only when the chat node is non-empty; otherwise the
        // chat area is hidden.
        if (!video.getChat_node().isEmpty()) {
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
        playerView.setVisibility(View.VISIBLE);
        // The player is set up for every launch, with or without chat.
        setupPlayer(playerView);
    }

    // Returns the video id found in the first word that matches a YouTube link form, or null.
    public static String extractYoutubeId(String url) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        url = url.trim();
        // The trimmed text is split on whitespace and each word is tried in order; the first word
        // that matches wins.
        String[] strings = url.split("\\s+");
        url = strings[0];

        Pattern compiledPattern = Pattern.compile(pattern, Pattern.MULTILINE);
        for (int i = 0; i < strings.length; i++) {
            Matcher matcher = compiledPattern.matcher(strings[i]);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    protected void setupPlayer(YouTubePlayerView playerView) {
        // Ties the player view to this activity's lifecycle.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // The id is null when the link matches no known form, and then nothing is
                // loaded.
                String identifier = extractYoutubeId(video.getFile_url());
                if (identifier != null) {
                    youTubePlayer.loadVideo(identifier, 0f);
                }
            }
        });
    }

    private void initChat() {
        // The chat lives under a fixed root path, in a child named by the video's chat node.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("exampur_appsquadz/" + video.getChat_node());
        sendButton = (ImageView) findViewById(R.id.iv_send);
        messageInput = (EditText) findViewById(R.id.et_message);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The pattern gives month abbreviation, day, year and 12-hour time with seconds
                // and an AM/PM marker, in the default locale.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM dd, yyyy, hh:mm:ss aa");
                String currentDate = simpledateformat.format(calendar.getTime());

                if (chatMessages.size() == 0) {
                    HashMap<String, Object> chatCreation = new HashMap<>();
                    chatCreation.put("name", AppPreferences.getInstance().getUser().getName());
                    chatCreation.put("id", AppPreferences.getInstance().getUser().getId());
                    chatCreation.put("date", currentDate);
                }

                // Only an empty field is refused; text made of spaces is sent.
                if (!messageInput.getText().toString().equals("")) {
                    chatPojo message = new chatPojo(AppPreferences.getInstance().getUser().getId(), AppPreferences.getInstance().getUser().getIs_expert(), messageInput.getText().toString(), AppPreferences.getInstance().getUser().getName()
                            , currentDate, "1", AppPreferences.getInstance().getUser().getProfile_picture(), "user", "text");

                    // push() adds a child under a new unique key; the message shows up through
                    // onChildAdded like any other.
                    mFirebaseDatabaseReference.push().setValue(message);
                    messageInput.setText("");


                } else {
                    AppUtils.showSnackbar(sendButton, "Please enter your query first.");
                }

            }
        });

        // The adapter is attached before the listeners so the first onChildAdded already has one
        // to notify.
        chatMessages.clear();
        chatAdapter = new ChatAdapter(LiveStreaming.this, "", chatMessages);
        recyclerChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerChat.setAdapter(chatAdapter);

        chatValueListener = mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // onChildAdded runs for each child already stored and then for each new one, so this loads
        // the history and follows new messages.
        chatChildListener = mFirebaseDatabaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child is mapped onto chatPojo by field names.
                chatPojo chatMessage = dataSnapshot.getValue(chatPojo.class);
                String logMessage = "onChildAdded: " + chatMessage.getId();
                chatMessages.add(chatMessage);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the newest message after each addition.
                recyclerChat.smoothScrollToPosition(chatMessages.size() - 1);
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


    protected void initViews() {
        playerView = findViewById(R.id.youtube_player_view);
        recyclerChat = findViewById(R.id.recycler_view);
        chatContainer = findViewById(R.id.linearLayout);
        tvHeading = findViewById(R.id.tvHeading);
        savedofflineListener = this;
    }

    @Override
    public void onBackPressed() {
        // Compared ignoring case; a notification launch goes to home instead of just closing.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("notification")) {
            AppUtils.navigateToHome((Context) LiveStreaming.this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only listeners that were attached are removed; with no chat node both are null and the
        // reference is never used.
        if (chatValueListener != null) mFirebaseDatabaseReference.removeEventListener(chatValueListener);
        if (chatChildListener != null) mFirebaseDatabaseReference.removeEventListener(chatChildListener);
        super.onDestroy();
    }

    /**
     * Download progress callbacks from ProgressListener2 are accepted here with no effect.
     */
    @Override
    public void onProgress(Integer id, int status, long bytesWritten) {

    }

    @Override
    public void onComplete(RequestInfo item, long bytesTotal) {

    }
}
