/*
 * Shows a post's comments in a RecyclerView and lets the comment's author or a moderator edit or
 * delete them. Each holder's bind fills its row from one Comment: a preview of the first
 * attachment (image, audio or video), name, relative time, reply count, avatar and tagged people.
 * Tapping the menu button stores that comment and the holder, so the popup menu's edit or delete,
 * the holder's ApiCaller, createCall and the onSuccess/onError callbacks all work on that comment.
 * During an edit, startEdit fills the tag lists, the host passes people picked in the tag dialog
 * to tagHandler.addTaggedPerson, and submitEdit turns the changes into added and removed id lists
 * for the update request. The audio player, seek bar, handler and runnable are adapter fields that
 * every holder shares.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.api.endpoints.ApiCaller.ApiCallback;
import app.feeds.common.CommonFragment;
import app.feeds.common.TagSelectionFragment;
import app.offline.download.OfflineDownloadManager;
import app.ui.AppConstants;

import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.ImageViewActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;
import com.nex3z.flowlayout.FlowLayout;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tonyodev.fetch.Fetch;


import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import common.ApiUtils;

/**
 * Holds the shared comment list and the playback state that every holder reads and writes. Only
 * one audio dialog's player, seek bar and ticker are reachable at a time.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * This is the list the caller passed in, not a copy; delete and update change it in place and
     * then notify the adapter.
     */
    public ArrayList<Comment> comments;
    public Activity activity;
    /**
     * Looked up once in the constructor and later cast to CommonFragment wherever it is used, so
     * the container must hold a CommonFragment.
     */
    public Fragment fragment;
    /**
     * A fresh player is created on each audio tap in bind and then used by showAudioDialog; a
     * newer tap replaces this reference.
     */
    public MediaPlayer player;
    /**
     * Points at the seek bar of the most recently opened audio dialog, which updateSeekBar moves
     * forward.
     */
    public SeekBar seekBar;
    /**
     * The holder whose menu was opened last. While its comment is edited, the host hands the
     * people picked for tagging to it.
     */
    public CommentViewHolder tagHandler;

    /**
     * The activity is cast to PostActivity and its fragment container is read here, so the adapter
     * must be built by a PostActivity after its fragment is attached; otherwise the cast fails or
     * fragment stays null.
     */
    public CommentAdapter(ArrayList<Comment> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
        this.fragment = ((PostActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        // Holders are recycled, so bind resets every view's visibility and listeners rather than
        // relying on an earlier row's state.
        holder.bind(comments.get(position));
    }

    /**
     * Set from the tapped video's file info; createCall sends it as "name" for the video link
     * request, and the stream URL is built from it.
     */
    public String audioName;
    /**
     * Both are assigned in showAudioDialog and updateSeekBar; runnable is replaced on every tick,
     * so removeCallbacks always targets the most recently posted one.
     */
    public Handler handler;
    public Runnable runnable;

    /**
     * Passing this holder as the ApiCallback makes its ApiCaller call createCall to build each
     * request and onSuccess or onError with the endpoint string as the key.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements ApiCallback {

        public TextView nameView, dateView, commentView, replyView, commentCountView, audioView;
        public ImageView profileImage, commentImage, moreOptionButton, videoThumb, initialsImage, postButton;
        public LinearLayout showCommentLayout, writeCommentLayout, taggedPeopleLayout, addTagLayout;
        public FlowLayout taggedPeopleFlow, taggedCommentFlow;
        public RelativeLayout imageLayout, videoLayout, commentCountLayout;
        public EditText commentEdit;
        /**
         * Trimmed editor text captured on submit; an empty value goes through validateRequired
         * before any request is made.
         */
        public String commentText;
        public ApiCaller requestHelper;
        /**
         * Assigned only when the menu button is tapped, not in bind, so createCall, startEdit and
         * the callbacks act on the comment whose menu was opened last. bind's parameter of the
         * same name hides this field.
         */
        public Comment comment;
        /**
         * Text saved just before an update request so onError can put it back into the comment if
         * the request fails.
         */
        private String textBeforeEdit;
        public ArrayList<People> taggedPeople;
        /**
         * originalTagIds holds the ids tagged when editing began. addedTagIds holds every id now
         * in the edit list, kept index-for-index with taggedPeople and with the chips in
         * taggedCommentFlow.
         */
        public ArrayList<String> originalTagIds, addedTagIds;
        /**
         * Built in submitEdit and read by createCall when the update request is made; each is a
         * comma-joined id list or empty.
         */
        public String addedTagIdsCsv, removedTagIdsCsv;
        /**
         * Passed to showMenu as its flag, so the edit item appears only for comments with no
         * attachment.
         */
        public boolean hasNoFiles = false;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // One ApiCaller per holder, so responses return to the holder that started the
            // request.
            this.requestHelper = new ApiCaller(this, activity);
            replyView = (TextView) itemView.findViewById(R.id.replyTV);
            commentCountView = (TextView) itemView.findViewById(R.id.commentcountTV);
            nameView = (TextView) itemView.findViewById(R.id.nameTV);
            dateView = (TextView) itemView.findViewById(R.id.dateTV);
            commentView = (TextView) itemView.findViewById(R.id.commentTV);
            audioView = (TextView) itemView.findViewById(R.id.audioTV);
            profileImage = (ImageView) itemView.findViewById(R.id.imageIV);;
            commentImage = (ImageView) itemView.findViewById(R.id.commentIV);
            videoThumb = itemView.findViewById(R.id.video_image);;
            initialsImage = (ImageView) itemView.findViewById(R.id.ImageIVText);
            moreOptionButton = (ImageView) itemView.findViewById(R.id.moreoptionIV);
            postButton = (ImageView) itemView.findViewById(R.id.postcommentIBtn);
            showCommentLayout = (LinearLayout) itemView.findViewById(R.id.showcommentLL);
            writeCommentLayout = (LinearLayout) itemView.findViewById(R.id.writecommentLL);
            taggedPeopleLayout = (LinearLayout) itemView.findViewById(R.id.taggedpeopleclistLL);
            addTagLayout = (LinearLayout) itemView.findViewById(R.id.addusertagcommentlistLL);
            taggedPeopleFlow = (FlowLayout) itemView.findViewById(R.id.taggedpeopleclistFL);
            taggedCommentFlow = (FlowLayout) itemView.findViewById(R.id.taggedpeoplecommentlistFL);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageRL);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.mn_videoplayer);
            commentCountLayout = (RelativeLayout) itemView.findViewById(R.id.commentcountRL);
            commentEdit = (EditText) itemView.findViewById(R.id.writecommentET);

            AppUtils.setupEditText(commentEdit);

            addTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker receives the current taggedPeople, which is null until startEdit
                    // or addTaggedPerson creates the list.
                    TagSelectionFragment fragment = (TagSelectionFragment) Fragment.instantiate(activity, TagSelectionFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("already_tagged_people", taggedPeople);
                    fragment.setArguments(bundle);
                    fragment.show(((PostActivity) activity).getSupportFragmentManager(), "dialog");
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being removed or before
                    // layout; returning avoids an out-of-range list read.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.openUserProfile(activity, comments.get(position).getUser_id(), false);

                }
            });
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.openUserProfile(activity, comments.get(position).getUser_id(), false);

                }
            });

            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Opens a new PostActivity in reply-list mode with the host fragment's post
                    // and this comment's id and post id.
                    Intent intent = new Intent(activity, PostActivity.class);
                    intent.putExtra("frag_type", "comment_list");
                    intent.putExtra("post", ((CommonFragment) fragment).post);
                    intent.putExtra("comment_id", comments.get(position).getId());
                    intent.putExtra("post_id", comments.get(position).getPost_id());
                    activity.startActivity(intent);
                }
            });

            // Same navigation as the reply link: tapping the reply count opens that comment's
            // reply list.
            commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(activity, PostActivity.class);
                    intent.putExtra("frag_type", "comment_list");
                    intent.putExtra("post", ((CommonFragment) fragment).post);
                    intent.putExtra("comment_id", comments.get(position).getId());
                    intent.putExtra("post_id", comments.get(position).getPost_id());
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Plays the given link in a dialog with a seek bar. The caller must put a new, unprepared
         * MediaPlayer into the player field first, because setDataSource only works on an idle
         * player.
         */
        private void showAudioDialog(String path) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.dialog_audio_play, null, false);

            final Dialog dialog = new Dialog(activity);
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dismiss listener captures the player this dialog started with, so a later tap
            // that swaps the field releases nothing but its own player.
            final MediaPlayer dialogPlayer = player;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Ticks are removed before release; a tick running after release would call
                    // methods on a released MediaPlayer and throw.
                    handler.removeCallbacks(runnable);
                    dialogPlayer.release();
                }
            });
            dialog.setContentView(view);
            dialog.show();

            TextView fileNameTV = (TextView) view.findViewById(R.id.fileNameTV);
            // Kept in the adapter field so updateSeekBar, which takes no arguments, can move it.
            seekBar = (SeekBar) view.findViewById(R.id.seekBar);

            fileNameTV.setText(path);
            // Created from a click, so it is bound to the main looper and the ticks update the
            // seek bar on the UI thread.
            handler = new Handler();

            try {
                String filePath = Environment.getExternalStorageDirectory() + "/.android_attachment/" + path;
                // prepare() is synchronous, and the duration is known only after it, so the seek
                // bar's max is set in milliseconds afterwards, matching getCurrentPosition.
                player.setDataSource(path);
                player.prepare();
                seekBar.setMax(player.getDuration());
                player.start();
                updateSeekBar();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                return;
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser separates a drag by the user from the progress set by
                    // updateSeekBar, so only drags seek the player.
                    if (fromUser) {
                        player.seekTo(progress);
                    }
                    // When a progress change arrives while the player has stopped, the bar resets
                    // and the dialog closes. This is how the end of playback closes the dialog.
                    if (!player.isPlaying()) {
                        seekBar.setProgress(0);
                        dialog.dismiss();
                        handler.removeCallbacks(runnable);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        /**
         * Copies the playback position to the seek bar and reschedules itself every 500 ms while
         * playing. For example, a 3-second clip gets about six ticks, and the first tick after
         * playback stops schedules no more.
         */
        private void updateSeekBar() {
            seekBar.setProgress(player.getCurrentPosition());
            if (player.isPlaying()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar();
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        }


        @Override
        public Builders.Any.B createCall(String link) {
            switch (link) {
                case "https://api.example/index.php/data_model/user/post_comment/delete_comment":
                    return (Builders.Any.B) Ion.with(activity)
                            .load("https://api.example/index.php/data_model/user/post_comment/delete_comment").setTimeout(45000)
                            .setBodyParameter("id", comment.getId())
                            .setBodyParameter("user_id", comment.getUser_id()).setBodyParameter("post_id", comment.getPost_id());
                case "https://api.example/index.php/data_model/user/post_comment/update_comment":
                    return (Builders.Any.B) Ion.with(activity)
                            .load("https://api.example/index.php/data_model/user/post_comment/update_comment").setTimeout(45000)
                            .setBodyParameter("id", comment.getId()).setBodyParameter("user_id", comment.getUser_id()).setBodyParameter("post_id", comment.getPost_id())
                            .setBodyParameter("comment", comment.getComment())
                            .setBodyParameter("tag_people", TextUtils.isEmpty(addedTagIdsCsv) ? "" : addedTagIdsCsv)
                            .setBodyParameter("remove_tag_people", TextUtils.isEmpty(removedTagIdsCsv) ? "" : removedTagIdsCsv);
                case "https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                    return (Builders.Any.B) Ion.with(activity)
                            .load("https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link").
                                    setBodyParameter("name", audioName);
            }
            return null;
        }

        /**
         * The code argument combines 1 for author and 2 for moderator. Code 0 hides both items,
         * and edit also needs flag (no attachment). For example, a moderator on someone else's
         * comment with an image gets code 2 and flag false, so only delete is shown.
         */
        public void showMenu(View v, int code, boolean flag) {
            PopupMenu popup = new PopupMenu(activity, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.editIM:
                            startEdit();
                            return true;

                        case R.id.deleteIM:
                            confirmDelete();
                            return true;
                    }
                    return false;
                }
            });
            popup.inflate(R.menu.comment_menu);
            Menu menu = popup.getMenu();
            menu.findItem(R.id.editIM).setVisible((code == 0 || !flag) ? false : true);
            menu.findItem(R.id.deleteIM).setVisible((code == 0) ? false : true);
            popup.show();
        }

        /**
         * Starts by hiding the editor and showing the comment, because a recycled row may still be
         * in edit mode from an earlier binding.
         */
        public void bind(Comment comment) {
            writeCommentLayout.setVisibility(View.GONE);
            showCommentLayout.setVisibility(View.VISIBLE);
            if (comment.getFiles() != null && comment.getFiles().size() > 0) {
                hasNoFiles = false;
                // Only the first file decides the preview; a type other than these three changes
                // none of the three preview views.
                switch (comment.getFiles().get(0).getFileType()) {
                    case "image":
                        commentImage.setVisibility(View.VISIBLE);
                        audioView.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        // Ion loads the image asynchronously and shows the placeholder until it
                        // arrives.
                        Ion.with(commentImage).placeholder(R.drawable.landscape_placeholder).load(comment.getFiles().get(0).getLink());
                        break;

                    case "audio":
                        commentImage.setVisibility(View.GONE);
                        audioView.setVisibility(View.VISIBLE);
                        videoLayout.setVisibility(View.GONE);
                        audioView.setText(comment.getFiles().get(0).getFileInfo());

                        break;

                    case "video":
                        commentImage.setVisibility(View.GONE);
                        audioView.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);

                        String item = comment.getFiles().get(0).getLink();
                        String VideoName = comment.getFiles().get(0).getFileInfo();

                        // When the link lacks the storage host prefix, the thumbnail URL is built
                        // from the file info instead. For example, "clip.mp4" becomes
                        // video_thumbnails/clip.png under that host.
                        if (!item.contains("https://s3.ap-south-1.amazonaws.com/")) {

                            Ion.with(videoThumb).placeholder(R.drawable.landscape_placeholder).load("https://s3.ap-south-1.amazonaws.com/media-bucket/video_thumbnails/" + VideoName.split(".mp4")[0] + ".png");
                        } else {
                            Ion.with(videoThumb).placeholder(R.drawable.landscape_placeholder).load(item);
                        }
                        // FIT_XY stretches the thumbnail to fill the video frame whatever its
                        // aspect ratio.
                        videoThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }
            } else {
                hasNoFiles = true;
                commentImage.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                audioView.setVisibility(View.GONE);
            }
            // These listeners are replaced on every bind and capture this bind's comment, so a
            // recycled row never acts on its previous comment. Each tap creates a new player
            // before the dialog opens.
            audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player = new MediaPlayer();
                    showAudioDialog(comment.getFiles().get(0).getLink());
                }
            });



            videoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted one are ignored, using a timestamp
                    // shared through AppConstants. For example, taps at 10.0 s and 10.4 s start
                    // only one playback.
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) return;
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();

                    // Looks for an offline copy of this file by its id. If one exists without
                    // download request info, the info is attached so its Fetch status can be
                    // checked below.
                    offlineData offlineData = OfflineDownloadManager.findOfflineData(comment.getFiles().get(0).getId(), "Feeds", activity, comment.getFiles().get(0).getId());
                    if (offlineData != null) {
                        if (offlineData.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                        }
                    }
                    // No offline copy streams from the remote folder; a finished download plays
                    // the file in the app's files dir; a downloading or queued copy still streams.
                    // Any other status does nothing.
                    if (offlineData == null) {
                        audioName = comment.getFiles().get(0).getFileInfo();
                        AppUtils.playVideo(activity, "https://s3.ap-south-1.amazonaws.com/media-bucket/fanwall_videos/" + audioName, "stream");
                        activity.getLocalClassName();
                        String message = "URL ACTIVE LINK : " + audioName;

                    } else if (offlineData.getRequestInfo() != null && (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DONE)) {

                        String url = activity.getFilesDir() + "/" + offlineData.getLink();

                        AppUtils.playVideo(activity, url, "stream");

                    } else if (offlineData.getRequestInfo() != null && (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING||offlineData.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED)) {
                        audioName = comment.getFiles().get(0).getFileInfo();
                        AppUtils.playVideo(activity, "https://s3.ap-south-1.amazonaws.com/media-bucket/fanwall_videos/" + audioName, "stream");
                    }
                }
            });
            commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer expects a list, so the first file's link is wrapped in a
                    // one-element list and shown from position 0.
                    ArrayList<PostFile> postFiles = new ArrayList<>();
                    PostFile postFile = new PostFile();
                    postFile.setLink(comment.getFiles().get(0).getLink());
                    postFiles.add(postFile);
                    Intent intent = new Intent(activity, ImageViewActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("images", postFiles);
                    activity.startActivity(intent);
                }
            });

            // The formatted name is written back into the model, and the same value is used for
            // the avatar below.
            comment.setName(AppUtils.formatName(comment.getName()));
            nameView.setText(Html.fromHtml("<b>" + comment.getName() + "</b>"));
            commentView.setText(comment.getComment());
            // The time is parsed as epoch milliseconds, so non-numeric text throws. A relative
            // span equal to "0 minutes ago" is shown as "Just Now".
            dateView.setText((DateUtils.getRelativeTimeSpanString(Long.parseLong(comment.getTime())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(comment.getTime()))));

            String commentCount = comment.getSub_comment_count();

            // An empty or "0" count hides the row; "1" gets the singular text. For example, "3"
            // shows "See 3 previous replies".
            if (!TextUtils.isEmpty(commentCount) && !commentCount.equals("0")) {
                commentCountLayout.setVisibility(View.VISIBLE);
                if (commentCount.equals("1")) {
                    commentCountView.setText("See " + commentCount + " previous reply");
                } else {
                    commentCountView.setText("See " + commentCount + " previous replies");
                }
            } else {
                commentCountLayout.setVisibility(View.GONE);
            }

            // Only top-level comments, whose parent id is "0", offer a reply link.
            if (comment.getParent_id().equals("0")) {
                replyView.setVisibility(View.VISIBLE);
            } else {
                replyView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comment.getProfile_picture())) {
                profileImage.setVisibility(View.VISIBLE);
                initialsImage.setVisibility(View.GONE);
                final String pictureUrl = comment.getProfile_picture();
                // The URL is stored on the view, and the callback checks it before drawing. A slow
                // load started for an earlier binding of this recycled view then leaves the
                // current picture alone.
                profileImage.setTag(pictureUrl);
                Ion.with(profileImage.getContext()).load(comment.getProfile_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (!pictureUrl.equals(profileImage.getTag())) {
                            return;
                        }
                        if (result != null) {
                            profileImage.setImageBitmap(result);
                        } else {
                            profileImage.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            } else {
                // Clearing the tag makes any load still in flight for this view return without
                // drawing.
                profileImage.setTag(null);
                // A generated letter avatar is preferred; when none can be made, the default
                // picture is shown.
                TextDrawable avatarBuilder = AppUtils.createAvatar(comment.getName(), activity, comment.getUser_id());
                if (avatarBuilder != null) {
                    profileImage.setVisibility(View.GONE);
                    initialsImage.setVisibility(View.VISIBLE);
                    initialsImage.setImageDrawable(avatarBuilder);
                } else {
                    profileImage.setVisibility(View.VISIBLE);
                    initialsImage.setVisibility(View.GONE);
                    profileImage.setImageResource(R.mipmap.default_pic);
                }
            }

            if (comment.getTagged_people() != null && comment.getTagged_people().size() > 0) {
                taggedPeopleLayout.setVisibility(View.VISIBLE);
                // Chips from the row's previous binding are removed first, so tags don't pile up
                // on recycled views.
                if (taggedPeopleFlow.getChildCount() > 0) {
                    taggedPeopleFlow.removeAllViews();
                }
                int viewCount = 0;
                // With a non-empty user token every tagged person is shown. Otherwise anyone with
                // id "72" is skipped, and the section is hidden if nobody is left.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                    for (People p : comment.getTagged_people()) {
                        addTagView(p);
                    }
                } else {
                    for (People p : comment.getTagged_people()) {
                        if (!p.getId().equals("72")) {
                            addTagView(p);
                            viewCount++;
                        }
                    }
                    if (viewCount == 0) {
                        taggedPeopleLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                taggedPeopleLayout.setVisibility(View.GONE);
            }

            // The menu button appears for the comment's author or for a user whose moderate flag
            // is "1", compared here without case.
            if (ApiUtils.isCurrentUser(comment.getUser_id()) ||
                    (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_moderate())
                            && (AppPreferences.getInstance().getUser().getIs_moderate().equalsIgnoreCase("1"))))
                moreOptionButton.setVisibility(View.VISIBLE);
            else
                moreOptionButton.setVisibility(View.GONE);

            // The holder rides on the button's tag so the click handler can publish it as
            // tagHandler for the tag picker's result.
            moreOptionButton.setTag(this);
            moreOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu acts on whichever comment this row showed when tapped, so the field
                    // is set here rather than in bind.
                    CommentViewHolder.this.comment = comment;
                    tagHandler = (CommentViewHolder) v.getTag();
                    // 1 for the comment's author, plus 2 for a moderator
                    int code = ApiUtils.isCurrentUser(comment.getUser_id()) ? 1 : 0;
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_moderate())
                            && AppPreferences.getInstance().getUser().getIs_moderate().equals("1"))
                        code += 2;
                    showMenu(v, code, hasNoFiles);
                }
            });

        }

        /**
         * Adds a read-only chip to the displayed tag list: the delete icon is hidden, and a tap
         * opens that person's profile.
         */
        public void addTagView(final People people) {
            View view = View.inflate(activity, R.layout.single_textview_people_tag, null);
            TextView tagTV = (TextView) view.findViewById(R.id.nameTV);
            ImageView deleteIV = (ImageView) view.findViewById(R.id.deleteIV);
            deleteIV.setVisibility(View.GONE);
            tagTV.setText(people.getName());
            view.setTag(people);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserProfile(activity, people.getId(), false);
                }
            });
            taggedPeopleFlow.addView(view);
        }

        /**
         * Adds one person to the edit list. addedTagIds, taggedPeople and taggedCommentFlow's
         * children gain one entry each at the same index, and the chip's delete removes that index
         * from all three.
         */
        public void addTaggedPerson(People people) {
            if (addedTagIds == null) {
                addedTagIds = new ArrayList<>();
            }
            addedTagIds.add(people.getId());
            if (taggedPeople == null) {
                taggedPeople = new ArrayList<>();
            }
            taggedPeople.add(people);
            View tagView = View.inflate(activity, R.layout.single_textview_people_tag, null);
            TextView tagTV = (TextView) tagView.findViewById(R.id.nameTV);
            ImageView deleteIV = (ImageView) tagView.findViewById(R.id.deleteIV);
            tagTV.setText(people.getName());
            tagView.setTag(people);
            deleteIV.setTag(people);
            deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    People people = (People) v.getTag();
                    // The index is read before removal, since it is the shared position used to
                    // remove the chip and the id.
                    int index = taggedPeople.indexOf(people);
                    taggedPeople.remove(people);
                    taggedCommentFlow.removeViewAt(index);
                    addedTagIds.remove(index);
                }
            });
            taggedCommentFlow.addView(tagView);
        }


        @Override
        public void onError(String volleyError, String url) {
            if ("https://api.example/index.php/data_model/user/post_comment/update_comment".equals(url) && comment != null && textBeforeEdit != null) {
                comment.setComment(textBeforeEdit);
            }
            Toast.makeText(activity, volleyError, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject response, String callbackCode) throws JSONException {
            switch (callbackCode) {
                case "https://api.example/index.php/data_model/user/post_comment/delete_comment":
                    // On a true status the host's comment count and saved post are updated and the
                    // comment leaves the list. An emptied list resets lastCommentId and reloads
                    // instead of animating a removal.
                    if (response.optString("status").equals("true")) {
                        ((CommonFragment) fragment).updateCommentCount(0);
                        FeedsActivity.pendingFirstTab = true;
                        int index = comments.indexOf(comment);
                        AppPreferences.getInstance().setPost(((CommonFragment) fragment).post);
                        comments.remove(index);
                        if (comments.size() == 0) {
                            ((CommonFragment) fragment).lastCommentId = "";
                            ((CommonFragment) fragment).updateCommentList();
                        } else {
                            CommentAdapter.this.notifyItemRemoved(index);
                        }
                    }
                    // Runs whatever the status, so the server's message is shown as a toast after
                    // both success and failure.
                    onError(response.getString("message"), callbackCode);
                    break;

                case "https://api.example/index.php/data_model/user/post_comment/update_comment":
                    if (response.optString("status").equals("true")) {
                        // The index is found before the field is replaced by the comment parsed
                        // from "data", because the new object may not equal the old one in the
                        // list.
                        int index = comments.indexOf(comment);
                        comment = ApiUtils.parseField(response, "data", new Gson(), Comment.class);
                        comments.set(index, comment);
                        // The comment is passed as a payload, so the row is rebound in place;
                        // flagF and the host's write box are then restored from edit mode.
                        CommentAdapter.this.notifyItemChanged(index, comment);
                        ((PostActivity) activity).flagF = false;
                        imageLayout.setVisibility(View.VISIBLE);
                        commentView.setText(comment.getComment());
                        ((CommonFragment) fragment).writeCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        onError(response.getString("message"), callbackCode);
                    }
                    break;
                case "https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                        // On success the "data" object's link is streamed from the remote folder;
                        // a false status shows the server message, and any exception is only
                        // printed.
                        try {
                            activity.getLocalClassName();
                            String message = "URL ACTIVE LINK : " + response.toString();
                            if (response.optString("status").equals("true")) {
                                JSONObject jsonData = response.optJSONObject("data");
                                String link = jsonData.optString("link");
                                AppUtils.playVideo(activity, "https://s3.ap-south-1.amazonaws.com/media-bucket/fanwall_videos/" + link, "stream");
                            } else {
                                onError(response.getString("message"), callbackCode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
            }
        }

        /**
         * Requires the comment field to be set, which the menu tap does. The tag lists and chips
         * are rebuilt from the comment's tagged people, the host's write box is hidden and flagF
         * is set while this row shows the editor.
         */
        public void startEdit() {
            taggedPeople = null;
            taggedCommentFlow.removeAllViews();
            ((CommonFragment) fragment).writeCommentLayout.setVisibility(View.GONE);
            ((PostActivity) activity).flagF = true;
            // The originals and the added list start again on every edit.
            originalTagIds = new ArrayList<>();
            addedTagIds = new ArrayList<>();
            if (comment.getTagged_people() != null && comment.getTagged_people().size() > 0) {
                for (People p : comment.getTagged_people()) {
                    originalTagIds.add(p.getId());
                    // addTaggedPerson also appends to addedTagIds, so after this loop the added
                    // list equals the originals until the user changes it.
                    addTaggedPerson(p);
                }
            }
            moreOptionButton.setVisibility(View.GONE);
            writeCommentLayout.setVisibility(View.VISIBLE);
            showCommentLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            commentEdit.setText(comment.getComment());
            // The cursor goes to the end of the current text so typing continues the comment.
            commentEdit.setSelection(comment.getComment().length());

            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitEdit();
                }
            });
        }

        /**
         * Compares the current ids with the originals. For example, originals [5, 7] and current
         * [7, 9] give added "9" and removed "5". The CSVs are built even when validation then
         * stops the submit.
         */
        public void submitEdit() {
            commentText = AppUtils.getTrimmedText(commentEdit);
            // Both CSV strings are rebuilt on every submit, so a retry sends no id twice.
            addedTagIdsCsv = "";
            removedTagIdsCsv = "";
            if (addedTagIds != null && addedTagIds.size() > 0) {
                for (String t : addedTagIds) {
                    if (!originalTagIds.contains(t)) {
                        addedTagIdsCsv = (TextUtils.isEmpty(addedTagIdsCsv) ? t : addedTagIdsCsv + "," + t);
                    }
                }
            }
            if (originalTagIds != null && originalTagIds.size() > 0) {
                for (String t : originalTagIds) {
                    if (!addedTagIds.contains(t)) {
                        removedTagIdsCsv = (TextUtils.isEmpty(removedTagIdsCsv) ? t : removedTagIdsCsv + "," + t);
                    }
                }
            }
            // Non-empty text always goes ahead. Empty text goes ahead only when validateRequired
            // returns true.
            if (TextUtils.isEmpty(commentText) ? !AppUtils.validateRequired(commentEdit) : false) {
                return;
            }
            // The comment is changed before the request because createCall reads its text into the
            // body; the saved copy lets onError undo it.
            textBeforeEdit = comment.getComment();
            comment.setComment(commentText);
            requestHelper.callApi("https://api.example/index.php/data_model/user/post_comment/update_comment", true);
        }

        /**
         * Asks before deleting, and only the positive button sends the delete request.
         */
        public void confirmDelete() {
            AlertDialog b = new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.do_you_really_want_to_delete)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestHelper.callApi("https://api.example/index.php/data_model/user/post_comment/delete_comment", true);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            b.show();
            // The message view exists only once the dialog is shown, so the custom font is applied
            // after show().
            TextView textView = (TextView) b.findViewById(android.R.id.message);
            Typeface face = ResourcesCompat.getFont(activity, R.font.nunito_semibold);
            textView.setTypeface(face);
        }


    }

}
