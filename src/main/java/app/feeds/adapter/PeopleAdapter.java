/*
 * Shows a list of People records as RecyclerView rows and lets the user follow or unfollow each
 * person from the row. The adapter picks a row layout from source, and each PeopleViewHolder fills
 * its views in bind, loading the profile picture with Ion or falling back to a generated avatar or
 * the default picture. A tap on the follow button stores the row in selectedPosition and
 * pendingPosition, then asks the holder's ApiCaller to run the follow or unfollow request, which
 * it builds by calling back into createCall. A successful reply reaches onSuccess, which updates
 * the row's People entry through updateFollowState, passes it to FeedsActivity and rebinds the
 * row. A tap anywhere else on the row opens that person's profile.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppConstants;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import common.ApiUtils;

/**
 * Adapter over a People list, with one row per entry. selectedPosition holds the row whose follow
 * button was tapped last, and is read when the follow request is built. Each holder keeps its own
 * tapped row for applying the result.
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {
    public static final String TAG = "PeopleRVAdapter";
    /**
     * Compared with equals after an emptiness check, so null or empty gives the default text,
     * count and button handling in bind and updateFollowState.
     */
    public String listType;
    public int selectedPosition;
    /**
     * Must not be null, because getItemViewType calls equals on it for every row.
     */
    public String source;
    public Activity activity;
    public ArrayList<People> people;
    /**
     * When 1, bind shows the follower count line, and a row tap leaves AppConstants.sessionId
     * alone; any other value makes a row tap set it to "true".
     */
    public int mode;

    /**
     * The match is exact and case-sensitive: "people_list_feed" gives 1,
     * "people_list_feeds_common" gives 2, and any other source gives 0, which bind treats as a
     * feed entry with a date.
     */
    @Override
    public int getItemViewType(int position) {
        if (source.equals("people_list_feed")) {
            return 1;
        }else if(source.equals("people_list_feeds_common")){
            return 2;
        }
        return 0;
    }

    /**
     * The list is kept by reference, so changes made here through updateFollowState are seen by
     * whoever passed it in, and the caller's edits show here after a notify call.
     */
    public PeopleAdapter(ArrayList<People> people, Activity activity, String source,String listType,int mode) {
        this.people = people;
        this.activity = activity;
        this.source = source;
        this.listType = listType;
        this.mode = mode;

    }

    @Override
    public int getItemCount() {
        return people.size();
    }
    /**
     * The look depends only on isFollowing: both listType branches set the same text, left icon,
     * background and text colour. Any value other than 1 gives the follow look. The same button
     * object is returned, so assigning the result back changes nothing.
     */
    public Button setFollowButtonState(Button followButton, int isFollowing) {
        followButton.invalidate();

        if(!TextUtils.isEmpty(listType) && (listType.equals("list_expert_view_all")||listType.equals("list_view_all"))){
            if (isFollowing == 1) {
                followButton.setText(R.string.following);
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_white, 0, 0, 0);
                followButton.setBackgroundResource(R.drawable.follow_gradient);
                followButton.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_gray, 0, 0, 0);
                followButton.setBackgroundResource(R.drawable.gray_border_bg);
                followButton.setText(R.string.follow);
                followButton.setTextColor(activity.getResources().getColor(R.color.follow_text_color));

            }
        }else {
            if (isFollowing == 1) {
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_white, 0, 0, 0);
                followButton.setText(R.string.following);
                followButton.setBackgroundResource(R.drawable.follow_gradient);
                followButton.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.follow_gray, 0, 0, 0);
                followButton.setBackgroundResource(R.drawable.gray_border_bg);
                followButton.setText(R.string.follow);
                followButton.setTextColor(activity.getResources().getColor(R.color.follow_text_color));
            }
        }


        return followButton;
    }

    /**
     * Type 1 uses the expert follower row; types 0 and 2 share the plain people row, so one holder
     * class must cope with views found in either layout.
     */
    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = ApiUtils.inflate(parent, R.layout.single_row_expert_follower , parent, false);
            return new PeopleViewHolder(view);
        } else {

            View view = ApiUtils.inflate(parent, R.layout.single_row_people , parent, false);
            return new PeopleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        People p1 = people.get(position);
        ApiUtils.newBuilder("onBindViewHolder: ").append(source).toString();
        // The view type is passed so bind can choose between the user id copy and the date line.
        holder.bind(source, p1, getItemViewType(position));

    }

    /**
     * Also acts as the ApiCaller callback, so each holder owns its requests and handles their
     * replies for the row it last sent one for.
     */
    public class PeopleViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {

        public CircleImageView profileImage;
        public TextView nameText, specialisationText, dateText, followersText;
        public ImageView verifiedIcon,verifiedAlphabetIcon;
        public ImageView initialsImage;
        public RelativeLayout profileLayout, alphabetProfileLayout;
        /**
         * Created when the holder is built, with the adapter's activity, and reused for every row
         * this holder is bound to.
         */
        public ApiCaller presenter = new ApiCaller(this, activity);
        public Button followButton;
        /**
         * Row index saved at follow tap time; updateFollowState uses it instead of
         * selectedPosition, which a tap in another row can overwrite before this reply arrives.
         */
        private int pendingPosition;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameTV);
            dateText = (TextView) itemView.findViewById(R.id.dateTV);
            specialisationText = (TextView) itemView.findViewById(R.id.specialisationTV);
            followersText = (TextView) itemView.findViewById(R.id.followersTV);
            profileImage = (CircleImageView) itemView.findViewById(R.id.imageIV);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            verifiedAlphabetIcon = (ImageView) itemView.findViewById(R.id.iv_check_alphabat);
            initialsImage = (ImageView) itemView.findViewById(R.id.imageIVText);
            followButton = (Button) itemView.findViewById(R.id.followBtn);
            profileLayout = (RelativeLayout) itemView.findViewById(R.id.profile_rl);
            alphabetProfileLayout = (RelativeLayout) itemView.findViewById(R.id.alphabat_profile_rl);
            // Set once per holder and reads the current adapter position on each tap, so it stays
            // right after the holder is recycled to another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row was removed or is not laid out yet, so there is no
                    // entry to open.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(mode != 1){
                        AppConstants.sessionId = "true";
                    }
                    PeopleAdapter adapter = getAdapter();
                    AppUtils.openUserProfile(adapter.activity, adapter.people.get(getAdapterPosition()).getUser_id(), false);
                    // Saved after the profile is opened, taken from the same tapped row.
                    AppConstants.pendingUrl=getAdapter().people.get(getAdapterPosition()).getProfile_picture();
                }
            });
        }

        /**
         * Called by ApiCaller for the URL given to callApi. Both requests send the user id of the
         * row at selectedPosition and the signed-in user's id as follower_id, with a 10 second
         * timeout, so selectedPosition must be set before callApi runs.
         */
        @Override
        public Builders.Any.B createCall(String url) {
            switch (url) {
                case "https://app.example/index.php/data_model/user/user_follow/follow_user":
                    return (Builders.Any.B) Ion.with(activity).load("https://app.example/index.php/data_model/user/user_follow/follow_user")
                            .setTimeout(10000)
                            .setBodyParameter("user_id", people.get(selectedPosition).getUser_id())
                            .setBodyParameter("follower_id", AppPreferences.getInstance().getUser().getId());
                case "https://app.example/index.php/data_model/user/user_follow/unfollow_user":
                    return (Builders.Any.B) Ion.with(activity).load("https://app.example/index.php/data_model/user/user_follow/unfollow_user")
                            .setTimeout(10000)
                            .setBodyParameter("user_id", people.get(selectedPosition).getUser_id())
                            .setBodyParameter("follower_id", AppPreferences.getInstance().getUser().getId());
            }
            // Any URL other than the two follow endpoints gets no request.
            return null;
        }

        /**
         * The people parameter is the single row's entry and hides the adapter's list of the same
         * name inside this method.
         */
        public void bind(String source, People people, int type) {
            // The formatted name is written back into the model, so the list entry itself is
            // changed on each bind.
            people.setName(AppUtils.formatName(people.getName()));
            // list items that are not feed entries carry the user id in id
            if (type != 0) {
                people.setUser_id(people.getId());
            }
            nameText.setText(people.getName());
            profileImage.setImageResource(R.mipmap.default_pic);
            // The tag records which URL this holder expects, so the load callback below can drop a
            // result meant for an earlier row.
            profileImage.setTag(people.getProfile_picture());
            //set verified icon
            if (source.equalsIgnoreCase("people_list_feed")) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedAlphabetIcon.setVisibility(View.VISIBLE);
            } else {
                verifiedIcon.setVisibility(View.GONE);
                verifiedAlphabetIcon.setVisibility(View.GONE);

            }
            //set profile picture or initials

            if (!TextUtils.isEmpty(people.getProfile_picture())) {
                profileImage.setVisibility(View.VISIBLE);
                profileLayout.setVisibility(View.VISIBLE);
                alphabetProfileLayout.setVisibility(View.GONE);
                initialsImage.setVisibility(View.GONE);
                final String pictureUrl = people.getProfile_picture();
                Ion.with(profileImage.getContext()).load(pictureUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        // The holder may have been bound to another row since this load started.
                        if (!pictureUrl.equals(profileImage.getTag())) {
                            return;
                        }
                        // A null bitmap means the load failed; the default picture is shown and
                        // the exception is not used.
                        if (bitmap != null) {
                            profileImage.setImageBitmap(bitmap);
                        } else {
                            profileImage.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            } else {
                // With no picture URL an initials avatar is drawn from name and id; if that gives
                // null, the default picture is shown in the normal image view.
                Drawable avatarBuilder = AppUtils.createAvatar(people.getName(), activity, people.getId());
                if (avatarBuilder != null) {
                    alphabetProfileLayout.setVisibility(View.VISIBLE);
                    profileLayout.setVisibility(View.GONE);
                    profileImage.setVisibility(View.GONE);
                    initialsImage.setVisibility(View.VISIBLE);
                    initialsImage.setImageDrawable(avatarBuilder);
                } else {
                    profileImage.setVisibility(View.VISIBLE);
                    profileLayout.setVisibility(View.VISIBLE);
                    alphabetProfileLayout.setVisibility(View.GONE);
                    initialsImage.setVisibility(View.GONE);
                    profileImage.setImageResource(R.mipmap.default_pic);
                }
            }

            // View-all lists hide the count text here; other lists show the count, or zero when
            // the count is empty.
            if(!TextUtils.isEmpty(listType) && (listType.equals("list_expert_view_all")||listType.equals("list_view_all"))){
                specialisationText.setVisibility(View.GONE);
            }else{
                if (!(TextUtils.isEmpty(people.getFollowers_count()))) {
                    specialisationText.setText(String.format("%s %s", people.getFollowers_count(), activity.getResources().getString(R.string.followers)));
                } else {
                    specialisationText.setText(String.format("%s %s", "0 ", activity.getResources().getString(R.string.followers)));
                }
            }



            // Only feed rows, type 0, touch dateText, so on other types it keeps whatever state
            // the layout or an earlier bind left.
            if (type == 0) {
                if (!TextUtils.isEmpty(people.getTime())) {
                    dateText.setVisibility(View.VISIBLE);

                    // time is read as milliseconds since the epoch, as getRelativeTimeSpanString
                    // expects; a non-numeric value makes Long.parseLong throw
                    // NumberFormatException.
                    dateText.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(people.getTime())).equals("0 minutes ago")
                            ? "Just Now" :DateUtils.getRelativeTimeSpanString(Long.parseLong(people.getTime())));

                } else {
                    dateText.setVisibility(View.GONE);
                }
            }

            // In mode 1 the count also goes to the separate followers line, hidden when the count
            // is empty.
            if (mode == 1) {
                if (!TextUtils.isEmpty(people.getFollowers_count())) {
                    followersText.setVisibility(View.VISIBLE);
                    followersText.setText(String.format("%s %s", people.getFollowers_count(), activity.getResources().getString(R.string.followers)));
                } else {
                    followersText.setVisibility(View.GONE);
                }
            }

            // A row with no user id is treated like another user's. A follow is shown when
            // watcher_following is true or is_follow is "1", so is_follow must not be null when
            // watcher_following is false.
            if (TextUtils.isEmpty(people.getUser_id()) || !ApiUtils.isCurrentUser(people.getUser_id())) {
                if (people.isWatcher_following() || people.getIs_follow().equals("1")) {
                    followButton = setFollowButtonState(followButton, 1);
                } else {
                    followButton = setFollowButtonState(followButton, 0);
                }
            } else {
                followButton.setText(R.string.view);
            }

            // Runs after the count branch above, so its visibility settings for specialisationText
            // and the follow button are the ones that last.
            if(!TextUtils.isEmpty(listType)&&listType.equals("list_doubt_expert_view_all")){
                followButton.setVisibility(View.GONE);
            }else if(!TextUtils.isEmpty(listType)&&listType.equals("doubt_experts")){
                specialisationText.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
            }else {
                specialisationText.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
            }

            // Replaced on every bind, so the click always acts on the row the holder shows now.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PeopleAdapter adapter = getAdapter();
                    // The tapped row is stored on the adapter before calling the API. createCall
                    // reads selectedPosition, and this holder keeps the row for updateFollowState.
                    adapter.selectedPosition = getAdapterPosition();
                    pendingPosition = adapter.selectedPosition;
                    // The action matches the button state set in bind: following leads to
                    // unfollow, otherwise follow, and the signed-in user's own row opens the
                    // profile.
                    if (!ApiUtils.isCurrentUser(adapter.people.get(adapter.selectedPosition).getUser_id())) {
                        if (adapter.people.get(adapter.selectedPosition).isWatcher_following() || adapter.people.get(adapter.selectedPosition).getIs_follow().equals("1")) {
                            presenter.callApi("https://app.example/index.php/data_model/user/user_follow/unfollow_user",false);
                        } else {
                            presenter.callApi("https://app.example/index.php/data_model/user/user_follow/follow_user",false);
                        }
                    } else {
                        AppUtils.openUserProfile(adapter.activity, adapter.people.get(adapter.selectedPosition).getUser_id(), false);
                    }
                }
            });
        }

        /**
         * Also used by onSuccess for replies whose status is not "true", so the server's message
         * is shown as a short toast.
         */
        @Override
        public void onError(String error, String api) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject data, String api) throws JSONException {
            // status is compared as the string "true"; a missing status gives an empty string and
            // takes the error path.
            if (data.optString("status").equals("true")) {
                switch (api) {
                    case "https://app.example/index.php/data_model/user/user_follow/follow_user":
                        // The follow count kept by PostActivity only changes when this list is
                        // hosted there.
                        if(activity instanceof PostActivity){
                            ((PostActivity) activity).expertFollowing++;
                        }
                        updateFollowState(1);

                        break;
                    case "https://app.example/index.php/data_model/user/user_follow/unfollow_user":
                        // The decrement is skipped at zero, so the count never goes negative.
                        if(activity instanceof PostActivity){
                            if(((PostActivity) activity).expertFollowing>0) {
                                ((PostActivity) activity).expertFollowing--;
                            }
                        }
                        updateFollowState(0);
                        break;
                }
            } else {
                // getString throws JSONException when the reply has no message field.
                onError(data.getString("message"), api);
            }
        }

        /**
         * Applies a confirmed follow (1) or unfollow (0) to the row this holder sent the request
         * for. If the row has a non-empty follower count, the count text is parsed and moved by
         * one, e.g. "12" becomes "13" on follow. In that case watcher_following is flipped, and on
         * unfollow is_follow is also set to "0". If there is no count, is_follow is set to "1" or
         * "0" instead. A count that is not an integer makes Integer.parseInt throw.
         */
        public void updateFollowState(int follow) {

            PeopleAdapter adapter = getAdapter();
            // Reads the row saved at tap time; see the pendingPosition field for why
            // selectedPosition is not used.
            int position = pendingPosition;
            if (follow == 1) {
                // The button is set before notifyItemChanged, so the new state shows at once and
                // bind then repeats it from the updated entry.
                followButton = adapter.setFollowButtonState(followButton, follow);

                if (!TextUtils.isEmpty(people.get(position).getFollowers_count())) {
                    getAdapter().people.get(position).setWatcher_following(true);
                    int followCount = Integer.parseInt(getAdapter().people.get(position).getFollowers_count());
                    people.get(position).setFollowers_count(String.valueOf(++followCount));
                } else {
                    adapter.people.get(position).setIs_follow("1");
                }
                // The condition is false only when listType equals "list_view_all", ignoring case;
                // for example a null, empty or "doubt_experts" listType goes to
                // updateExpertFollow, and only "list_view_all" goes to updatePeopleFollow.
                if((!TextUtils.isEmpty(listType)&& listType.equalsIgnoreCase("list_expert_view_all")) || (TextUtils.isEmpty(listType) ||
                        (!(listType.equalsIgnoreCase("list_view_all"))))) {
                    FeedsActivity.updateExpertFollow(people.get(position), 1);
                }else {
                    FeedsActivity.updatePeopleFollow(people.get(position), 1);
                }
            } else {
                followButton = adapter.setFollowButtonState(followButton, follow);
                if (!TextUtils.isEmpty(people.get(position).getFollowers_count())) {
                    getAdapter().people.get(position).setWatcher_following(false);
                    getAdapter().people.get(position).setIs_follow("0");
                    int followCount = Integer.parseInt(getAdapter().people.get(position).getFollowers_count());
                    people.get(position).setFollowers_count(String.valueOf(--followCount));
                } else {
                    adapter.people.get(position).setIs_follow("0");
                }
                if((!TextUtils.isEmpty(listType)&& listType.equalsIgnoreCase("list_expert_view_all")) || (TextUtils.isEmpty(listType) ||
                        (!(listType.equalsIgnoreCase("list_view_all"))))) {
                    FeedsActivity.updateExpertFollow(people.get(position), 0);
                }else {
                    FeedsActivity.updatePeopleFollow(people.get(position), 0);
                }
            }
            // Rebinds the row so the count and button are redrawn from the updated entry.
            adapter.notifyItemChanged(position);
        }

        /**
         * Returns the enclosing adapter, whose list, activity and selectedPosition the holder
         * reads and writes.
         */
        final PeopleAdapter getAdapter() {
            return PeopleAdapter.this;
        }
    }

}
