/*
 * Shows each post as a row with thumbnail, title, relative age, like and comment counts, and a
 * bookmark icon that toggles the post's bookmark on the server. A tap on the bookmark icon records
 * the post, its adapter position and its holder in shared adapter fields, then passes the add or
 * remove URL to bookmarkHelper. createCall and onSuccess are the ApiCaller.ApiCallback hooks that
 * bookmarkHelper is built with, and both read those shared fields, so they always refer to the
 * most recent tap. On a successful response the icon and the post's is_bookmarked flag are updated
 * together, keeping the list data and the row in step.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.nordenix.fragment.NordeNixDetailFragment;
import common.ApiUtils;
import com.google.android.gms.tasks.Task;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

public class VocabDoseBookmarkAdapter extends RecyclerView.Adapter<VocabDoseBookmarkAdapter.VocabViewHolder> implements ApiCaller.ApiCallback {
    public Activity activity;
    public Context context;
    public ApiCaller bookmarkHelper;
    /**
     * Backing list: its size is the item count, bind reads its entries, and bookmark results write
     * is_bookmarked back into them.
     */
    public ArrayList<PostResponse>posts;
    /**
     * Post from the latest bookmark tap; createCall reads its id as post_id, so it must be set
     * before callApi runs.
     */
    public PostResponse currentPost;
    /**
     * Adapter position of the tapped row; updateBookmarkIcon uses it to find the entry in posts to
     * update.
     */
    public int selectedPosition;
    /**
     * Holder of the tapped row, taken from the bookmark icon's tag; its icon is the one changed
     * after the response.
     */
    public VocabDoseBookmarkAdapter.VocabViewHolder selectedHolder;
    /**
     * Both constructors set activity and bookmarkHelper. Inflation, bookmark requests and
     * toasts all go through them.
     */
    public VocabDoseBookmarkAdapter(ArrayList<PostResponse> posts, Activity activity) {
        this.posts = posts;
        this.activity=activity;
        bookmarkHelper = new ApiCaller(this,this.activity);

    }
    /**
     * Used when the adapter is hosted by a fragment; the activity comes from
     * fragment.getActivity(), so the fragment must already be attached.
     */
    public VocabDoseBookmarkAdapter(ArrayList<PostResponse>posts, Context context, Fragment fragment){

        this.posts=posts;
        this.context=context;
        this.activity=fragment.getActivity();
        bookmarkHelper = new ApiCaller(this,this.activity);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public VocabDoseBookmarkAdapter.VocabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VocabDoseBookmarkAdapter.VocabViewHolder(LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_vocab_dose, null));

    }

    @Override
    public Builders.Any.B createCall(String url) {
        Builders.Any.B builder = null;
        switch (url) {
            case "https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks":
                builder = Ion.with(activity).load("https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks");
                break;
            case "https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks":
                builder = Ion.with(activity).load("https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks");
                break;
        }
        // Any other URL gets no request.
        if (builder == null) {
            return null;
        }
        // A 5000 ms timeout; currentPost must be non-null here, which the bookmark tap handler
        // ensures before calling the API.
        return (Builders.Any.B) ApiUtils.addUserParam(builder.setTimeout(5000), "user_id")
                .setBodyParameter("post_id", currentPost.getId())
                .setBodyParameter("area", String.valueOf(1));
    }

    @Override
    public void onBindViewHolder(VocabViewHolder holder, int position) {
        holder.bind(posts.get(position),activity);
        // The holder is stored on its own bookmark icon so the click listener can recover it
        // through v.getTag() and keep it as selectedHolder.
        holder.bookmarkIcon.setTag(holder);

    }

    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {
        switch (url) {
            case "https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks":
                if (!response.optString("status").equals("true")){
                    return;
                }
                updateBookmarkIcon(1);
                break;
            case "https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks":
                if (!response.optString("status").equals("true")) {
                    onError(response.getString("message"), url);
                    return;
                }
                else{
                    posts.get(selectedPosition).setIs_bookmarked(false);
                    PostResponse post = ApiUtils.parseField(response, "data", new Gson(), PostResponse.class);
                    updateBookmarkIcon(0);
                }
                break;
            default:
                return;
        }

        Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
    }
    // 1 marks the selected post as bookmarked, any other value clears the mark
    public void updateBookmarkIcon(int option) {
        // posts.get needs selectedPosition inside the list; getAdapterPosition yields NO_POSITION
        // (-1) for a row without an adapter position, and that index throws.
        if (option == 1) {
            selectedHolder.bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            posts.get(selectedPosition).setIs_bookmarked(true);
        } else {
            selectedHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            posts.get(selectedPosition).setIs_bookmarked(false);
        }
    }

    @Override
    public void onError(String message, String url) {

    }

    /**
     * Looks up the row's views once; bind refills them each time RecyclerView reuses the holder
     * for another post.
     */
    public class VocabViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, bookmarkIcon, shareIcon;
        public TextView titleView, dayView, likesView, commentsView;
        public PostResponse post;
        public RelativeLayout nordeNixLayout;

        public VocabViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ibt_single_vd_iv);
            bookmarkIcon = itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            shareIcon = itemView.findViewById(R.id.ibt_single_vd_iv_share);
            titleView = itemView.findViewById(R.id.ibt_single_vd_tv_title);
            dayView = itemView.findViewById(R.id.ibt_single_vd_tv_day);
            likesView = itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            commentsView = itemView.findViewById(R.id.ibt_single_vd_tv_comments);
            nordeNixLayout =itemView.findViewById(R.id.ibt_daily_dose_vocabRL);
        }

        public void bind(final PostResponse item, final Activity activity) {
            post =item;

            titleView.setText(item.getPost_headline());
            // Each bind makes a new token and stores it as the thumbnail's tag, so a rebind
            // replaces it and the callback below can tell when its load is stale.
            final Object loadToken = new Object();
            thumbnail.setTag(loadToken);
            ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity)
                    .load(item.getDisplay_picture().replace("/post_display/","/post_display_100/"))
                    .withBitmap()
                    .placeholder(R.mipmap.thumbnail_placeholder))
                    .error(R.mipmap.thumbnail_placeholder))
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // An error or a null bitmap leaves the image view untouched, and so
                            // does a load for a post this row no longer shows.
                            if(e!=null||result==null||thumbnail.getTag()!=loadToken){
                                return;
                            }
                            thumbnail.setImageBitmap(result);
                        }
                    });


            String datestr = DateUtils.formatDateTime(activity, Long.parseLong(item.getCreation_time()), DateUtils.FORMAT_SHOW_TIME);
            datestr = DateUtils.formatDateTime(activity, Long.parseLong(item.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
            // creation_time is parsed as epoch milliseconds and shown relative to now, such as "3
            // hours ago"; a null or non-numeric value makes parseLong throw.
            CharSequence formattedDate = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getCreation_time()));
            dayView.setText(formattedDate);
            // "0" and "1" take the singular label and any other count the plural, label first: "5"
            // gives the plural label then " 5", while "1" gives the singular label then " 1". The
            // counts are compared as strings.
            likesView.setText(String.format("%s %s", !item.getLikes().equals("0") && !item.getLikes().equals("1") ? activity.getResources().getString(R.string.likes) : activity.getResources().getString(R.string.like), item.getLikes()));
            commentsView.setText(String.format("%s %s", !item.getComments().equals("0") && !item.getComments().equals("1") ? activity.getResources().getString(R.string.comments) : activity.getResources().getString(R.string.comment), item.getComments()));
            nordeNixLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The cast requires the host activity to be NordeNix; any other host throws
                    // ClassCastException on tap.
                    NordeNixDetailFragment detailFragment =NordeNixDetailFragment.newInstance(item);
                    ((NordeNix)activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_study,detailFragment).addToBackStack("user_post_type_article").commit();


                }
            });

            // Set on every bind because a reused view would otherwise keep the icon of the post it
            // showed before.
            if (!item.is_bookmarked())
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            else
                bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        AppUtils.openPostById(item.getId(), activity);
                }
            });

            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three fields must be set before callApi, since createCall and
                    // onSuccess read them when the request is built and when it returns.
                    currentPost = item;
                    selectedPosition = VocabViewHolder.this.getAdapterPosition();
                    selectedHolder = (VocabViewHolder) v.getTag();

                        // The post's current flag picks the call: a bookmarked post is removed,
                        // any other post is added.
                        if (item.is_bookmarked()) {
                            bookmarkHelper.callApi("https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks", false);
                        } else {
                            bookmarkHelper.callApi("https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks", false);
                        }

                }
            });

        }

        /**
         * Builds a short Firebase dynamic link for the post id, then shares a plain text message
         * and an HTML message that both name the owner of this holder's bound post. The listener
         * is tied to the activity, and a failed link shows a retry toast.
         */
        public void sharePost(String item, final Activity activity, View view) {

            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse("https://www.posts.example/?postId=" + item))
                    .setDomainUriPrefix("share.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {

                                Uri shortLink = task.getResult().getShortLink();
                                // The HTML form goes with the plain text in the same shareText
                                // call, so the receiving app can use whichever form it supports.
                                String shortLinkStr = String.format("<p>Let's refer the post by %s on StudyHub App." + "<a href=\"%s\">Click Here</a>!</p>", post.getPost_owner_info().getName(), shortLink.toString());
                                StringBuilder builder = new StringBuilder();
                                builder.append("Let's refer the post by ").append(post.getPost_owner_info().getName()).append(" on StudyHub App. Click on Link : ").append(shortLink.toString());
                                AppUtils.shareText(activity, "StudyHub Post Reference", builder.toString(),shortLinkStr);

                            } else {

                                Toast.makeText(activity, "Link could not be generated please try again!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

        final VocabDoseBookmarkAdapter getOuterAdapter() {
            return VocabDoseBookmarkAdapter.this;
        }
    }
}
