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

import app.api.AppUtils;
import app.api.endpoints.ApiCaller;
import app.nordenix.fragment.NordeNixDetailFragment;
import common.ApiUtils;
import g.l.a.d.r.l_2;
import g.p.b.o_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows daily-dose posts with a bookmark toggle. As the ApiCallback of bookmarkHelper, it builds
 * the add and remove requests in createCall and receives their results in onSuccess and onError.
 */
public class VocabDoseBookmarkAdapter extends RecyclerView.g_2<VocabDoseBookmarkAdapter.VocabViewHolder> implements ApiCaller.ApiCallback {
    public Activity activity;
    public Context context;
    public ApiCaller bookmarkHelper;
    public ArrayList<PostResponse>posts;
    public PostResponse currentPost;
    /**
     * Both this and selectedHolder are set on each bookmark tap and read back in onSuccess, so
     * only the most recently tapped row is tracked while a request is in flight.
     */
    public int selectedPosition;
    public VocabDoseBookmarkAdapter.VocabViewHolder selectedHolder;
    /**
     * Only this constructor sets activity and bookmarkHelper. Inflation, bookmark requests and
     * toasts all go through them.
     */
    public VocabDoseBookmarkAdapter(ArrayList<PostResponse> posts, Activity activity) {
        this.posts = posts;
        this.activity=activity;
        bookmarkHelper = new ApiCaller(this,this.activity);

    }
    public VocabDoseBookmarkAdapter(ArrayList<PostResponse>posts, Context context, Fragment fragment){

        this.posts=posts;
        this.context=context;
    }

    @Override
    public int a_9() {
        return posts.size();
    }

    @Override
    public VocabDoseBookmarkAdapter.VocabViewHolder b(ViewGroup parent, int viewType) {
        return new VocabDoseBookmarkAdapter.VocabViewHolder(LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_vocab_dose, null));

    }

    /**
     * Builds a request only for the two bookmark URLs; any other URL yields null. post_id is read
     * from currentPost, so the tap handler must set it before callApi.
     */
    @Override
    public g.p.b.h0.d_2 createCall(String url) {
        g.p.b.h0.d_2 builder = null;
        switch (url) {
            case "https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks":
                builder = (g.p.b.h0.d_2) o_2.b(activity).a("https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks");
                break;
            case "https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks":
                builder = (g.p.b.h0.d_2) o_2.b(activity).a("https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks");
                break;
        }
        if (builder == null) {
            return null;
        }
        return (g.p.b.h0.d_2) ((g.p.b.h0.g_2) ApiUtils.addUserId(builder.a(5000), "user_id"))
                .a_4("post_id", currentPost.getId())
                .a_4("area", String.valueOf(1));
    }

    @Override
    public void b(VocabViewHolder holder, int position) {
        holder.bind(posts.get(position),activity);
        // Lets the bookmark click listener get this holder back from the clicked view through
        // v.getTag().
        holder.bookmarkIcon.setTag(holder);

    }

    /**
     * status is compared as the string "true". A failed add returns quietly, while a failed remove
     * passes the server message to onError. Unknown URLs return without a toast.
     */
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
                    PostResponse post = (PostResponse) ApiUtils.parseData(response, "data", new g.l.c.f_2(), PostResponse.class);
                    updateBookmarkIcon(0);
                }
                break;
            default:
                return;
        }

        // Reached only after a successful add or remove, and shows the server's message.
        Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
    }
    // 1 marks the selected post as bookmarked, any other value clears the mark
    public void updateBookmarkIcon(int option) {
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
     * Inner rather than static, so its listeners can write the adapter's currentPost,
     * selectedPosition and selectedHolder.
     */
    public class VocabViewHolder extends RecyclerView.c0 {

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

        /**
         * Sets every view and listener on each bind because holders are reused. The bookmark icon
         * is reset from is_bookmarked, so a reused row never keeps the previous post's icon.
         */
        public void bind(final PostResponse item, final Activity activity) {
            post =item;

            String thumbnailUrl = item.getPost_data();
            titleView.setText(item.getPost_headline());
            ((g.p.b.h0.e_2) ((g.p.b.h0.e_2) ((g.p.b.h0.d_2) o_2.b(activity)
                    .a(item.getDisplay_picture().replace("/post_display/","/post_display_100/")))
                    .a_8()
                    .b(R.mipmap.thumbnail_placeholder))
                    .d(R.mipmap.thumbnail_placeholder))
                    .a_9()
                    .a(new g.p.a.h0.f_2<Bitmap>() {
                        @Override
                        public void a(Exception e, Bitmap result) {
                            // An error or a null bitmap leaves the image view untouched.
                            if(e!=null||result==null){
                                return;
                            }
                            thumbnail.setImageBitmap(result);
                        }
                    });


            String datestr = DateUtils.formatDateTime(activity, Long.parseLong(item.getCreation_time()), DateUtils.FORMAT_SHOW_TIME);
            datestr = DateUtils.formatDateTime(activity, Long.parseLong(item.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
            // creation_time must be a numeric string in epoch milliseconds; anything else makes
            // Long.parseLong throw here.
            CharSequence formattedDate = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getCreation_time()));
            dayView.setText(formattedDate);
            // The label comes first, then the count. "0" and "1" take the singular string and
            // anything else the plural, so "1" gives the like label followed by 1. The comparison
            // is on the text, so "01" counts as plural.
            likesView.setText(String.format("%s %s", !item.getLikes().equals("0") && !item.getLikes().equals("1") ? activity.getResources().getString(R.string.likes) : activity.getResources().getString(R.string.like), item.getLikes()));
            commentsView.setText(String.format("%s %s", !item.getComments().equals("0") && !item.getComments().equals("1") ? activity.getResources().getString(R.string.comments) : activity.getResources().getString(R.string.comment), item.getComments()));
            nordeNixLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The cast requires the host activity to be NordeNix; any other host throws
                    // ClassCastException on tap.
                    NordeNixDetailFragment detailFragment =NordeNixDetailFragment.newInstance(item);
                    ((NordeNix)activity).getSupportFragmentManager().a_8()
                            .b(R.id.container_study,detailFragment).a("user_post_type_article").d();


                }
            });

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
                    // Order matters: createCall reads currentPost, and onSuccess reads
                    // selectedPosition and selectedHolder, so all three are set before callApi.
                    currentPost = item;
                    selectedPosition = VocabViewHolder.this.a_4();
                    selectedHolder = (VocabViewHolder) v.getTag();

                        // Chooses remove or add from the post's current flag, which changes only
                        // once onSuccess handles the response. A second tap before then sends the
                        // same request again.
                        if (item.is_bookmarked()) {
                            bookmarkHelper.callApi("https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks", false);
                        } else {
                            bookmarkHelper.callApi("https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks", false);
                        }

                }
            });

        }

        /**
         * item is the post id appended to the link. The owner name comes from post, so this holder
         * must have been bound first.
         */
        public void sharePost(String item, final Activity activity, View view) {

            g.l.b.v.b.a().a_4()
                    .a(Uri.parse("https://www.posts.example/?postId=" + item))
                    .b("share.example")
                    .a(new g.l.b.v.a.a_2.a_3().a())
                    .a_4().a(activity, new g.l.a.d.r.f_2<g.l.b.v.d_2>() {
                        @Override
                        public void a(l_2<g.l.b.v.d_2> task) {
                            if (task.c()) {

                                Uri shortLink = task.a_6().c();
                                // The same message is built twice: an HTML form with a Click Here
                                // anchor and a plain-text form with the raw link. Both are handed
                                // to AppUtils.shareText.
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
