/*
 * Lists posts as cards with headline, posting time, a split date, a relative day, like and comment
 * counts, a thumbnail, and share and bookmark icons. The adapter is its own ApiCaller.ApiCallback:
 * createCall builds the Ion request for a bookmark URL and onSuccess dispatches on that same URL.
 * A bookmark tap records the post, its adapter position and its holder in the selected* fields,
 * which createCall, onSuccess and updateBookmarkIcon read later. A card tap either opens the post
 * through AppUtils or replaces the NordeNix container with a detail fragment, depending on
 * feedType.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import app.nordenix.fragment.NordeNixDetailFragment;
import common.ApiUtils;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> implements ApiCaller.ApiCallback {
    /**
     * Both URLs also serve as the keys that createCall and onSuccess switch on; String case labels
     * must be compile-time constants like these.
     */
    private static final String ADD_TO_BOOKMARKS_URL = "https://app.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks";
    private static final String REMOVE_FROM_BOOKMARKS_URL = "https://app.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks";

    public Activity activity;
    public ArrayList<PostResponse> posts;
    /**
     * Only "review_of_day" is tested, in the card click listener; any other value opens the detail
     * fragment.
     */
    public String feedType;
    /**
     * Created with this adapter as its callback, so bookmark responses return to onSuccess and
     * onError here.
     */
    public ApiCaller bookmarkHelper;
    /**
     * selectedPost, selectedPosition and selectedHolder are set together by the bookmark listener
     * and hold only the latest tap; each response updates whichever row they point at when it
     * arrives.
     */
    public PostResponse selectedPost;
    public int selectedPosition;
    public PostViewHolder selectedHolder;

    public PostAdapter(Activity activity, ArrayList<PostResponse> posts, String feedType) {
        this.activity = activity;
        this.posts = posts;
        this.feedType = feedType;
        bookmarkHelper = new ApiCaller(this, this.activity);
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_current_affair, null);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, int i) {
        viewHolder.bind(posts.get(i), i);
        // The holder is stored as the icon's tag so the bookmark listener can get it back through
        // view.getTag() at click time.
        viewHolder.bookmarkIcon.setTag(viewHolder);
    }

    @Override
    public void onSuccess(JSONObject object, String url) throws JSONException {
        switch (url) {
            case ADD_TO_BOOKMARKS_URL:
                if (object.optString("status").equals("true")) {
                    updateBookmarkIcon(1);
                } else {
                    return;
                }
                break;
            case REMOVE_FROM_BOOKMARKS_URL:
                if (object.optString("status").equals("true")) {
                    posts.get(selectedPosition).setIs_bookmarked(false);
                    PostResponse response = ApiUtils.parseField(object, "data", new Gson(), PostResponse.class);
                    // Redraws the icon as not bookmarked and clears the flag at selectedPosition.
                    updateBookmarkIcon(0);
                } else {
                    onError(object.getString("message"), url);
                    return;
                }
                break;
            default:
                return;
        }
        Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String msg, String url) {

    }

    @Override
    public Builders.Any.B createCall(String url) {
        Builders.Any.B call = null;
        switch (url) {
            case ADD_TO_BOOKMARKS_URL:
                call = Ion.with(activity).load(ADD_TO_BOOKMARKS_URL);
                call = (Builders.Any.B) ApiUtils.addUserParam(call.setTimeout(5000), "user_id")
                        .setBodyParameter("post_id", selectedPost.getId()).setBodyParameter("area", String.valueOf(1));
                break;
            case REMOVE_FROM_BOOKMARKS_URL:
                call = Ion.with(activity).load(REMOVE_FROM_BOOKMARKS_URL);
                call = (Builders.Any.B) ApiUtils.addUserParam(call.setTimeout(5000), "user_id")
                        .setBodyParameter("post_id", selectedPost.getId()).setBodyParameter("area", String.valueOf(1));
                break;
        }
        return call;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitleText, postedByText, dateFirst, dateSecond, dayText, likesText, commentsText, titleText;
        public ImageView bookmarkIcon, thumbnail, shareIcon;
        public RelativeLayout postContainer;
        public LinearLayout gradientLayout;

        public PostViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.ibt_current_affair_title);
            subtitleText = (TextView) itemView.findViewById(R.id.ibt_current_affair_subtitle);
            postedByText = (TextView) itemView.findViewById(R.id.ibt_current_affair_time);
            dateFirst = (TextView) itemView.findViewById(R.id.ibt_current_affair_date1);
            dateSecond = (TextView) itemView.findViewById(R.id.ibt_current_affair_date2);
            dayText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            likesText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            commentsText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_comments);
            thumbnail = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv);
            bookmarkIcon = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            postContainer = (RelativeLayout) itemView.findViewById(R.id.currentAffairRL);
            shareIcon = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv_share);
            gradientLayout = (LinearLayout) itemView.findViewById(R.id.quiz_iv_LL);

        }

        /**
         * creation_time must parse as a long of epoch milliseconds for the three DateUtils calls.
         * Likes and comments are strings: "0" and "1" take the singular label, so likes "5" gives
         * the R.string.likes text followed by " 5".
         */
        public void bind(final PostResponse post, final int pos) {
            titleText.setText(post.getPost_headline());
            String time = DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_TIME);
            String date = DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
            postedByText.setText(activity.getResources().getString(R.string.postedby) + " " + time);
            // "March 5" splits into ["March", "5"], so dateFirst shows "5" and dateSecond shows
            // "March". A date with no space, as "3月5日", shows whole in dateFirst.
            String[] divide = date.split(" ");
            dateFirst.setText(divide.length > 1 ? divide[1] : date);
            dateSecond.setText(divide.length > 1 ? divide[0] : "");
            dayText.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(post.getCreation_time())));
            likesText.setText(String.format("%s %s", post.getLikes().equals("0") || post.getLikes().equals("1") ? activity.getResources().getString(R.string.like) : activity.getResources().getString(R.string.likes), post.getLikes()));
            commentsText.setText(String.format("%s %s", post.getComments().equals("0") || post.getComments().equals("1") ? activity.getResources().getString(R.string.comment) : activity.getResources().getString(R.string.comments), post.getComments()));
            postContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // review_of_day posts open through AppUtils. Every other feed type replaces
                    // container_study and adds the transaction to the back stack. That branch
                    // casts, so the activity must be a NordeNix.
                    if (feedType.equals("review_of_day"))
                        AppUtils.openPost(activity, post, "comment");
                    else
                        ((NordeNix) activity).getSupportFragmentManager().beginTransaction().replace(R.id.container_study, NordeNixDetailFragment.newInstance(post)).addToBackStack("user_post_type_article").commit();
                }
            });
            // The icon follows the post's is_bookmarked flag, which onSuccess and
            // updateBookmarkIcon keep in step with the server's answer.
            if (post.is_bookmarked()) {
                bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            }
            bookmarkIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PostViewHolder viewHolder = PostViewHolder.this;
                    selectedPost = post;
                    // The position is read at click time, not taken from pos, so it reflects any
                    // shifts in the list since bind.
                    selectedPosition = viewHolder.getAdapterPosition();
                    selectedHolder = (PostViewHolder) view.getTag();
                    // The request direction comes from the post's current flag, so after a
                    // successful add the next tap removes.
                    if (post.is_bookmarked()) {
                        bookmarkHelper.callApi(REMOVE_FROM_BOOKMARKS_URL, false);
                    } else {
                        bookmarkHelper.callApi(ADD_TO_BOOKMARKS_URL, false);
                    }
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.sharePost(post.getId(), activity);
                }
            });
            // Load the smaller 100px variant of the display picture
            String displayPictureUrl = post.getDisplay_picture().replace("/post_display/", "/post_display_100/");
            // A fresh object per bind is compared by identity, so even when the same URL is bound
            // twice only the latest bind's load may set the image.
            final Object loadToken = new Object();
            thumbnail.setTag(loadToken);
            // asBitmap does not apply the placeholder, so a reused row drops the previous post's
            // picture here.
            thumbnail.setImageResource(R.mipmap.thumbnail_placeholder);
            ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(displayPictureUrl).withBitmap()
                    .placeholder(R.mipmap.thumbnail_placeholder)).error(R.mipmap.thumbnail_placeholder)).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // On an error, a null bitmap or a load for a post this row no
                            // longer shows, thumbnail is left untouched.
                            if (e == null && bitmap != null && thumbnail.getTag() == loadToken) {
                                thumbnail.setImageBitmap(bitmap);
                            }
                        }
                    });
        }

        /**
         * pos % 10 gives 0 to 9. Even values take blue; 3 and 9 take green; 5 takes light blue; 7
         * takes pink; 1 leaves the background unchanged. For pos 23 the value is 3, which is odd
         * and divisible by 3, so green.
         */
        public void applyGradient(int pos) {
            int position = pos % 10;
            if (position % 2 == 0) {
                gradientLayout.setBackground(activity.getResources().getDrawable(R.drawable.ibt_current_affair_gradient_blue));
            } else if (position % 3 == 0) {
                gradientLayout.setBackground(activity.getResources().getDrawable(R.drawable.ibt_current_affair_gradient_green));
            } else if (position % 5 == 0) {
                gradientLayout.setBackground(activity.getResources().getDrawable(R.drawable.ibt_current_affair_gradient_light_blue));
            } else if (position % 7 == 0) {
                gradientLayout.setBackground(activity.getResources().getDrawable(R.drawable.ibt_current_affair_gradient_pink));
            }
        }
    }

    /**
     * Mode 1 shows the filled icon and sets the flag; any other mode shows the plain icon and
     * clears it. Both read selectedHolder and selectedPosition, so a bookmark tap must have set
     * them first.
     */
    public void updateBookmarkIcon(int mode) {
        if (mode == 1) {
            selectedHolder.bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            posts.get(selectedPosition).setIs_bookmarked(true);
        } else {
            selectedHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            posts.get(selectedPosition).setIs_bookmarked(false);

        }
    }
}
