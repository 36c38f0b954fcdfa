/*
 * Displays one post passed in as a serialized argument: onCreateView reads it and finds the views,
 * then onViewCreated fills them and attaches the share and bookmark listeners. The post object is
 * the shared state. Its bookmark flag decides whether a tap adds or removes the bookmark, and only
 * a successful server reply changes that flag and the icon, through updateBookmarkIcon. The
 * bookmark requests are asynchronous Retrofit calls whose callbacks later touch the views and the
 * activity. A separate sharing path builds a short Firebase dynamic link for the post and passes
 * text and HTML versions of a message to AppUtils.shareText.
 */
package app.nordenix.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppUtils;
import app.api.endpoints.ClipboardNotes;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import common.ApiUtils;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * Shows one post passed in through the arguments, with bookmark and share actions. The host must
 * be NordeNix. Its toolbar is hidden here and shown again in onDestroy.
 */
public class NordeNixDetailFragment extends BaseFragment
{

    /**
     * Assigned from the inflated layout by initViews, so each stays null until onCreateView has
     * run.
     */
    public TextView titleTV, postedByTV, dateTV;
    public WebView descWebView;
    public ImageView bookmarkIV, shareIV, thumbnailIV, backIV;

    /**
     * The post on screen, taken from the "post" argument. The bookmark button reads its bookmark
     * flag, and the bookmark callbacks update it.
     */
    public PostResponse post;
    public Locale locale;
    public ClipboardManager clipboardManager;
    public String postId;
    public String fragmentTag;
    public String categoryName = "Articles";
    public String shareText;
    public String referUrl;

    public NordeNixDetailFragment()
    {
        // Required empty public constructor
    }

    /*************************************  Factory Methods  ********************************************************/

    public static NordeNixDetailFragment newInstance(PostResponse post)
    {
        // The post travels as a Serializable under the key "post", which readArguments reads back.
        // Keeping it in the arguments lets it survive the fragment being recreated.
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        NordeNixDetailFragment fragment = new NordeNixDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These static entry points let the click listener start the bookmark requests by forwarding
     * to the private API methods.
     */
    public static void removeBookmark(NordeNixDetailFragment _this)
    {
        _this.removeBookmarkApi();
    }

    public static void addBookmark(NordeNixDetailFragment _this)
    {
        _this.addBookmarkApi();
    }
// ************************************Lifecycle Methods  ************************************************//


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.ibt_fragment_article_daily_dose_detail, null);
        // readArguments must run before onViewCreated calls bindPost, because bindPost and the
        // click handlers dereference post.
        readArguments();
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((NordeNix) activity).toolbar.setVisibility(View.GONE);
        bindPost();
        shareIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sharing from this button goes through AppUtils.sharePost with the post id.
                AppUtils.sharePost(post.getId(), activity);
            }
        });
        bookmarkIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current flag picks the action: a bookmarked post is removed, and any other
                // post is added. The flag changes only after the server confirms the request.
                if (post.is_bookmarked())
                {
                    NordeNixDetailFragment.removeBookmark(NordeNixDetailFragment.this);
                }
                else
                {
                    NordeNixDetailFragment.addBookmark(NordeNixDetailFragment.this);
                }
            }
        });
    }



    /******************************************* Other Methods *************************************************/
    private void bindPost()
    {
        titleTV.setText(post.getPost_headline());
        // Both the base URL and the history URL are null, and the post body is rendered as HTML
        // decoded as UTF-8.
        descWebView.loadDataWithBaseURL(null, post.getPost_data().getText(), "text/html", "UTF-8", null);
        // Clipboard notes are started only while AppConstants.isVisible is false.
        if (!AppConstants.isVisible)
        {
            ClipboardNotes.getInstance(activity).initClipboard();
        }
        ((Builders.IV.F) Ion.with(thumbnailIV).placeholder(R.mipmap.thumbnail_placeholder)).load(post.getDisplay_picture());
        // creation_time must be a decimal string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException on anything else, including null.
        String time = DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_TIME);
        String date = DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), DateUtils.FORMAT_SHOW_DATE);
        // The first icon follows the flag from the argument. updateBookmarkIcon later switches
        // between the same two images.
        if (post.is_bookmarked())
            bookmarkIV.setImageResource(R.mipmap.yellowbookmarked);
        else
            bookmarkIV.setImageResource(R.drawable.ibt_bookmark);
        postedByTV.setText(getResources().getString(R.string.postedby) + " " + time);
        backIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onBackPressed();
            }
        });

    }

    private void initViews(View v)
    {
        titleTV = v.findViewById(R.id.ibt_dd_detail_title);
        descWebView = v.findViewById(R.id.ibt_dd_detail_desc);
        thumbnailIV = v.findViewById(R.id.ibt_dd_detail_iv);
        bookmarkIV = v.findViewById(R.id.article_bookmark);
        postedByTV = v.findViewById(R.id.ibt_dd_detail_date);
        backIV = v.findViewById(R.id.iv_back);
        shareIV = v.findViewById(R.id.article_share_iv);


    }

    /**
     * Sends the user id, the post id and a type of "1" to the add-bookmark endpoint, and without a
     * network only a retry toast appears. A status of "true" marks the post bookmarked and shows
     * the server message. Any other status goes to the auth error handler and then
     * onBookmarkFailed. A body that is not valid JSON, or a failure reply without "message", ends
     * in the caught JSONException, and the UI stays unchanged.
     */
    private void addBookmarkApi()
    {
        if (AppUtils.isNetworkAvailable(activity))
        {

            String user_id = ApiUtils.getUserId();
            String post_id = post.getId();
            String type = String.valueOf(1);
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_ADD_BOOKMARK(user_id, post_id, type);
            call.enqueue(new Callback<JsonObject>()
            {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {

                    // When ApiUtils.getBody returns null, all handling is skipped and the icon
                    // stays as it was.
                    if (ApiUtils.getBody(response) != null)
                    {

                        JsonElement r = response.body();
                        try
                        {
                            // The Gson tree is serialized and parsed again as an org.json object
                            // so optString can be used. A missing status becomes an empty string,
                            // which takes the failure branch.
                            JSONObject res = new JSONObject(r.toString());
                            if (res.optString("status").equals("true"))
                            {
                                updateBookmarkIcon(1);
                                Toast.makeText(activity, res.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                AuthErrorHandler.handleAuthError(activity, res.optString("auth_code"));
                                onBookmarkFailed(res.getString("message"), "https://learning.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    // Transport failures go to the shared error handler, and the bookmark state
                    // stays as it was.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        }
        else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Does the same as addBookmarkApi against the remove endpoint, with the same three parameters.
     * On success the post is marked as not bookmarked and the plain icon is shown.
     */
    private void removeBookmarkApi()
    {
        if (AppUtils.isNetworkAvailable(activity))
        {


            String user_id = ApiUtils.getUserId();
            String post_id = post.getId();
            String type = String.valueOf(1);
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_REMOVE_BOOKMARK(user_id, post_id, type);
            call.enqueue(new Callback<JsonObject>()
            {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {

                    if (ApiUtils.getBody(response) != null)
                    {
                        JsonElement r = response.body();
                        try
                        {
                            JSONObject res = new JSONObject(r.toString());
                            if (res.optString("status").equals("true"))
                            {
                                post.setIs_bookmarked(false);
                                PostResponse responseForBookmark = res.optJSONObject("data") == null ? null : new Gson().fromJson(res.optJSONObject("data").toString(), PostResponse.class);
                                updateBookmarkIcon(0);
                                Toast.makeText(activity, res.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                AuthErrorHandler.handleAuthError(activity, res.optString("auth_code"));
                                onBookmarkFailed(res.getString("message"), "https://learning.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        }
        else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    private void readArguments()
    {
        // Throws NullPointerException when the fragment has no arguments, as happens after the
        // empty constructor. newInstance always sets them.
        post = (PostResponse) getArguments().getSerializable("post");
    }

    public void onBookmarkFailed(String message, String api)
    {

    }

    /**
     * Asks Firebase Dynamic Links for a short link that wraps a post URL with the id as its postId
     * query parameter, using default Android parameters. The listener is bound to the given
     * activity, so Tasks stops delivering to it once that activity stops. On success, the owner's
     * name and the short link fill a plain-text message and an HTML message for
     * AppUtils.shareText. On failure, a toast asks the user to try again.
     */
    public void shareLink(String post_id, final Activity activity)
    {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.coaching.example/?postId=" + post_id))
                .setDomainUriPrefix("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build()).buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>()
                {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task)
                    {
                        if (task.isSuccessful())
                        {
                            Uri shortLink = task.getResult().getShortLink();
                            // The first %s takes the owner's name and the second takes the short
                            // link. post_owner_info must be non-null here.
                            String referHtmlText = String.format("<p>Let's refer the post by %s on  App." + "<a href=\"%s\">Click Here</a>!</p>", post.getPost_owner_info().getName(),
                                    shortLink.toString());
                            String referText = "Let's refer the post by " + post.getPost_owner_info().getName() + " on " +
                                    "SampleLearn App. " + "Click on Link : " + shortLink.toString();
                            AppUtils.shareText(activity, "SampleLearn Post Reference", referText, referHtmlText);
                        }
                        else
                        {
                            Toast.makeText(activity, "Link could not be generated please try again!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Status 1 means bookmarked. Every other value, including the 0 from removeBookmarkApi, shows
     * the plain icon and clears the flag. Both branches change the image and the post flag
     * together, so the next tap sends the matching request.
     */
    public void updateBookmarkIcon(int status)
    {
        boolean isBookmarked = false;
        if (status == 1)
        {
            isBookmarked = true;
            bookmarkIV.setImageResource(R.mipmap.yellowbookmarked);
            post.setIs_bookmarked(isBookmarked);
        }
        else
        {
            isBookmarked = false;
            bookmarkIV.setImageResource(R.drawable.ibt_bookmark);
            post.setIs_bookmarked(isBookmarked);
        }
    }

    @Override
    public void onDestroy()
    {
        // Restores the toolbar hidden in onViewCreated, and the host must still be a NordeNix for
        // the cast to succeed.
        super.onDestroy();
        ((NordeNix) activity).toolbar.setVisibility(View.VISIBLE);
    }
}
