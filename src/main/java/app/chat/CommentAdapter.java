/*
 * Shows each Comment of one video as a row with the author's name, relative time, reply count,
 * avatar and tagged-people chips. Taps on the name or avatar open a profile, and taps on Reply or
 * the count open a Video_Detail_IBT thread screen. The overflow button is shown only to the
 * comment's author or a moderator. A tap on it stores the tapped comment in the holder and opens a
 * popup whose edit item turns the row into an inline editor and whose delete item asks for
 * confirmation first. Both actions go through the holder's ApiCaller: createCall switches on the
 * same endpoint strings passed to callApi, and onSuccess and onError match their tag against those
 * strings. So the holder's comment field must be set before either call, and a successful result
 * changes the shared comments list and then notifies the adapter.
 */
package app.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.google.gson.Gson;
import com.nex3z.flowlayout.FlowLayout;

import app.feeds.common.TagSelectionFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.video.study.TagVideoFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the comments of one video. Each holder is also the callback for its own edit and delete
 * requests. The edit and delete paths cast the activity to Video_Detail_IBT, its host.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Used as the Context for Ion, dialogs and intents, cast to FragmentActivity for the tag
     * picker and cast to Video_Detail_IBT on the edit and delete paths, so it must be an instance
     * of both.
     */
    public Activity activity;
    /**
     * The constructor stores the caller's list without copying, so the removals and replacements
     * that holders make after a server success are seen by the caller too.
     */
    public List<Comment> comments;
    /**
     * Supplies the video id for every update and delete request and for the reply intents, which
     * also carry the whole object as the "data" extra.
     */
    public Video video;
    public Fragment fragment;
    /**
     * Set to the holder whose overflow button was tapped last, read back from the tag that bind
     * puts on that button.
     */
    public CommentViewHolder selectedHolder;

    public CommentAdapter(List<Comment> comments, Activity activity, Video video) {
        this.comments = comments;
        this.activity = activity;
        this.video = video;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so comments must not be null or getItemCount
        // throws.
        return comments.size();
    }

    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_comment, parent, false);
        return new CommentAdapter.CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentAdapter.CommentViewHolder holder, int position) {
        // All per-row work happens in bind, including switching a reused holder out of edit mode.
        holder.bind(comments.get(position));
    }

    /**
     * Views are looked up once per holder. comment, the tag lists and the edit text are shared by
     * the overflow click, the edit path and the API callbacks, so they describe the comment whose
     * menu was last opened from this holder.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {

        /**
         * Each holder passes itself as the callback, so it has its own requester and createCall,
         * onSuccess and onError run on the holder that asked for the call.
         */
        public ApiCaller requester = new ApiCaller(this, activity);
        public TextView nameText,dateText,commentText,replyText,commentCountText;

        public ImageView profileImage, initialsImage,moreOptionButton,postButton;
        public LinearLayout showCommentLayout, writeCommentLayout, addUserTagLayout, taggedPeopleLayout;
        public RelativeLayout imageLayout, commentCountLayout;
        public FlowLayout taggedPeopleFlow, commentTaggedFlow;
        public EditText writeCommentField;

        public Comment comment;
        /**
         * Passed to the tag picker as the already-tagged people; startEditing sets it to null.
         */
        public ArrayList<People> taggedPeople;
        public String editedText;
        /**
         * Saved just before the update request so that onError can put the old text back on the
         * local comment if the update fails.
         */
        private String textBeforeEdit;
        /**
         * submitEdit compares these two lists to build addedTags and removedTags.
         */
        public ArrayList<String> initialTags, selectedTags;
        /**
         * Comma-separated tag lists, appended to by submitEdit.
         */
        public String addedTags, removedTags;

        public CommentViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.nameTV);
            dateText = (TextView) view.findViewById(R.id.dateTV);
            commentText = (TextView) view.findViewById(R.id.commentTV);
            replyText = (TextView) view.findViewById(R.id.replyTV);
            commentCountText = (TextView) view.findViewById(R.id.commentcountTV);
            profileImage = (ImageView) view.findViewById(R.id.imageIV);
            initialsImage = (ImageView) view.findViewById(R.id.ImageIVText);
            moreOptionButton = (ImageView) view.findViewById(R.id.moreoptionIV);
            postButton = (ImageView) view.findViewById(R.id.postcommentIBtn);
            showCommentLayout = (LinearLayout) view.findViewById(R.id.showcommentLL);
            writeCommentLayout = (LinearLayout) view.findViewById(R.id.writecommentLL);
            taggedPeopleLayout = (LinearLayout) view.findViewById(R.id.taggedpeopleclistLL);
            addUserTagLayout = (LinearLayout) view.findViewById(R.id.addusertagcommentlistLL);
            taggedPeopleFlow = (FlowLayout) view.findViewById(R.id.taggedpeopleclistFL);
            commentTaggedFlow = (FlowLayout) view.findViewById(R.id.taggedpeoplecommentlistFL);
            imageLayout = (RelativeLayout) view.findViewById(R.id.imageRL);
            commentCountLayout = (RelativeLayout) view.findViewById(R.id.commentcountRL);
            writeCommentField = (EditText) view.findViewById(R.id.writecommentET);

            AppUtils.setupEditText(writeCommentField);

            addUserTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is created by class name and shown as a dialog through the
                    // support fragment manager, which needs activity to be a FragmentActivity.
                    TagSelectionFragment tagPeopleFragment = (TagSelectionFragment) Fragment.instantiate(activity, TagSelectionFragment.class.getName());
                    Bundle args = new Bundle();
                    // taggedPeople goes under "already_tagged_people" and may be null, since
                    // startEditing clears it.
                    args.putSerializable("already_tagged_people", taggedPeople);
                    tagPeopleFragment.setArguments(args);
                    tagPeopleFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
                }
            });

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while a removal is still
                    // pending, so the click is ignored then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is read when the click happens instead of being captured in
                    // bind, so a row shifted by an insert or a removal still opens its own
                    // author's profile.
                    AppUtils.openUserProfile(activity, comments.get(position).getUser_id(), false);
                }
            });

            // The avatar area behaves like the name: it opens the author's profile and ignores
            // taps while the position is unknown.
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.openUserProfile(activity, comments.get(position).getUser_id(), false);
                }
            });

            replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Opens a new Video_Detail_IBT in "comment_list" mode for this comment's
                    // thread, keyed by parent_id. The current screen stays on the back stack.
                    Intent detailActivityIntent = new Intent(activity, Video_Detail_IBT.class);
                    detailActivityIntent.putExtra("type", "comment_list");
                    detailActivityIntent.putExtra("video_id", video.getId());
                    detailActivityIntent.putExtra("data", video);
                    detailActivityIntent.putExtra("parent_id", comments.get(position).getId());
                    activity.startActivity(detailActivityIntent);
                }
            });

            commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent detailActivityIntent = new Intent(activity, Video_Detail_IBT.class);
                    detailActivityIntent.putExtra("type", "comment_list");
                    detailActivityIntent.putExtra("video_id", video.getId());
                    detailActivityIntent.putExtra("data", video);
                    detailActivityIntent.putExtra("parent_id", comments.get(position).getId());
                    activity.startActivity(detailActivityIntent);
                    // Unlike the Reply tap, this one finishes the current activity after starting
                    // the thread screen, so Back does not come back here.
                    activity.finish();
                }
            });
        }

        @Override
        public Builders.Any.B createCall(String url) {
            // Any other url falls through and returns null. Both requests post id, user_id and
            // video_id from the holder's comment and video with a 15000 ms timeout. The update
            // also posts the comment text, which submitEdit has already set to the edited value.
            Builders.Any.B builder = null;
            UrlEncodedBuilder request = null;

            switch (url) {

                case "https://api.example/index.php/data_model/video/video_comment/update_comment":
                    request = Ion.with(activity).load("https://api.example/index.php/data_model/video/video_comment/update_comment").setTimeout(15000).setBodyParameter("id", comment.getId()).setBodyParameter("user_id", comment.getUser_id()).setBodyParameter("video_id", video.getId()).setBodyParameter("comment", comment.getComment());
                    // The cast depends on the object returned by setBodyParameter also
                    // implementing Builders.Any.B.
                    builder = (Builders.Any.B) request;
                    break;

                case "https://api.example/index.php/data_model/video/video_comment/delete_comment":
                    request = Ion.with(activity).load("https://api.example/index.php/data_model/video/video_comment/delete_comment").setTimeout(15000).setBodyParameter("id", comment.getId()).setBodyParameter("user_id", comment.getUser_id()).setBodyParameter("video_id", video.getId());
                    builder = (Builders.Any.B) request;
                    break;
            }

            return builder;
        }

        /**
         * option 0 hides both items, and any other value (1 author, 2 moderator, 3 both) shows
         * edit and delete alike.
         */
        public void showPopupMenu(View v, int option) {
            PopupMenu popup = new PopupMenu(activity, v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.editIM:
                            startEditing();
                            return true;

                        case R.id.deleteIM:
                            showDeleteDialog();
                            return true;
                    }
                    return false;
                }
            });
            popup.inflate(R.menu.comment_menu);
            Menu popupMenu = popup.getMenu();
            popupMenu.findItem(R.id.editIM).setVisible(option != 0);
            popupMenu.findItem(R.id.deleteIM).setVisible(option != 0);
            popup.show();
        }

        public void bind(final Comment item) {

            // Reset to display mode, because a recycled holder may still show the editor from an
            // earlier item.
            writeCommentLayout.setVisibility(View.GONE);
            showCommentLayout.setVisibility(View.VISIBLE);

            // The formatted name is written back into the model, so the item is changed in place
            // and each later bind formats it again.
            String mName = item.getName();
            mName =  AppUtils.formatName(mName);
            item.setName(mName);
            nameText.setText(Html.fromHtml("<b>" + item.getName() + "</b>"));
            commentText.setText(item.getComment());
            // getTime must be a numeric string of epoch milliseconds or Long.parseLong throws. A
            // time five minutes before now gives "5 minutes ago".
            CharSequence timeDuration = android.text.format.DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getTime()));
            // Only the exact text "0 minutes ago" becomes "Just Now"; any other span is shown as
            // produced.
            if (timeDuration.equals("0 minutes ago")) {
                timeDuration = "Just Now";
            } else {
                timeDuration = android.text.format.DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getTime()));
            }
            dateText.setText(timeDuration);
            String countVal = item.getSub_comment_count();
            // Reply is offered only on top-level comments, whose parent_id is "0"; getParent_id
            // must not be null.
            if (item.getParent_id().equals("0")) {
                replyText.setVisibility(View.VISIBLE);
            } else {
                replyText.setVisibility(View.GONE);
            }
            // An empty or "0" count hides the link. "1" shows "See 1 previous reply" and "4" shows
            // "See 4 previous replies".
            if (TextUtils.isEmpty(countVal) || countVal.equals("0")) {
                commentCountLayout.setVisibility(View.GONE);
            } else {
                commentCountLayout.setVisibility(View.VISIBLE);
                if (countVal.equals("1")) {
                    commentCountText.setText(new StringBuilder("See ").append(countVal).append(" previous reply").toString());
                } else {
                    commentCountText.setText(new StringBuilder("See ").append(countVal).append(" previous replies").toString());
                }
            }

            if (!TextUtils.isEmpty(item.getProfile_picture())) {
                profileImage.setVisibility(View.VISIBLE);
                initialsImage.setVisibility(View.GONE);
                final String pictureUrl = item.getProfile_picture();
                // The tag records which URL this view asked for last. Holders are reused while
                // loads are still pending, so the callback drops any bitmap whose URL no longer
                // matches the tag.
                profileImage.setTag(pictureUrl);
                Ion.with(profileImage.getContext()).load(item.getProfile_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap loadedImage) {
                        if (!pictureUrl.equals(profileImage.getTag())) {
                            return;
                        }
                        if (loadedImage != null) {
                            profileImage.setImageBitmap(loadedImage);
                        } else {
                            // A failed load (null bitmap) shows the default picture.
                            profileImage.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            } else {
                // Fall back to an initials avatar, or the default picture if none can be built
                profileImage.setTag(null);
                // The tag was cleared just above, so a load still pending for an earlier URL fails
                // the check in its callback and cannot replace the avatar chosen here.
                Drawable temp = AppUtils.createAvatar(item.getName(), activity, item.getUser_id());
                if (temp != null) {
                    profileImage.setVisibility(View.GONE);
                    initialsImage.setVisibility(View.VISIBLE);
                    initialsImage.setImageDrawable(temp);
                } else {
                    profileImage.setVisibility(View.VISIBLE);
                    initialsImage.setVisibility(View.GONE);
                    profileImage.setImageResource(R.mipmap.default_pic);
                }
            }

            if (item.getTagged_people() != null && item.getTagged_people().size() > 0) {
                taggedPeopleLayout.setVisibility(View.VISIBLE);
                // Chips from the previously bound item are removed first, because the same
                // FlowLayout is reused across items.
                if (taggedPeopleFlow.getChildCount() > 0) {
                    taggedPeopleFlow.removeAllViews();
                }
                // One read-only chip per tagged person; a tap opens their profile.
                for (final People p : item.getTagged_people()) {
                    View tagView = View.inflate(activity, R.layout.single_textview_people_tag, null);
                    ((TextView) tagView.findViewById(R.id.nameTV)).setText(p.getName());
                    // The delete icon is hidden because these chips are only for viewing here.
                    tagView.findViewById(R.id.deleteIV).setVisibility(View.GONE);
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUserProfile(activity, p.getId(), false);
                        }
                    });
                    taggedPeopleFlow.addView(tagView);
                }
            } else {
                taggedPeopleLayout.setVisibility(View.GONE);
            }

            // The button shows when the signed-in user wrote the comment or their is_moderate
            // value equals "1", compared ignoring case.
            if (AppPreferences.getInstance().getUser().getId().equals(item.getUser_id()) || (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_moderate()) && AppPreferences.getInstance().getUser().getIs_moderate().equalsIgnoreCase("1"))) {
                moreOptionButton.setVisibility(View.VISIBLE);
            } else {
                moreOptionButton.setVisibility(View.GONE);
            }

            // The holder is stored on the button so that the click can read it back as
            // selectedHolder.
            moreOptionButton.setTag(this);
            moreOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This must come before the menu opens, because startEditing,
                    // showDeleteDialog's request, createCall and onSuccess all act on the holder's
                    // comment field.
                    comment = item;
                    selectedHolder = (CommentAdapter.CommentViewHolder) v.getTag();
                    // 1 for the comment's own author, plus 2 for a moderator
                    int data = 0;
                    if (AppPreferences.getInstance().getUser().getId().equals(item.getUser_id())) {
                        data+=1;
                    }
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_moderate()) && AppPreferences.getInstance().getUser().getIs_moderate().equals("1")) {
                        data+=2;
                    }
                    // A moderator opening someone else's comment passes 2, and an author who is
                    // also a moderator passes 3; showPopupMenu treats every nonzero value alike.
                    showPopupMenu(v, data);
                }
            });
        }

        @Override
        public void onError(String error, String tag) {
            // Only a failed update rolls back the local text; every error, including a failed
            // delete, just shows a toast.
            if ("https://api.example/index.php/data_model/video/video_comment/update_comment".equals(tag) && comment != null && textBeforeEdit != null) {
                comment.setComment(textBeforeEdit);
            }
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject object, String tag) throws JSONException {
            int index;

            switch (tag) {
                case "https://api.example/index.php/data_model/video/video_comment/update_comment":
                    // optString turns the status into text, so both the JSON string "true" and the
                    // boolean true pass.
                    if (object.optString("status").equals("true")) {
                        // The list slot is found while comment still refers to the list element,
                        // before it is replaced by the server's copy parsed from "data".
                        index = comments.indexOf(comment);
                        comment = new Gson().fromJson(object.getJSONObject("data").toString(), Comment.class);
                        comments.set(index, comment);
                        // The new comment is passed as the change payload, and the text is also
                        // set on this holder directly so the row updates at once.
                        notifyItemChanged(index, comment);
                        // This brings back the avatar area hidden by startEditing, and the host's
                        // write-comment bar is shown again below.
                        imageLayout.setVisibility(View.VISIBLE);
                        commentText.setText(comment.getComment());
                        ((Video_Detail_IBT)activity).writeCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The server message goes to onError, which shows it.
                        onError(object.getString("message"), tag);
                    }
                    break;

                case "https://api.example/index.php/data_model/video/video_comment/delete_comment":
                    if (object.optString("status").equals("true")) {
                        index = comments.indexOf(comment);
                        // The deleted comment is removed from the shared list by its current
                        // index.
                        comments.remove(index);
                        if (comments.size() == 0) {
                            // When the last comment is gone, the video is saved in AppPreferences
                            // and the host is told to refresh and reload its comments.
                            AppPreferences.getInstance().setVideo(video);
                            ((Video_Detail_IBT) activity).notifyCommentAdded();
                            ((Video_Detail_IBT) activity).loadComments();
                        }

                        // The adapter is notified only after the list has changed, so
                        // RecyclerView's positions match the data.
                        notifyItemRemoved(index);
                        // onError is used here just to toast the server's message after a
                        // successful delete.
                        onError(object.getString("message"), tag);
                        if(((Video_Detail_IBT)activity).type.equalsIgnoreCase("comment_list")){
                            TagVideoFragment.isFirstPageLoaded = true;
                        }
                    }
                    break;
            }
        }

        /**
         * Hides the host's write-comment bar and the row's overflow, avatar and tag-adding views,
         * then shows the editor filled with the current text. The post button's listener is set
         * again on each edit.
         */
        public void startEditing(){
            taggedPeople = null;
            commentTaggedFlow.removeAllViews();
            ((Video_Detail_IBT)activity).writeCommentLayout.setVisibility(View.GONE);
            ((Video_Detail_IBT)activity).commentsEnabled = true;
            moreOptionButton.setVisibility(View.GONE);
            writeCommentLayout.setVisibility(View.VISIBLE);
            showCommentLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            addUserTagLayout.setVisibility(View.GONE);
            writeCommentField.setText(comment.getComment());
            // The cursor goes after the last character; for "Nice video" the selection index is
            // 10.
            writeCommentField.setSelection(comment.getComment().length());

            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check comes before submitEdit, so no text changes and no request
                    // is made while offline.
                    if (AppUtils.isNetworkAvailable(activity)){
                        submitEdit();
                    }
                    else {
                        Toast.makeText(activity, R.string.internet_error_message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public void submitEdit(){
            // The text is trimmed before it is checked and sent.
            editedText = AppUtils.getTrimmedText(writeCommentField);

            // Collect tags that were added and removed, as comma-separated lists
            if (selectedTags != null && selectedTags.size()>0){
                // With initialTags [a, b] and selectedTags [b, c], this loop adds "c" to addedTags
                // and the next loop adds "a" to removedTags.
                for (String tag : selectedTags){
                    if (!initialTags.contains(tag)) {
                        if (TextUtils.isEmpty(addedTags)){
                            addedTags = new StringBuilder(tag).toString();
                        }
                        else {
                            addedTags = new StringBuilder(addedTags).append(",").append(tag).toString();
                        }
                    }
                }
            }

            if (initialTags != null && initialTags.size()>0) {
                for (String tag : initialTags) {
                    if (!selectedTags.contains(tag)) {
                        if (TextUtils.isEmpty(removedTags)){
                            removedTags = new StringBuilder(tag).toString();
                        }
                        else {
                            removedTags = new StringBuilder(removedTags).append(",").append(tag).toString();
                        }
                    }
                }
            }

            // The edit is blocked only when the trimmed text is empty and validateRequired rejects
            // the field.
            boolean content = true;
            if (TextUtils.isEmpty(editedText)) {
                if (!AppUtils.validateRequired(writeCommentField)) {
                    content = false;
                }
            }
            if (content) {
                // The local comment takes the new text before the request, and textBeforeEdit
                // keeps the old text so onError can restore it.
                textBeforeEdit = comment.getComment();
                comment.setComment(editedText);
                requester.callApi("https://api.example/index.php/data_model/video/video_comment/update_comment", true);
            }
        }

        public void showDeleteDialog(){
            // On Yes, the delete request is sent for the comment chosen by the overflow click; on
            // No, the dialog is just dismissed.
            new AlertDialog.Builder(activity)
                    .setTitle("Delete")
                    .setMessage(activity.getString(R.string.do_you_really_want_to_delete))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            requester.callApi("https://api.example/index.php/data_model/video/video_comment/delete_comment", true);
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
