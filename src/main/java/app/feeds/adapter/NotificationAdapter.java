/*
 * Shows a list of notifications in a RecyclerView, one row per NotificationResponse in the list
 * passed to the constructor. onBindViewHolder fills each row with the actor's picture or letter
 * avatar, a message from buildMessage, bold text for unread entries and a relative time. A row
 * click on an unread entry marks it read in the list, lowers the stored badge count, redraws the
 * text and sends a viewed request through ApiCaller; createCall builds that request from the
 * position the click stored. The click then opens PostActivity or the actor's profile.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.feeds.common.CommonFragment;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.NotificationResponse;
import com.amulyakhare.textdrawable.TextDrawable;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Used for string resources, the click intents and the holders' ApiCaller instances.
     */
    public Activity activity;
    public ArrayList<NotificationResponse> notifications;
    /**
     * Only the load-more row uses it, to pass a paging cursor and ask for the next page.
     */
    public CommonFragment presenter;

    /**
     * The list reference is kept as given, so changes the caller makes to it are seen on the next
     * bind.
     */
    public NotificationAdapter(ArrayList<NotificationResponse> notifications, Activity activity,CommonFragment presenter) {
        this.activity = activity;
        this.presenter=presenter;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the notification layout
        int view_type=0;
        notifications.size();
        return view_type;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type of 0 inflates a notification row and any other value inflates the load-more
        // row; the holder constructor branches on the same value.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType==0?R.layout.single_row_notification:R.layout.single_row_loadmore, parent, false);

        return new NotificationViewHolder(itemView,activity,viewType);
    }

    /**
     * Implements ApiCallback so each row holder can serve as the callback of its own ApiCaller.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {

        public RelativeLayout notifyLayout;
        public TextView descriptionText, timeText;
        public ImageView profileImage, textImage;
        public Button loadMoreButton;
        /**
         * Written by each row click and read later by createCall, so the request always refers to
         * the row clicked last on this holder.
         */
        public int adapterPosition;
        public ApiCaller activityLogger;
        public Activity activity;

        /**
         * Notification rows get their text and image views and an ApiCaller; load-more rows only
         * get the button, so the other fields stay null there.
         */
        public NotificationViewHolder(View itemView,Activity activity,int viewType) {
            super(itemView);
            if(viewType==0) {
                this.activity=activity;
                activityLogger=new ApiCaller(this,activity);
                descriptionText = (TextView)itemView.findViewById(R.id.descriptionTV);
                notifyLayout = (RelativeLayout) itemView.findViewById(R.id.notifyRL);
                timeText = (TextView)itemView.findViewById(R.id.timeTV);
                profileImage =(ImageView)itemView.findViewById(R.id.imageIV);
                textImage =(ImageView)itemView.findViewById(R.id.imageIVText);


                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The position is read at click time rather than bind time because rows
                        // can move; NO_POSITION means the row is being laid out or removed, so the
                        // click is ignored.
                        adapterPosition=getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        NotificationViewHolder holder = NotificationViewHolder.this;
                        NotificationResponse notification = getAdapter().notifications.get(adapterPosition);

                        // A view_state of "0" marks an unread entry, which bind shows in bold. The
                        // stored count is lowered by one and the launcher badge is set to the new
                        // value, e.g. 5 becomes 4.
                        if(notification.getView_state().equals("0"))
                        {
                            AppPreferences.getInstance().setInt("notification_count",AppPreferences.getInstance().getInt("notification_count")-1);
                            ShortcutBadger.applyCount(activity.getApplicationContext(),AppPreferences.getInstance().getInt("notification_count"));

                            // This is the same object as notification, so the check below now
                            // reads "1" and the text turns NORMAL; later binds of this row also
                            // show it as read.
                            getAdapter().notifications.get(adapterPosition).setView_state("1");
                            holder.descriptionText.setTypeface(null, notification.getView_state().equalsIgnoreCase("0")? Typeface.BOLD : Typeface.NORMAL);

                            CharSequence stringText;
                            // API 24 and later take the flags form of Html.fromHtml; older devices
                            // only have the single-argument form.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                                stringText= Html.fromHtml(buildMessage(notification, notification.getActivity_type(), notification.getAction_performed_by().getName(), "1"), Html.FROM_HTML_MODE_COMPACT);
                            else
                                stringText= Html.fromHtml(buildMessage(notification, notification.getActivity_type(), notification.getAction_performed_by().getName(), "1"));

                            holder.descriptionText.setText(stringText);

                            // The request reads adapterPosition, set at the top of this handler;
                            // the empty onSuccess and onError mean its result does not change the
                            // row.
                            activityLogger.callApi("https://portal.example/index.php/data_model/notification_genrator/activity_logger/make_activity_viewed", false);
                        }
                        Intent intent;
                        // A tagged comment opens PostActivity on the comment; following opens the
                        // actor's profile and returns without an intent; any other type opens
                        // PostActivity on the post. Both PostActivity cases pass frag_type
                        // "comment".
                        if(notification.getActivity_type().equals("comment_tagged_on"))
                        {
                            intent=new Intent(getAdapter().activity, PostActivity.class);
                            intent.putExtra("frag_type", "comment");
                            intent.putExtra("comment_id", notification.getComment_id());
                        }
                        else {
                            if (notification.getActivity_type().equals("following")
                                    || notification.getActivity_type().equals("comment_tagged_on")) {
                                AppUtils.openUserProfile(getAdapter().activity,getAdapter().notifications.get(adapterPosition).getAction_performed_by().getId(),false);
                                return;
                            }
                            intent = new Intent(getAdapter().activity,PostActivity.class);
                            intent.putExtra("frag_type","comment");
                            intent.putExtra("post_id", notification.getPost_id());
                        }

                        getAdapter().activity.startActivity(intent);
                    }
                });

            }else{
                loadMoreButton=(Button)itemView.findViewById(R.id.loadMoreBtn);
                loadMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id of the last loaded notification is given to the presenter as the
                        // point to continue from before loading more.
                        presenter.lastNotificationId=notifications.get(notifications.size()-1).getId();
                        presenter.loadList(false);

                    }
                });

            }




        }

        /**
         * Lets the anonymous listeners reach the adapter's list and activity.
         */
        private NotificationAdapter getAdapter() {
            return NotificationAdapter.this;
        }

        @Override
        public void onSuccess(JSONObject response, String u_r_l) throws JSONException {

        }

        @Override
        public void onError(String error, String u_r_l) {

        }

        // Request that marks the clicked notification as viewed
        @Override
        public Builders.Any.B createCall(String url) {

            // Body fields are the signed-in user's id and the id of the notification at
            // adapterPosition, with a 5000 ms timeout.
            return (Builders.Any.B) Ion.with(activity)
                    .load("https://portal.example/index.php/data_model/notification_genrator/activity_logger/make_activity_viewed")
                    .setTimeout(5000)
                    .setBodyParameter("user_id", AppPreferences.getInstance().getUser().getId())
                    .setBodyParameter("id", notifications.get(adapterPosition).getId());

        }
    }

    /**
     * Maps the activity type to a localized phrase appended directly after the user name, e.g.
     * "post_share" gives the name followed by the shared_your_post string. Unknown types return
     * the name, a newline and the server's own message text. A null type makes the switch throw a
     * NullPointerException.
     */
    public String buildMessage(NotificationResponse notification, String typeMessage, String userName, String type)
    {
        StringBuilder message=null;
        switch (typeMessage)
        {
            case "post_like":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.liked_your_post));
                break;
            case "post_comment":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.commented_your_post));
                break;
            case "post_tagged_on":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.tagged_in_post));
                break;

            case "post_share":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.shared_your_post));
                break;
            case "comment_tagged_on":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.tagged_in_comment));
                break;
            case "following":
                message = new StringBuilder().append(userName)
                        .append(activity.getString(R.string.following_you));
                break;
            default:
                return new StringBuilder().append(userName).append("\n")
                        .append(notification.getMessage()).toString();
        }
        return message.toString();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position)
    {
        // Only rows of type 0 have the text and image views, so binding is limited to them.
        if(getItemViewType(position)==0)
        {
            NotificationResponse notification = notifications.get(position);

            // The formatted name is written back into the model, so the avatar and the message
            // below both use it.
            notification.getAction_performed_by().setName(AppUtils.formatName(notification.getAction_performed_by().getName()));

            TextDrawable avatar;
            final String pictureUrl = notification.getAction_performed_by().getProfile_picture();
            // The tag records which URL this holder is waiting for, so the async callback can tell
            // whether the view was rebound meanwhile.
            holder.profileImage.setTag(pictureUrl);
            if(!TextUtils.isEmpty(notification.getAction_performed_by().getProfile_picture()))
            {
                holder.profileImage.setVisibility(View.VISIBLE);
                holder.textImage.setVisibility(View.GONE);
                Ion.with(holder.profileImage.getContext())
                        .load(notification.getAction_performed_by().getProfile_picture())
                        .asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        // If the holder was recycled for another row before the download finished,
                        // its tag holds a different URL and the stale bitmap is dropped. A failed
                        // load with a matching tag falls back to the default picture.
                        if (!pictureUrl.equals(holder.profileImage.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            holder.profileImage.setImageBitmap(bitmap);
                        } else {
                            holder.profileImage.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            }else if((avatar= AppUtils.createAvatar(notification.getAction_performed_by().getName(),activity,notification.getAction_performed_by().getId()))!=null)
            {
                holder.profileImage.setVisibility(View.GONE);
                holder.textImage.setVisibility(View.VISIBLE);
                holder.textImage.setImageDrawable(avatar);

            }else{
                holder.profileImage.setVisibility(View.VISIBLE);
                holder.textImage.setVisibility(View.GONE);
                holder.profileImage.setImageResource(R.mipmap.default_pic);
            }

            String message = buildMessage(notification, notification.getActivity_type(), notification.getAction_performed_by().getName(), notification.getView_state());

            // The tag keeps this holder on the row layout.
            holder.notifyLayout.setTag(holder);

            // Unread entries ("0", compared case-insensitively) are drawn bold, all others normal.
            holder.descriptionText.setTypeface(null, notification.getView_state().equalsIgnoreCase("0")? Typeface.BOLD : Typeface.NORMAL);

            holder.descriptionText.setText(Html.fromHtml(message));

            CharSequence dateString;
            // creation_time is parsed as epoch milliseconds and described relative to now; a
            // non-numeric value throws NumberFormatException.
            CharSequence result = DateUtils.getRelativeTimeSpanString(Long.parseLong(notification.getCreation_time()));
            // When the relative span reads "0 minutes ago", "Just Now" is shown instead; otherwise
            // the span is computed again and shown.
            dateString = result.equals("0 minutes ago")?"Just Now":DateUtils.getRelativeTimeSpanString(Long.parseLong(notification.getCreation_time()));
            holder.timeText.setText(dateString);
        }

    }



}
