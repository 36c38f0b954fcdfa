/*
 * Loads the signed-in user's chat messages from Firebase Realtime Database and shows them in a
 * list with each message's text and send time. onCreate shows the progress bar, sets up the
 * database root reference and calls loadMessages. loadMessages checks connectivity and attaches a
 * value listener to the user's node. Each callback rebuilds messageMap and arrayListHoldinHash
 * from the snapshot and then calls onMessagesLoaded to rebind the list. onDestroy detaches that
 * listener.
 */
package com.LorriZa.main.app.Profile.ChatSupport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import app.chat.message.ChatMessage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The type Main activity start chat.
 */
public class MainActivityStartChat extends AppCompatActivity {

    public AlertDialog.Builder alertDialogBuilder;
    public BottomSheetDialog dialogCamAndPic;
    public ProgressBar progress;
    public FirebaseDatabase firebaseDatabase;
    public DatabaseReference firebaseDbRef;
    public ChatMessage objDataToSend;
    public String strSenderId;
    public HashMap<String, Object> messageMap = new LinkedHashMap<>();
    public FirebaseStorage firebaseStorage;
    public StorageReference storageReference;
    public Intent chooser, intentAttachement;
    public ArrayList<HashMap<String, String>> arrayListHoldinHash = new ArrayList<>();
    private DatabaseReference messagesRef;
    private ValueEventListener messagesListener;

    /**
     * Gets progress.
     *
     * @param mainActivity the main activity
     * @return the progress
     */
    public static ProgressBar getProgress(MainActivityStartChat mainActivity) {
        // Static accessor returning the activity's own field, so clearing or filling the returned
        // list changes arrayListHoldinHash itself.
        return mainActivity.progress;
    }

    /**
     * Gets message list.
     *
     * @param mainActivity the main activity
     * @return the message list
     */
    public static ArrayList getMessageList(MainActivityStartChat mainActivity) {
        return mainActivity.arrayListHoldinHash;
    }

    /**
     * Is network available boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED, and false when the connectivity
        // service or its network array is null or no entry is connected.
        NetworkInfo[] netInfo;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    /**
     * Show no internet dialog.
     */
    private void showNoInternetDialog() {
        // The dialog can be dismissed by the user and only reports the problem; no retry is
        // started.
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name)
                .setMessage(R.string.internet_error_message)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Init views.
     */
    private void initViews() {
        progress = findViewById(R.id.progress);
    }

    /**
     * Init listeners.
     */
    private void initListeners() {

    }

    /**
     * Load messages.
     */
    private void loadMessages() {
        if (isNetworkAvailable(this)) {
            // The node is the child keyed by the current user's id from AppPreferences, so each
            // user reads only their own messages.
            messagesRef = firebaseDbRef.child(AppPreferences.getInstance().getUser().getId());
            // The listener stays attached and fires once with the current data and again on every
            // later change; both the reference and the listener are kept so onDestroy can remove
            // them.
            messagesListener = messagesRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each callback delivers the whole node, so both collections are emptied
                    // first; otherwise every update would append the messages again.
                    messageMap.clear();
                    getMessageList(MainActivityStartChat.this).clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        messageMap.put(ds.getKey(), ds.getValue());
                    }

                    // The map keeps the order in which the children arrived (by key, so by time
                    // for pushed messages).
                    for (String key : messageMap.keySet()) {
                        if (!key.equals("Status")) {
                            // Every child except the "Status" entry is taken to be a message map
                            // with string values such as Message and TimeStamp.
                            getMessageList(MainActivityStartChat.this).add((HashMap<String, String>) messageMap.get(key));
                        }
                    }
                    for (int i = 0; i < getMessageList(MainActivityStartChat.this).size(); i++) {
                        String senderId = (String) ((HashMap) getMessageList(MainActivityStartChat.this).get(i)).get("SenderId");
                        String messageText = (String) ((HashMap) getMessageList(MainActivityStartChat.this).get(i)).get("Message");
                        Date dateStamp = new Date(Long.parseLong((String) ((HashMap) getMessageList(MainActivityStartChat.this).get(i)).get("TimeStamp")));
                        String imageUrl = (String) ((HashMap) getMessageList(MainActivityStartChat.this).get(i)).get("ImageUrl");
                    }
                    onMessagesLoaded();
                    // Called on every update, not only the first; hiding an already hidden bar has
                    // no effect.
                    getProgress(MainActivityStartChat.this).setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // On a cancelled read the list keeps whatever it showed before, and only the
                    // progress bar is hidden.
                    Toast.makeText(MainActivityStartChat.this, "Server Error...Please try later", Toast.LENGTH_LONG).show();
                    getProgress(MainActivityStartChat.this).setVisibility(View.GONE);
                }
            });
        } else
            showNoInternetDialog();
    }

    /**
     * Shows the loaded messages in the list, each with its text and the time it was sent.
     */
    public void onMessagesLoaded() {
        // Each message is copied before the "Time" key is added, so arrayListHoldinHash keeps only
        // the fields from the database. TimeStamp must be a decimal string of epoch milliseconds;
        // a missing or non-numeric value makes Long.parseLong throw. The adapter maps Message to
        // the first text line and the formatted Time to the second.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> message : arrayListHoldinHash) {
            HashMap<String, String> row = new HashMap<>(message);
            row.put("Time", DateUtils.formatDateTime(this, Long.parseLong(message.get("TimeStamp")),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            rows.add(row);
        }
        ((ListView) findViewById(R.id.messageList)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"Message", "Time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_chat);
        initViews();
        // The bar is hidden only by the listener callbacks, so on the no-network path it stays
        // visible.
        progress.setVisibility(View.VISIBLE);

        firebaseDatabase = FirebaseDatabase.getInstance();
        // firebaseDbRef must be set before loadMessages, which builds the user's node from it.
        firebaseDbRef = firebaseDatabase.getReference();
        initListeners();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Both stay null when loadMessages found no network, so the check avoids removing a
        // listener that was never added.
        if (messagesRef != null && messagesListener != null) {
            messagesRef.removeEventListener(messagesListener);
        }
        super.onDestroy();
    }
}
