/*
 * Lists people with a follow button on each row, backed by the FollowResponse list passed in.
 * Binding shows each viewable user's name and picture or letter avatar. The button reads View on
 * the signed-in user's own row and Follow or Following on other rows. A button click stores the
 * row in the adapter's selectedPosition and holder fields, disables the button and calls
 * sendFollow or sendUnfollow. These show a LoadingDialog and enqueue a Retrofit call whose
 * callbacks read the same fields to re-enable the button and, on success, update it through
 * setFollowState. Because these fields are adapter-wide, each new click replaces the row being
 * tracked.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.item.LoadingDialog;
import app.notes.retrofit.AuthErrorHandler;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.LorriZa.main.app.Response.FollowResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PeopleFollowAdapter extends RecyclerView.Adapter<PeopleFollowAdapter.PeopleViewHolder>
{

    public Activity activity;
    public int pendingIndex = 0;
    /**
     * Read live by bind, the click listeners and the request callbacks; setFollowState writes each
     * user's following flag back into it.
     */
    public ArrayList<FollowResponse> people;

    public PeopleFollowAdapter(ArrayList<FollowResponse> people, Activity activity)
    {
        this.people = people;
        this.activity = activity;
        // The built text is not used
        new StringBuilder().append("PeopleFollowRVAdapter: ").append(people.size()).toString();
    }

    @Override
    public int getItemCount()
    {
        return people.size();
    }

    /**
     * The holder of the row whose follow button was clicked last, taken from the button tag. The
     * request callbacks and setFollowState update this holder, not the one passed to bind.
     */
    public PeopleViewHolder holder;
    /**
     * Adapter position of the last follow click; it selects both the user id sent to the server
     * and the entry whose following flag is updated.
     */
    public int selectedPosition;


    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row_people, parent, false);

        return new PeopleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position)
    {
        FollowResponse follow = people.get(position);

        // Entries without a viewable user stay in the item count but their row is hidden.
        if(follow.getViewable_user()==null){
            holder.itemView.setVisibility(View.GONE);
        }else{
            holder.itemView.setVisibility(View.VISIBLE);

            if (follow.getViewable_user() != null) {
                // The formatted name is written back into the model, so the name text and the
                // letter avatar use the same value.
                follow.getViewable_user().setName(AppUtils.formatName(follow.getViewable_user().getName()));
            }
            if (follow.getViewable_user() != null) {
                holder.nameText.setText(follow.getViewable_user().getName());
            }

            if (follow.getViewable_user() != null && !follow.getViewable_user().getProfile_picture().equals("") && !follow.getViewable_user().getProfile_picture().isEmpty()) {
                holder.profileLayout.setVisibility(View.VISIBLE);
                holder.profileImage.setVisibility(View.VISIBLE);
                holder.textImage.setVisibility(View.GONE);
                holder.verifiedIcon.setVisibility(View.GONE);
                holder.alphabetVerifiedIcon.setVisibility(View.GONE);
                final String pictureUrl = follow.getViewable_user().getProfile_picture();
                // The tag records the URL this holder is loading, so a late callback for a
                // recycled view can be recognised.
                holder.profileImage.setTag(pictureUrl);
                Ion.with(holder.profileImage.getContext())
                        .load(pictureUrl)
                        .asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        // A holder rebound to another row carries another URL, or a null tag, so a
                        // stale bitmap is dropped here; a failed load with a matching tag shows
                        // the default picture.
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


            } else {
                holder.profileLayout.setVisibility(View.GONE);
                holder.profileImage.setVisibility(View.GONE);
                // Clearing the tag makes any download still pending from the holder's previous row
                // fail the check above, so it cannot replace the letter avatar.
                holder.profileImage.setTag(null);
                holder.textImage.setVisibility(View.VISIBLE);
                holder.verifiedIcon.setVisibility(View.GONE);
                holder.alphabetVerifiedIcon.setVisibility(View.GONE);
                if (follow.getViewable_user() != null) {
                    holder.textImage.setImageDrawable(AppUtils.createAvatar(follow.getViewable_user().getName(), activity, follow.getViewable_user().getId()));
                }
            }

            // The click listener reads this tag to find the holder that owns the clicked button.
            holder.followButton.setTag(holder);
            // A recycled holder may still be disabled from a follow click on an earlier row, so
            // every bind enables it again.
            holder.followButton.setEnabled(true);

            if (follow.getViewable_user() != null) {
                // The signed-in user's own row offers viewing instead of following
                if (AppPreferences.getInstance().getUser().getId().equals(follow.getViewable_user().getId())) {
                    holder.followButton.setText(R.string.view);
                    holder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_gray, 0, 0, 0);
                    holder.followButton.setBackgroundResource(R.drawable.gray_border_bg);
                    holder.followButton.setTextColor(activity.getResources().getColor(R.color.follow_text_color));
                } else {
                    // A true following flag gives the Following style (state 1); false gives the
                    // Follow style (state 0).
                    holder.followButton = follow.isWatcher_following() ? updateFollowButton(holder.followButton, 1) : updateFollowButton(holder.followButton, 0);
                }
            }

            // The listener is built once per holder in its constructor and attached again on each
            // bind.
            holder.followButton.setOnClickListener(holder.followClickListener);
        }

    }

    /**
     * State 1 gives the Following text, gradient background and white icon and text; any other
     * value gives the Follow text with the gray border, gray icon and follow text color. The same
     * button is returned so callers can assign the result.
     */
    public Button updateFollowButton(Button followButton, int followState)
    {
        followButton.invalidate();
        if(followState == 1)
        {
            followButton.setText(R.string.following);
            followButton.setBackgroundResource(R.drawable.follow_gradient);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_white, 0, 0, 0);
            followButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
        else
        {
            followButton.setText(R.string.follow);
            followButton.setBackgroundResource(R.drawable.gray_border_bg);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_gray, 0, 0, 0);
            followButton.setTextColor(activity.getResources().getColor(R.color.follow_text_color));
        }
        return followButton;
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder
    {
        public Button followButton;
        public RelativeLayout profileLayout,alphabetProfileLayout,followersLayout;
        public ImageView profileImage, textImage,verifiedIcon,alphabetVerifiedIcon;
        public TextView nameText;
        public View.OnClickListener followClickListener;

        private PeopleFollowAdapter getAdapter()
        {
            return PeopleFollowAdapter.this;
        }

        public PeopleViewHolder(View itemView)
        {
            super(itemView);

            followButton = (Button)itemView.findViewById(R.id.followBtn);

            profileLayout = (RelativeLayout) itemView.findViewById(R.id.profile_rl);
            alphabetProfileLayout = (RelativeLayout)itemView.findViewById(R.id.alphabat_profile_rl);
            followersLayout=(RelativeLayout)itemView.findViewById(R.id.followers_main_rl);


            profileImage =(ImageView)itemView.findViewById(R.id.imageIV);
            textImage =(ImageView)itemView.findViewById(R.id.imageIVText);
            verifiedIcon = (ImageView)itemView.findViewById(R.id.iv_check);
            alphabetVerifiedIcon = (ImageView)itemView.findViewById(R.id.iv_check_alphabat);
            nameText = (TextView)itemView.findViewById(R.id.nameTV);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Opens the profile of the user on the clicked row, looked up by its current
                    // position.
                    AppUtils.openUserProfile(getAdapter().activity, getAdapter().people.get(getAdapterPosition()).getViewable_user().getId(), false);
                }
            });

            followClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The position is stored on the adapter; the bare selectedPosition on the next
                    // line is that same adapter field.
                    getAdapter().selectedPosition = getAdapterPosition();
                    if(AppPreferences.getInstance().getUser().getId().equals(getAdapter().people.get(selectedPosition).getViewable_user().getId()))
                    {
                        AppUtils.openUserProfile(getAdapter().activity, getAdapter().people.get(getAdapterPosition()).getViewable_user().getId(), false);
                    }
                    else
                    {

                        // The holder is kept on the adapter so the asynchronous callbacks can
                        // re-enable and restyle this exact button.
                        getAdapter().holder = (PeopleViewHolder)v.getTag();
                        // Disabled to stop repeated clicks while a request is pending. It is
                        // turned back on when the request completes.
                        getAdapter().holder.followButton.setEnabled(false);

                        // The row's current flag decides the request: a followed user is
                        // unfollowed, anyone else is followed.
                        if(getAdapter().people.get(selectedPosition).isWatcher_following())
                        {
                            unfollow(getAdapter());
                        }
                        else
                        {
                            follow(getAdapter());
                        }
                    }

                }
            };
        }
    }

    /**
     * Static entry points that run the instance's private follow and unfollow requests.
     */
    public static void unfollow(PeopleFollowAdapter instance)
    {
        instance.sendUnfollow();
    }

    public static void follow(PeopleFollowAdapter instance)
    {
        instance.sendFollow();
    }


    /**
     * A new dialog is created for each request; the callbacks dismiss whichever one was stored
     * last.
     */
    public LoadingDialog progressDialog;

    private void sendFollow()  {

        // Without a network connection only a toast is shown and no request is sent.
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            // The request is sent with the selected row's user id and the signed-in user's id.
            String userId = people.get(selectedPosition).getViewable_user().getId();
            CareerPoint.createService(WebInterface.class).API_FOLLOW(userId, AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // The dialog is dismissed and the button re-enabled before the body is
                    // checked, so an empty body still restores the button.
                    progressDialog.dismiss();
                    holder.followButton.setEnabled(true);
                    new Gson();

                    // Retrofit gives a null body for unsuccessful HTTP responses, and then nothing
                    // more happens.
                    if (response.body() != null) {
                        JsonElement body = response.body();
                        JSONObject j = null;
                        try {
                            // The Gson tree is converted to an org.json object so optString can be
                            // used; optString returns an empty string for a missing key.
                            j = new JSONObject(body.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        holder.followButton.setEnabled(true);

                        // optString turns a boolean true into "true" as well, so both a string and
                        // a boolean status match.
                        if (j.optString("status").equals("true")) {
                            setFollowState(1);
                        } else {
                            // On a false status the server's message is shown and its auth_code is
                            // handed to AuthErrorHandler.
                            showMessage(j.optString("message"), "https://portal.example/index.php/data_model/user/user_follow/follow_user");
                            AuthErrorHandler.handleAuthError(activity,  j.optString("auth_code"));
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure shows the throwable's message and leaves the follow
                    // state unchanged.
                    progressDialog.dismiss();
                    holder.followButton.setEnabled(true);
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }else {

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like sendFollow but calls API_UNFOLLOW and sets state 0 on success.
     */
    private void sendUnfollow() {

        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            String userId = people.get(selectedPosition).getViewable_user().getId();
            CareerPoint.createService(WebInterface.class).API_UNFOLLOW(userId, AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    progressDialog.dismiss();
                    holder.followButton.setEnabled(true);

                    new Gson();

                    if (response.body() != null) {
                        JsonElement body = response.body();
                        JSONObject j = null;
                        try {
                            j = new JSONObject(body.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        holder.followButton.setEnabled(true);


                        if (j.optString("status").equals("true")) {

                            setFollowState(0);

                        } else {
                            showMessage(j.optString("message"), "https://portal.example/index.php/data_model/user/user_follow/unfollow_user");
                            AuthErrorHandler.handleAuthError(activity,  j.optString("auth_code"));


                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    progressDialog.dismiss();
                    holder.followButton.setEnabled(true);
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessage(String message, String urs) {
        Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Restyles the stored holder's button and updates the following flag at selectedPosition, so
     * the next bind and the next click on that row both see the new state.
     */
    public void setFollowState(int state) {

        if (state == 1) {
            holder.followButton = updateFollowButton(holder.followButton, state);
            people.get(selectedPosition).setWatcher_following(true);

        } else {
            holder.followButton = updateFollowButton(holder.followButton, state);
            people.get(selectedPosition).setWatcher_following(false);

        }
    }

    /**
     * Redraws the rows after a page was appended to the list this adapter holds.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
