/*
 * Binds one feed post into a reused view and handles the actions on it. The post can be an MCQ,
 * text or YouTube text, a quiz card, an article, an image gallery, a video or a document. A host
 * calls bindViews once with the inflated layout and then bindPost with a post and a layout type.
 * bindPost stores the post in CurrentFeed, wires the click handlers through setupClickListeners
 * and fills or hides each section. Server actions go through ApiCaller under the URL constants,
 * which also act as keys: createCall builds each request from fields set beforehand, and onSuccess
 * and onError update the post and the views for the same key. Download progress arrives through
 * the ProgressListener2 methods, and most handlers share AppConstants.lastSyncTime to drop taps
 * that come within a second of the last accepted one.
 */
package app.course.item;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.CustomViews.Vimeo.VimeoPlayer;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Model.Report_reasons;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.MyProfile.MyNotes;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.NimbusRetrofitApi;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.nex3z.flowlayout.FlowLayout;
import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.request.RequestInfo;
import com.white.progressview.HorizontalProgressView;
import de.hdodenhof.circleimageview.CircleImageView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.api.endpoints.ApiCaller;
import app.feeds.adapter.GalleryPagerAdapter;
import app.feeds.adapter.ReportReasonAdapter;
import app.feeds.common.CommonFragment;
import app.feeds.common.FeedsFragment;
import app.feeds.common.FeedsFragment2;
import app.offline.download.OfflineDownloadManager;
import app.ui.AppConstants;
import common.ApiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three callbacks: keyed request results from ApiCaller, download updates from
 * OfflineDownloadManager, and plain clicks. The plain onClick at the end serves only the report
 * dialog's submit card and close icon, which showReportDialog registers with this object; any
 * other view id reaching it is ignored by the switch.
 */
public class FeedPostView implements ApiCaller.ApiCallback, OfflineDownloadManager.ProgressListener2, View.OnClickListener {

    /**
     * Each URL is both the request address and the key: a caller passes it to callApi, createCall
     * switches on it to build the body, and onSuccess and onError switch on the same string. A new
     * action therefore needs a case in each of these places that should react to it. Java switches
     * on strings with equals, so any equal string matches, not only these constants.
     */
    private static final String LIKE_POST = "https://app.example/index.php/data_model/user/post_like/like_post";
    private static final String DISLIKE_POST = "https://app.example/index.php/data_model/user/post_like/dislike_post";
    private static final String ADD_TO_BOOKMARKS = "https://app.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks";
    private static final String REMOVE_FROM_BOOKMARKS = "https://app.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks";
    private static final String REPORT_ABUSE_POST = "https://app.example/index.php/data_model/user/Post_report_abuse/report";
    private static final String DELETE_POST = "https://app.example/index.php/data_model/user/Post_delete/delete_post";
    private static final String CREATE_VIDEO_LINK = "https://app.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link";
    private static final String GET_ALL_REPORT_REASONS = "https://app.example/index.php/data_model/user/Post_report_abuse/get_all_report_reasons";
    private static final String PIN_A_POST_REMOVE = "https://app.example/index.php/data_model/user/Post_pinning/pin_a_post_remove";
    private static final String PIN_A_POST = "https://app.example/index.php/data_model/user/post_pinning/pin_a_post";
    private static final String HIDE_POST = "https://app.example/index.php/data_model/user/Post_hide/hide_post";
    private static final String ANSWER_POST_MCQ = "https://app.example/index.php/data_model/user/post_mcq/answer_post_mcq";
    private static final String GET_TEST_SERIES_WITH_ID = "https://app.example/index.php/data_model/courses/test_series/get_test_series_with_id";
    private static final String GET_SINGLE_VIDEO_DATA = "https://app.example/index.php/data_model/video/Video_channel/get_single_video_data";
    private static final String ADD_VIDEO_COUNTER = "https://app.example/index.php/data_model/video/Video_channel/add_video_counter";
    /**
     * Base location of uploaded post videos. A file name or link is appended to it in
     * downloadPost, in the video image handler, in the GET_SINGLE_VIDEO_DATA handler and in the
     * CREATE_VIDEO_LINK handler.
     */
    private static final String FANWALL_VIDEO_URL = "https://s3.ap-south-1.amazonaws.com/media-bucket/fanwall_videos/";
    /**
     * Base location of generated video thumbnails. bindPost appends the file name with its ".mp4"
     * part cut off, followed by ".png".
     */
    private static final String VIDEO_THUMBNAIL_URL = "https://s3.ap-south-1.amazonaws.com/media-bucket/video_thumbnails/";

    /**
     * Static, so one value is shared by every FeedPostView in the process. The document and
     * download click handlers point these fields at their own row's views and set
     * pendingClickTarget, and triggerPendingClick later clicks whichever view was recorded.
     * pendingClickTarget 1 means docImageIV and 2 means downloadIV.
     */
    public static ImageView docImageIV;
    public static int pendingClickTarget;
    public static ImageView downloadIV;
    /**
     * This row's own document and download views. The listeners are attached to these, and each
     * click copies them into the static fields, so the static fields always refer to the last row
     * that bound or was clicked.
     */
    private ImageView rowDocImageIV;
    private ImageView rowDownloadIV;
    public LinearLayout BookmarkClickRL;
    /**
     * The post that createCall, the response handlers and the menu act on. bindPost sets it, and
     * the like, share and options handlers set it again from their captured post just before they
     * start a request, so the request reads the post of the tapped view.
     */
    public PostResponse CurrentFeed;
    public LinearLayout LikeClickRL;
    /**
     * The MCQ option rows in the order createOptionView added them. mcqOptionClickListener turns a
     * row's position here into the 1-based answer number, which is why bindPost clears the list
     * before it adds options A to E again.
     */
    public List<View> LinearLayoutList;
    public LinearLayout ShareClickRL;
    public ProgressDialog progressDialog;
    public ClipboardManager clipboardManager;
    public LinearLayout commentClickRL;
    public TextView answerCountTV;
    /**
     * A blank Video from bindViews until GET_SINGLE_VIDEO_DATA replaces it with the parsed
     * response. ADD_VIDEO_COUNTER reads its id, so that request only carries a real id after the
     * video data has been loaded.
     */
    public Video video;
    public NimbusRetrofitApi nimbusApi;
    /**
     * Set by the video image handler right before GET_SINGLE_VIDEO_DATA, whose request body sends
     * it as video_id.
     */
    public String videoId;
    public LinearLayout actionUserRl;
    public RelativeLayout actionsRL;
    public TextView answerTV;
    public ImageView articleIV;
    public TextView attemptTV;
    public LinearLayout articleDescLL;
    public TextView articleTitleTV;
    public TextView articleTV;
    public String noteTitle;
    public LinearLayout categoryLL;
    public TextView categoryTV;
    public LinearLayout coinsLL;
    public TextView coinsTV;
    public TextView commentTV;
    public TextView congratsCoinsTextTV;
    public TextView articleDetailDescTV;
    public String noteDescription;
    public ImageView deleteIV;
    public TextView descriptionTV;
    public TextView detailDate;
    public TextView detailTitle;
    public RelativeLayout docRL;
    public TextView doc_nameTV;
    public ImageView[] dots;
    public LinearLayout dotsLayout;
    public ProgressBar downloadprogessPB;
    /**
     * The fragment held in R.id.fragment_container when the host is a FeedsActivity or
     * PostActivity, looked up in bindViews; it stays null for other hosts. bindPost uses it to
     * choose the article layout, and the ANSWER_POST_MCQ handler uses it to pick the adapter that
     * receives the answered post.
     */
    public Fragment fragment;
    public GalleryPagerAdapter galleryAdapter;
    /**
     * The files of an image post. bindPost sets it before setupGallery, which hands it to the
     * pager adapter, and buildDots reads its size for the dot count.
     */
    public ArrayList<PostFile> imageArrayList;
    public RelativeLayout imageRL;
    public ImageView iv_check_alphabat;
    public ImageView iv_check_alphabat_text;
    public TextView likeTV;
    public ImageView likes_dot_attempt;
    public ViewPager mViewPager;
    /**
     * The option number sent as "answer" by ANSWER_POST_MCQ: the first row is 1, the second 2, and
     * so on.
     */
    public int mcq_item;
    public LinearLayout mcqoptions;
    public LinearLayout mcqoptionsLL;
    public TextView messageTV;
    public RelativeLayout mn_videoplayer;
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList;
    public TextView nameTV;
    public TextView noteMCQTV;
    public ImageView optionTV;
    public ImageView optionimage;
    public RelativeLayout postDataRL;
    public LinearLayout postTypeLL;
    public ImageView profilepicIV;
    public ImageView profilepicIVText;
    public TextView quesTimeTV;
    public LinearLayout quizTypeLL;
    public TextView quizcoinsTV;
    /**
     * reportId is set through the public setReportId, and showReportDialog passes this object to
     * the reason adapter. reportText is read from the dialog's text box on submit. createCall
     * sends both in the REPORT_ABUSE_POST body.
     */
    public String reportId;
    public String reportText;
    /**
     * The options button replaces this with a new empty list before the menu opens. The
     * GET_ALL_REPORT_REASONS handler appends to it, so each report dialog lists only the reasons
     * from its own request.
     */
    public ArrayList<Report_reasons> report_reasonsArrayList;
    public RelativeLayout rl_answer;
    /**
     * Set to this object in bindViews and handed to OfflineDownloadManager.observeProgress, so
     * onProgress and onComplete below receive the updates for this row.
     */
    public OfflineDownloadManager.ProgressListener2 savedofflineListener;
    public TextView sitingArrange;
    public TextView specialisationTV;
    public Button startQuizBtn;
    public Button submitanswerBtn;
    public LinearLayout submitanswerLL;
    public LinearLayout tagLL;
    public TextView tagTV;
    public FlowLayout taggedpeopleFL;
    public LinearLayout taggedpeopleLL;
    public TextView textquestion;
    public TextView timeTV;
    public ImageView video_image;
    /**
     * A video file name or link. The video image handler and the GET_SINGLE_VIDEO_DATA handler set
     * it before playback, and CREATE_VIDEO_LINK sends it as "name".
     */
    public String video_url;
    public RelativeLayout view_pagerRL;
    /**
     * Same number as the request code passed to PermissionUtils.checkAndRequestPermissions in the
     * document and download handlers.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    /**
     * "1" when the quiz post's state was "1" at the last start-button tap, otherwise "0". It is
     * sent to QuizWebView as the "result_view" extra.
     */
    public String quizState = "0";
    /**
     * Number of characters kept before a description is cut and given a Read More link. Example:
     * outside PostActivity a 450-character text shows its first 300 characters, then "..." and the
     * link.
     */
    public int Feed_Description_Length = 300;
    public int multiplePermissionCounter = 0;
    public Activity activity;
    /**
     * Created with this object as its callback; callApi receives one of the URL keys above.
     */
    public ApiCaller networkCall;
    /**
     * Called with the post after a successful delete or hide, and after a successful unsave inside
     * MyNotes, so the host can take the post out of its list. Every call site checks it for null
     * first.
     */
    public DeleteListener deleteListener;
    /**
     * Loading dialog shown while shareFeedLink waits for the short link.
     */
    public LoadingDialog progress;

    /**
     * Creates the ApiCaller with this object as its callback and the share loading dialog, then
     * applies the stored language. Language 1 reads the "app_lang" preference with "en" as the
     * default, 2 reads it with "bn" as the default, and any other value leaves the locale alone.
     */
    public FeedPostView(Activity activity, DeleteListener deleteListener) {
        this.activity = activity;
        networkCall = new ApiCaller(this, activity);
        this.deleteListener = deleteListener;
        progress = new LoadingDialog(activity);

        // The language setting is read as an int; getInt's value for a missing key decides whether
        // either locale branch runs.
        int language = AppPreferences.getInstance().getInt("language");
        switch (language) {
            case 1:
                AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "en"), activity);
                break;
            case 2:
                AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "bn"), activity);
                break;
            default:
                break;
        }
    }

    /**
     * Clicks again the view named by pendingClickTarget. The document and download handlers set
     * both the target and the static view before they ask for storage permission, so this repeats
     * the last such tap. Any target other than 1 or 2, including the initial 0, does nothing.
     */
    public static void triggerPendingClick() {
        switch (pendingClickTarget) {
            case 1: {
                docImageIV.performClick();
                break;
            }
            case 2: {
                downloadIV.performClick();
                break;
            }
        }
    }

    /**
     * Fills a dialog with the quiz's basic info and lets the user start it in QuizWebView. The
     * dialog is shown before its views are filled, which works because those views already belong
     * to the inflated layout. The remarks line appears only when the "re_attempt" preference is
     * true.
     */
    private void showQuizInfoDialog(QuizModel quiz) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);

        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);       //for hide top bar of dialog
        d.setCanceledOnTouchOutside(true);
        d.setContentView(v);

        d.show();

        Quiz_Basic_Info basic_info = quiz.getBasic_info();

        RelativeLayout rlPrev = (RelativeLayout) v.findViewById(R.id.basicInfoDialogLL);
        TextView titleTV = (TextView) v.findViewById(R.id.quizTitleTV);
        ImageView iv_quiz_img = (ImageView) v.findViewById(R.id.quizImageIV);
        TextView marksCorrectTV = (TextView) v.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongTV = (TextView) v.findViewById(R.id.marksWrongValueTV);
        TextView marksTextTV = (TextView) v.findViewById(R.id.marksTextValueTV);
        TextView numQuesTV = (TextView) v.findViewById(R.id.numQuesValueTV);
        TextView quizTimeTV = (TextView) v.findViewById(R.id.quizTimeValueTV);
        TextView remarksTV = (TextView) v.findViewById(R.id.remarksTV);
        Button startQuizBtn = (Button) v.findViewById(R.id.startQuizBtn);


        // Remarks stay hidden unless this preference is set; nothing here hides them again.
        if (AppPreferences.getInstance().getBoolean("re_attempt")) {
            remarksTV.setVisibility(View.VISIBLE);
        }


        titleTV.setText(basic_info.getTest_series_name());

        marksCorrectTV.setText(basic_info.getMarks_per_question());

        marksWrongTV.setText(basic_info.getNegative_marking());

        numQuesTV.setText(basic_info.getTotal_questions());

        marksTextTV.setText(basic_info.getTotal_marks());

        quizTimeTV.setText(basic_info.getTime_in_mins());

        // The quiz is also attached as the button's tag; the click handler itself reads the
        // captured quiz.
        startQuizBtn.setTag(quiz);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared debounce: a tap within 1000 ms of the last tap accepted by any handler
                // that uses AppConstants.lastSyncTime is dropped. Example: taps at 10,000 ms and
                // 10,400 ms elapsed time accept only the first, and a tap at 11,100 ms is accepted
                // again.
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                Intent it = new Intent(activity, QuizWebView.class);
                // Only the quiz id and a false status are passed. The GET_TEST_SERIES_WITH_ID
                // handler also passes result_view and the language number.
                it.putExtra("quiz_status", quiz.getBasic_info().getId());
                it.putExtra("status", false);
                activity.startActivity(it);
                d.dismiss();
            }
        });


    }

    /**
     * Handles a tap on an unanswered option row or its radio button. The post owner gets a toast
     * and cannot answer; anyone else has the tapped row found in LinearLayoutList, its radio
     * checked and the answer sent at once, with no separate submit step.
     */
    public View.OnClickListener mcqOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                return;
            }
            AppConstants.lastSyncTime = SystemClock.elapsedRealtime();

            // Compares the post owner's id with the signed-in user through ApiUtils.isCurrentUser.
            if (ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                Toast.makeText(activity, "User cannot attempt his own MCQ", Toast.LENGTH_SHORT).show();
            } else {


                int size = LinearLayoutList.size();
                View target = v;
                // A click on the radio button is mapped to its option row
                if (v instanceof RadioButton) {
                    target = (View) v.getParent().getParent();
                }
                // Example: tapping the third row finds it at index 2, so mcq_item becomes 3 and
                // ANSWER_POST_MCQ sends answer "3". indexOf returns the same index as i here
                // because each row is added once.
                for (int i = 0; i < size; i++) {
                    View view = LinearLayoutList.get(i);
                    if (view.equals(target)) {
                        mcq_item = LinearLayoutList.indexOf(target) + 1;
                        ((RadioButton) LinearLayoutList.get(i).findViewById(R.id.radioRB)).setChecked(true);
                        String logStr = String.valueOf(mcq_item);
                        Gson parser = new Gson();
                        String jsonStr = parser.toJson(CurrentFeed.getPost_data().getMcq_voting());

                        if (mcq_item != 0) {
                            networkCall.callApi(ANSWER_POST_MCQ, true);
                        } else {
                            Toast.makeText(activity, "Please select any one option", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        }
    };

    /**
     * Loads a bitmap from url with Ion and puts it on v when the load succeeds; a failed load
     * leaves the view as it was. bindPost calls this through articleIV.post, so the view has been
     * laid out by the time its width is read.
     */
    private void loadImage(final ImageView v, String url) {

        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        Ion.with(v.getContext())
                .load(url)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap result) {
                        // Ion signals a failed load through a non-null exception, and the result
                        // is used only when there is none.
                        if (exception == null) {
                            int bitmapHeight = result.getHeight();
                            int bitmapWidth = result.getWidth();
                            int width = v.getWidth();
                            float ratio = (float) width / (float) bitmapWidth;
                            int scaledHeight = Math.round(bitmapHeight * ratio);
                            v.setImageBitmap(result);
                        }
                    }
                });
    }

    /**
     * Returns the YouTube video id from the first whitespace-separated word that contains a known
     * link form, or null when no word does. The lookbehind needs a marker such as "watch?v=",
     * "/videos/", "embed/", "youtu.be/" or "/v/", or their URL-encoded forms, and the id runs up
     * to the next #, & or ?. Example: for a word holding watch?v= followed by abc123&t=5 the
     * result is abc123.
     */
    public String findYoutubeId(String url) {
        String[] arr = url.trim().split("\\s+");
        String newID = arr[0];
        // Here is the pattern to extract the Youtube id from the Url
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        // The pattern is compiled on every call; words are tested in order and the first match
        // wins.
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.MULTILINE);
        for (int i = 0; i < arr.length; i++) {
            Matcher matcher = compiledPattern.matcher(arr[i]);
            if (matcher.find()) {
                return matcher.group();
            }
        }

        return null;
    }

    /**
     * Removes from the text every word that contains a video link, using the same pattern as
     * findYoutubeId, so the description does not repeat the link. String.replace drops every
     * occurrence of that word's text and leaves the spaces around it. Example: "Look at X now",
     * with X a link word, becomes "Look at  now". The text is trimmed only before the removal.
     */
    private String stripVideoLinks(String text) {
        String stripped = text.trim();
        String[] arr = stripped.split("\\s+");
        // Removes every word that contains a video link
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.MULTILINE);
        for (int i = 0; i < arr.length; i++) {
            Matcher matcher = compiledPattern.matcher(arr[i]);
            if (matcher.find()) {
                stripped = stripped.replace(arr[i], "");
            }
        }

        return stripped;
    }

    /**
     * Rebuilds the dots each time the gallery settles on a page; scrolling and state changes need
     * no handling.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageSelected(int position) {
            buildDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Redraws the page indicator. Old dots are always removed, and only with two or more images is
     * one dot added per image, with the one at position highlighted. Example: three images at
     * position 1 give unselected, selected, unselected. position must be below the image count.
     */
    private void buildDots(int position) {
        dotsLayout.removeAllViews();
        // With zero or one image the indicator stays empty.
        if (imageArrayList.size() > 1) {
            dots = new ImageView[imageArrayList.size()];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(activity);
                dots[i].setImageResource(R.drawable.nonselecteditem_dot);
                dots[i].setPadding(5, 5, 5, 0);
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0) {
                dots[position].setImageResource(R.drawable.selecteditem_dot);
            }
        }
    }

    /**
     * Shows the current imageArrayList in the pager with the first dot selected; bindPost sets
     * imageArrayList just before calling this.
     */
    public void setupGallery() {

        buildDots(0);

        // The adapter reports an image height through onImageSized; only a single-image post
        // resizes the pager to it, and several images keep the layout height from the XML.
        galleryAdapter = new GalleryPagerAdapter(activity, imageArrayList, CurrentFeed) {
            // With a single image the pager takes the height of that image
            @Override
            public void onImageSized(int height) {

                if (imageArrayList.size() == 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                    view_pagerRL.setLayoutParams(params);
                }
            }
        };

        mViewPager.setAdapter(galleryAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Applies a bookmark state to CurrentFeed and to the bookmark button, whose first child is the
     * icon and second the label. 1 means saved and 0 not saved; any other value changes nothing.
     * onError calls it to restore the state a failed save or unsave request was meant to change.
     */
    public void updateBookmarkState(int isBookmarked) {

        if (isBookmarked == 1) {
            CurrentFeed.setIs_bookmarked(true);
            ((ImageView) BookmarkClickRL.getChildAt(0)).setImageResource(R.mipmap.ribbon_blue);
            ((TextView) BookmarkClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.blue));
            ((TextView) BookmarkClickRL.getChildAt(1)).setText("Saved");
        } else if (isBookmarked == 0) {
            CurrentFeed.setIs_bookmarked(false);
            ((ImageView) BookmarkClickRL.getChildAt(0)).setImageResource(R.mipmap.ribbon);
            ((TextView) BookmarkClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.transparent_black));
            ((TextView) BookmarkClickRL.getChildAt(1)).setText("Save");
        }

    }

    /**
     * Gives an option letter a round coloured badge with white text: type 1 is green for a right
     * answer and type 2 red for a wrong pick. For any other type the view comes back unchanged,
     * keeping its colours. The badge drawable draws the letter from text itself.
     */
    public TextView applyOptionTextStyle(TextView tv, int type, String text) {

        TextDrawable greenAvatar = TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .textColor(activity.getResources().getColor(R.color.white))
                .endConfig()
                .buildRound(String.valueOf(text), activity.getResources().getColor(R.color.feed_quiz_dark_green));

        TextDrawable greyAvatar = TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .textColor(activity.getResources().getColor(R.color.white))
                .endConfig()
                .buildRound(String.valueOf(text), activity.getResources().getColor(R.color.dark_quiz_light_grey));

        TextDrawable redAvatar = TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .textColor(activity.getResources().getColor(R.color.white))
                .endConfig()
                .buildRound(String.valueOf(text), activity.getResources().getColor(R.color.feed_quiz_dark_red));


        // All three drawables are built before the switch, whichever one is used.
        switch (type) {

            case 1: {
                tv.setBackground(greenAvatar);
                break;
            }
            case 2: {
                tv.setBackground(redAvatar);
                break;
            }
            default:
                return tv;
        }
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        return tv;
    }

    /**
     * Resets an option row to the quiz background with a light grey fill, then sets its border:
     * option 1 a zero-width stroke, 2 a 2-pixel green stroke, 3 a 2-pixel red stroke. The cast
     * needs bg_refcode_quiz to inflate to a GradientDrawable, or it throws ClassCastException.
     */
    public LinearLayout applyOptionBackground(LinearLayout layout, int option) {

        layout.setBackgroundResource(R.drawable.bg_refcode_quiz);

        //get the GradientDrawable from layout's background
        GradientDrawable gradientDrawable = (GradientDrawable) layout.getBackground();

        //set the background color
        gradientDrawable.setColor(layout.getContext().getResources().getColor(R.color.light_quiz_grey));

        // Any other option value keeps the stroke the drawable resource declares.
        if (option == 1) {
            //set the stroke width and color
            gradientDrawable.setStroke(0, layout.getContext().getResources().getColor(R.color.light_quiz_grey));
        } else if (option == 2) {

            //set the stroke width and color
            gradientDrawable.setStroke(2, layout.getContext().getResources().getColor(R.color.green));
        } else if (option == 3) {

            //set the stroke width and color
            gradientDrawable.setStroke(2, layout.getContext().getResources().getColor(R.color.red));
        }

        return layout;
    }


    /**
     * Inflates one MCQ option row, adds it to LinearLayoutList and returns it for the caller to
     * place. Unanswered rows get the tap listener and no poll bar; answered rows show a bar filled
     * to the option's vote value and coloured by the answer. name is the letter A to E, mcq_voting
     * the option's vote value, and right_answer and answer_given_by_user are option numbers "1" to
     * "5". userAnswered must be effectively final because the posted Runnable reads it.
     */
    public RelativeLayout createOptionView(String name, String description, PostResponse.PostData post_data, String mcq_Coins,
                                           String mcq_voting, boolean userAnswered, String right_answer, String answer_given_by_user) {

        RelativeLayout optionRLMain = (RelativeLayout) View.inflate(activity, R.layout.layout_option_mcq_view, null);
        TextView optionTV = (TextView) optionRLMain.findViewById(R.id.optionIconTV);
        TextView descriptionTV = (TextView) optionRLMain.findViewById(R.id.optionTextTV);
        RadioButton radioRB = (RadioButton) optionRLMain.findViewById(R.id.radioRB);
        LinearLayout viewLL = (LinearLayout) optionRLMain.findViewById(R.id.viewLL);
        HorizontalProgressView horizontalProgressView = (HorizontalProgressView) optionRLMain.findViewById(R.id.progressPoll);


        // While the post is unanswered the whole row is the tap target. The radio gets the
        // listener too but is hidden; mcqOptionClickListener checks it on a tap.
        if (!userAnswered) {

            viewLL = applyOptionBackground(viewLL, 1);

            optionRLMain.setOnClickListener(mcqOptionClickListener);
            radioRB.setOnClickListener(mcqOptionClickListener);
            radioRB.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 0, 0);

        if (userAnswered) {

            // Letters A to E map to 0 to 4, so each case below compares with its letter's option
            // number, index plus one. Any other name reaches the default case and only gets a grey
            // bar.
            int option_selected = -1;

            switch (name) {

                case "A": {
                    option_selected = 0;
                    break;
                }
                case "B": {
                    option_selected = 1;
                    break;
                }

                case "C": {
                    option_selected = 2;
                    break;
                }

                case "D": {
                    option_selected = 3;
                    break;
                }

                case "E": {
                    option_selected = 4;
                    break;
                }
            }

            // Correct answer shows green, the user's wrong pick red, the rest grey
            switch (option_selected) {

                // Example: right_answer "2" and answer_given_by_user "3". A, D and E reach the
                // grey branch; B takes the third branch and turns green; C takes the second
                // branch, turns red and hides the coins message.
                case 0: {

                    if (answer_given_by_user.equalsIgnoreCase("1") && right_answer.equalsIgnoreCase("1")
                            && right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        // A right pick shows the coins message unless the viewer owns the post;
                        // owners are stopped from answering in mcqOptionClickListener.
                        if (!ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                            congratsCoinsTextTV.setVisibility(View.VISIBLE);
                            congratsCoinsTextTV.setText(String.format("Congrats you earned %s Coins", mcq_Coins));
                        }
                        optionTV = applyOptionTextStyle(optionTV, 1, "A");

                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else if (answer_given_by_user.equalsIgnoreCase("1") && !right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_red));
                        congratsCoinsTextTV.setVisibility(View.GONE);
                        optionTV = applyOptionTextStyle(optionTV, 2, "A");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_red));

                    } else if (right_answer.equals("1")) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        optionTV = applyOptionTextStyle(optionTV, 1, "A");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));

                    } else {
                        // Wrong options the user did not pick turn darker grey once the post has
                        // at least one attempt, and stay light grey otherwise. The attempt count
                        // must be a number string, or parseInt throws NumberFormatException.
                        if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) >= 1) {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                        } else {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                        }
                    }
                    break;
                }
                case 1: {

                    if (answer_given_by_user.equalsIgnoreCase("2") && right_answer.equalsIgnoreCase("2")
                            && right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        if (!ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                            congratsCoinsTextTV.setVisibility(View.VISIBLE);
                            congratsCoinsTextTV.setText(String.format("Congrats you earned %s Coins", mcq_Coins));
                        }
                        optionTV = applyOptionTextStyle(optionTV, 1, "B");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));

                    } else if (answer_given_by_user.equalsIgnoreCase("2") && !right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_red));
                        congratsCoinsTextTV.setVisibility(View.GONE);
                        optionTV = applyOptionTextStyle(optionTV, 2, "B");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_red));

                    } else if (right_answer.equals("2")) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        optionTV = applyOptionTextStyle(optionTV, 1, "B");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else {
                        if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) >= 1) {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                        } else {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                        }
                    }
                    break;
                }
                case 2: {

                    if (answer_given_by_user.equalsIgnoreCase("3") && right_answer.equalsIgnoreCase("3")
                            && right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        if (!ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                            congratsCoinsTextTV.setVisibility(View.VISIBLE);
                            congratsCoinsTextTV.setText(String.format("Congrats you earned %s Coins", mcq_Coins));
                        }
                        optionTV = applyOptionTextStyle(optionTV, 1, "C");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else if (answer_given_by_user.equalsIgnoreCase("3") && !right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_red));
                        congratsCoinsTextTV.setVisibility(View.GONE);
                        optionTV = applyOptionTextStyle(optionTV, 2, "C");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_red));
                    } else if (right_answer.equals("3")) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        optionTV = applyOptionTextStyle(optionTV, 1, "C");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else {
                        if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) >= 1) {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                        } else {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                        }
                    }
                    break;
                }
                case 3: {
                    if (answer_given_by_user.equalsIgnoreCase("4") && right_answer.equalsIgnoreCase("4")
                            && right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        if (!ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                            congratsCoinsTextTV.setVisibility(View.VISIBLE);
                            congratsCoinsTextTV.setText(String.format("Congrats you earned %s Coins", mcq_Coins));
                        }
                        optionTV = applyOptionTextStyle(optionTV, 1, "D");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else if (answer_given_by_user.equalsIgnoreCase("4") && !right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_red));
                        congratsCoinsTextTV.setVisibility(View.GONE);
                        optionTV = applyOptionTextStyle(optionTV, 2, "D");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_red));
                    } else if (right_answer.equals("4")) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        optionTV = applyOptionTextStyle(optionTV, 1, "D");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else {
                        if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) >= 1) {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                        } else {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                        }
                    }
                    break;
                }

                case 4: {
                    if (answer_given_by_user.equalsIgnoreCase("5") && right_answer.equalsIgnoreCase("5")
                            && right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        if (!ApiUtils.isCurrentUser(CurrentFeed.getPost_owner_info().getId())) {
                            congratsCoinsTextTV.setVisibility(View.VISIBLE);

                            congratsCoinsTextTV.setText(String.format("Congrats you earned %s Coins", mcq_Coins));
                        }
                        optionTV = applyOptionTextStyle(optionTV, 1, "E");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else if (answer_given_by_user.equalsIgnoreCase("5") && !right_answer.equalsIgnoreCase(answer_given_by_user)) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_red));
                        congratsCoinsTextTV.setVisibility(View.GONE);
                        optionTV = applyOptionTextStyle(optionTV, 2, "E");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_red));
                    } else if (right_answer.equals("5")) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.feed_quiz_green));
                        optionTV = applyOptionTextStyle(optionTV, 1, "E");
                        descriptionTV.setTextColor(activity.getResources().getColor(R.color.feed_quiz_dark_green));
                    } else {
                        // For option E, and in the default case, the darker grey needs more than
                        // one attempt instead of at least one.
                        if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) > 1) {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                        } else {
                            horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                        }
                    }
                    break;
                }
                default: {
                    if (!TextUtils.isEmpty(post_data.getMcq_attempt()) && Integer.parseInt(post_data.getMcq_attempt()) > 1) {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.dark_quiz_light_grey));
                    } else {
                        horizontalProgressView.setReachBarColor(activity.getResources().getColor(R.color.light_quiz_grey));
                    }
                    break;
                }
            }

            // Answered rows hide the radio and animate the bar from 0 to the option's vote value
            // out of 100. Example: mcq_voting "40" fills the bar to 40. The value must parse as an
            // integer, or parseInt throws.
            radioRB.setVisibility(View.GONE);
            horizontalProgressView.setVisibility(View.VISIBLE);
            horizontalProgressView.setMax(100);
            // setMax(100) above makes the vote value a percentage of the bar.
            horizontalProgressView.setProgressInTime(0, Integer.parseInt(mcq_voting), 5L);

        }

        optionRLMain.setLayoutParams(params);
        final LinearLayout finalViewLL = viewLL;
        // The row has no height until layout, so sizing the bar is posted to run after
        // measurement; called right away, getHeight would return 0.
        optionRLMain.post(new Runnable() {
            @Override
            public void run() {
                // The poll bar takes the height of the option once it is laid out
                if (userAnswered) {
                    horizontalProgressView.setNormalBarSize(finalViewLL.getHeight());
                    horizontalProgressView.setReachBarSize(finalViewLL.getHeight());
                }
            }
        });
        optionTV.setText(name);
        optionTV.setGravity(Gravity.CENTER);
        descriptionTV.setText(description);
        // The row's tag is its letter, for example "B".
        optionRLMain.setTag(optionTV.getText());
        // Appending here keeps LinearLayoutList in the order bindPost adds the options, which is
        // what lets the tap listener turn a row position into an answer number.
        LinearLayoutList.add(optionRLMain);
        return optionRLMain;
    }

    /**
     * Sends noteTitle and noteDescription as a "concept" note of the given type through Retrofit,
     * behind a progress dialog that cannot be cancelled. The server message is toasted whatever
     * the status, and a null body only closes the dialog. A transport failure closes the dialog
     * and goes to ApiUtils.handleError; with no network only a retry toast appears.
     */
    private void addToMyNotes(String type) {
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> addNote = webInterface.API_ADD_MY_NOTES(ApiUtils.getUserId(), noteTitle, noteDescription, "concept", type);
            addNote.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    progressDialog.dismiss();

                    Gson parser = new Gson();
                    // The JsonObject body is turned into a string and parsed again with org.json
                    // to read status and message; a parse failure is only printed.
                    if (response.body() != null) {
                        try {
                            JSONObject data = new JSONObject(response.body().toString());

                            Toast toast;
                            String status = data.optString("status");
                            if (status.equals("true")) {
                                toast = Toast.makeText(activity, data.optString("message"), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, data.optString("message"), Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the Ion request for a key from fields that must be set beforehand: CurrentFeed for
     * post ids, reportId and reportText for a report, mcq_item for an answer, videoId and video
     * for the two video calls, and video_url for a video link. A key without a case returns null.
     * Timeouts are 5 seconds for like, unlike, bookmark, report and delete, 12 seconds for the
     * test series and 15 seconds for the view counter; the rest keep Ion's default.
     */
    @Override
    public Builders.Any.B createCall(String KEY) {

        Builders.Any.B builder = null;

        // Each case reads CurrentFeed or another field at call time, not when the tap happened, so
        // the field must still hold the right post when callApi runs.
        switch (KEY) {
            case LIKE_POST: {
                builder = Ion.with(activity)
                        .load(LIKE_POST)
                        .setTimeout(5000);
                // setBodyParameter returns Builders.Any.U, so the chain is cast back to B to match
                // the method's return type.
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", ApiUtils.getUserId())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            case DISLIKE_POST: {
                builder = Ion.with(activity)
                        .load(DISLIKE_POST)
                        .setTimeout(5000);
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", ApiUtils.getUserId())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            case ADD_TO_BOOKMARKS: {
                // The user field is added by ApiUtils.addUserParam under the name "user_id"
                // instead of an explicit setBodyParameter call; a save always sends area 1.
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                                .load(ADD_TO_BOOKMARKS).setTimeout(5000),
                        "user_id")
                        .setBodyParameter("post_id", CurrentFeed.getId())
                        .setBodyParameter("area", String.valueOf(1));
                break;
            }
            case REMOVE_FROM_BOOKMARKS: {
                Builders.Any.U request = ApiUtils.addUserParam(Ion.with(activity)
                                .load(REMOVE_FROM_BOOKMARKS).setTimeout(5000),
                        "user_id")
                        .setBodyParameter("post_id", CurrentFeed.getId());

                // A post whose segment type is "concept" is removed from area 2 and any other from
                // area 1. getSegment_type must not return null here.
                if (CurrentFeed.getSegment_type().equals("concept")) {
                    builder = (Builders.Any.B) request.setBodyParameter("area", String.valueOf(2));
                } else {
                    builder = (Builders.Any.B) request.setBodyParameter("area", String.valueOf(1));
                }
                break;
            }
            case REPORT_ABUSE_POST: {
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                                .load(REPORT_ABUSE_POST).setTimeout(5000),
                        "user_id")
                        .setBodyParameter("post_id", CurrentFeed.getId())
                        .setBodyParameter("reason_id", reportId)
                        .setBodyParameter("comment", reportText);
                break;
            }
            case DELETE_POST: {
                builder = Ion.with(activity)
                        .load(DELETE_POST)
                        .setTimeout(5000);
                // Sends the post's own user_id, not the signed-in user's id as the like and pin
                // calls do.
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", CurrentFeed.getUser_id())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            // No timeout is set; the body carries only the video name from video_url.
            case CREATE_VIDEO_LINK: {
                builder = Ion.with(activity)
                        .load(CREATE_VIDEO_LINK);
                builder = (Builders.Any.B) builder.setBodyParameter("name", video_url);
                break;
            }
            case GET_ALL_REPORT_REASONS: {
                builder = Ion.with(activity)
                        .load(GET_ALL_REPORT_REASONS);
                break;
            }
            case PIN_A_POST_REMOVE: {
                builder = Ion.with(activity)
                        .load(PIN_A_POST_REMOVE);
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", ApiUtils.getUserId())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            case PIN_A_POST: {
                builder = Ion.with(activity)
                        .load(PIN_A_POST);
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", ApiUtils.getUserId())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            case HIDE_POST: {
                builder = Ion.with(activity)
                        .load(HIDE_POST);
                builder = (Builders.Any.B) builder.setBodyParameter("user_id", ApiUtils.getUserId())
                        .setBodyParameter("post_id", CurrentFeed.getId());
                break;
            }
            case ANSWER_POST_MCQ: {
                // mcq_item must already hold the chosen option; mcqOptionClickListener sets it
                // just before calling.
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity).load(ANSWER_POST_MCQ), "user_id")
                        .setBodyParameter("mcq_id", CurrentFeed.getPost_data().getId())
                        .setBodyParameter("answer", String.valueOf(mcq_item));
                break;
            }
            // The quiz id comes from CurrentFeed, which bindPost set for the post whose start
            // button was tapped.
            case GET_TEST_SERIES_WITH_ID: {
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                                .load(GET_TEST_SERIES_WITH_ID)
                                .setTimeout(12000),
                        "user_id")
                        .setBodyParameter("test_series_id", CurrentFeed.getQuiz_id());
                break;
            }
            case GET_SINGLE_VIDEO_DATA: {
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                                .load(GET_SINGLE_VIDEO_DATA),
                        "user_id")
                        .setBodyParameter("video_id", videoId);
                break;
            }
            // The id comes from the Video parsed in the GET_SINGLE_VIDEO_DATA handler, which is
            // the only place in this class that starts this request.
            case ADD_VIDEO_COUNTER: {
                builder = (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity)
                                .load(ADD_VIDEO_COUNTER)
                                .setTimeout(15000),
                        "user_id")
                        .setBodyParameter("video_id", video.getId());
                break;
            }
        }
        return builder;
    }

    /**
     * Opens the options menu for CurrentFeed. type adds 1 when the viewer owns the post, 2 for a
     * mentor and 4 for an expert. Report is hidden for 1, 3 and 5; delete shows for 1, 3, 4, 5, 6
     * and 7, so a plain viewer (0) and a mentor alone (2) cannot delete. Example: an expert
     * viewing someone else's post has type 4 and sees both report and delete.
     */
    public void showPostMenu(View v, final int type) {

        PopupMenu popup = new PopupMenu(activity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items that need the server only start a keyed request; the visible result comes
                // from onSuccess or onError.
                switch (item.getItemId()) {
                    case R.id.askquery:
                        // Reuses the comment button's own click handler, debounce included.
                        commentClickRL.performClick();
                        break;
                    case R.id.deleteIM: {
                        // Delete asks for confirmation first; only the positive button calls
                        // deletePost.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.app_name))
                                .setMessage(activity.getString(R.string.deleteMessage))
                                .setCancelable(true)
                                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        deletePost();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    }
                    case R.id.editIM:
                        openEditPost();
                        break;
                    case R.id.follow:
                        AppUtils.openUserProfile(activity, CurrentFeed.getUser_id(), false);
                        break;
                    case R.id.hidepost:
                        networkCall.callApi(HIDE_POST, true);
                        break;
                    case R.id.pinIM: {
                        // The item title, "Pin" or "Unpin" as set below, chooses the request.
                        togglePin(item.getTitle().toString());
                        break;
                    }
                    case R.id.reportIM:
                        networkCall.callApi(GET_ALL_REPORT_REASONS, true);
                        break;
                    case R.id.saveToNotes:
                        if (CurrentFeed.is_bookmarked()) {
                            networkCall.callApi(REMOVE_FROM_BOOKMARKS, true);
                        } else {
                            networkCall.callApi(ADD_TO_BOOKMARKS, true);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }

        });

        popup.inflate(R.menu.feed_menu);

        Menu menu = popup.getMenu();
        // Posts with a post_type get the full menu rules. Posts without one only set the save
        // title and hide ask, hide and report; edit, delete, pin and follow keep the visibility
        // the menu resource declares.
        if (CurrentFeed.getPost_type() != null) {
            MenuItem mItemReport = menu.findItem(R.id.reportIM);
            mItemReport.setVisible(type != 1 && type != 3 && type != 5);

            MenuItem mItemEdit = menu.findItem(R.id.editIM);
            // Edit and pin are hidden for every post with a post_type, whatever the viewer type.
            mItemEdit.setVisible(false);
            MenuItem mItemDelete = menu.findItem(R.id.deleteIM);
            mItemDelete.setVisible(type == 1 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7);

            MenuItem mItemPin = menu.findItem(R.id.pinIM);
            mItemPin.setVisible(false);
            // Hide is switched on only inside FeedsActivity; in other hosts it keeps the menu
            // resource's default.
            if (activity instanceof FeedsActivity) {
                MenuItem mItemHidePost = menu.findItem(R.id.hidepost);
                mItemHidePost.setVisible(true);
            }

            // The flag is true when pinned_post is empty, and that gives the title "Pin"; a
            // non-empty value gives "Unpin".
            boolean isPinned = TextUtils.isEmpty(CurrentFeed.getPinned_post());
            MenuItem mPinUnpin = menu.findItem(R.id.pinIM);
            mPinUnpin.setTitle(isPinned ? "Pin" : "Unpin");

            // The save item's title follows is_bookmarked, and the tap handler above picks the add
            // or remove request from the same flag.
            MenuItem msavetotheNote = menu.findItem(R.id.saveToNotes);
            boolean isSaved = CurrentFeed.is_bookmarked();
            msavetotheNote.setTitle(isSaved ? activity.getString(R.string.unsavednotes) : activity.getString(R.string.savetomynotes));
        } else {

            // Same save title rule for posts without a post_type.
            MenuItem msavetotheNote = menu.findItem(R.id.saveToNotes);
            boolean isSave = CurrentFeed.is_bookmarked();
            msavetotheNote.setTitle(isSave ? activity.getString(R.string.unsavednotes) : activity.getString(R.string.savetomynotes));


            MenuItem mItemaskQuery = menu.findItem(R.id.askquery);
            mItemaskQuery.setVisible(false);

            MenuItem mhidepost = menu.findItem(R.id.hidepost);
            mhidepost.setVisible(false);

            MenuItem mItemReport = menu.findItem(R.id.reportIM);
            mItemReport.setVisible(false);
        }
        popup.show();
    }

    /**
     * Any title other than exactly "Pin" sends the unpin request.
     */
    private void togglePin(String item) {
        if (!item.equals("Pin")) {
            networkCall.callApi(PIN_A_POST_REMOVE, true);
        } else {
            networkCall.callApi(PIN_A_POST, true);
        }
    }

    /**
     * Handles each keyed response, then, inside PostActivity, stores CurrentFeed in preferences
     * and sets FeedsActivity.pendingFirstTab for every key except report, delete and video link.
     * Most cases read "status" as the string "true", while GET_SINGLE_VIDEO_DATA uses getBoolean.
     * getString, getJSONObject and getBoolean throw JSONException to the caller when a key is
     * missing.
     */
    @Override
    public void onSuccess(JSONObject response, String API_KEY) throws JSONException {
        Gson parser = new Gson();
        response.toString();

        switch (API_KEY) {

            case HIDE_POST: {
                if (response.optString("status").equals("true")) {
                    // onError is used here only to toast the message; its switch has no case for
                    // this key, so nothing is reset.
                    onError(response.getString("message"), API_KEY);
                    if (deleteListener != null && CurrentFeed != null) {
                        deleteListener.onPostRemoved(CurrentFeed);
                    }
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            case GET_SINGLE_VIDEO_DATA: {
                response.getBoolean("status");
                // org.json's getBoolean accepts true or the string "true" and throws when status
                // is missing or holds something else.
                if (response.getBoolean("status")) {
                    video = ApiUtils.parseField(response, "data", new Gson(), Video.class);

                    String title = video.getVideo_title();
                    video_url = video.getURL();
                    // Video type "0" is an uploaded file. A finished download plays from the app's
                    // files directory, no download record streams from FANWALL_VIDEO_URL, and a
                    // running or queued download streams as well. Any other download state plays
                    // nothing. Type "3" plays its URL with the "vimeo_video_stream" mode.
                    if (video.getVideo_type().equals("0")) {
                        offlineData data = OfflineDownloadManager.findOfflineData(video.getId(), "Videos", activity, video.getId());
                        // A record without RequestInfo gets it attached from the downloader, so
                        // the status checks below can read it.
                        if (data != null && data.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(data, OfflineDownloadManager.getDownloader());
                        }
                        if (data == null) {
                            AppUtils.playVideo(activity, FANWALL_VIDEO_URL + video_url, "stream");
                        } else if (data.getRequestInfo() != null && data.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {
                            AppUtils.playVideo(activity, activity.getFilesDir() + "/" + data.getLink(), "stream");
                        } else if (data.getRequestInfo() != null
                                && (data.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || data.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED)) {
                            AppUtils.playVideo(activity, FANWALL_VIDEO_URL + video_url, "stream");
                        }
                    } else if (video.getVideo_type().equals("3")) {
                        AppUtils.playVideo(activity, video.getURL(), "vimeo_video_stream");
                    }

                    // Type "1" opens the video detail screen with the parsed Video; type "2" opens
                    // the Vimeo player. The two checks are separate from the ones above, but each
                    // video type value matches only one branch.
                    if (video.getVideo_type().equals("1")) {

                        Intent i = new Intent(activity, Video_Detail_IBT.class);
                        i.putExtra("data", video);
                        i.putExtra("type", "video");
                        i.putExtra("PAGE", "feed");
                        activity.startActivity(i);

                    } else if (video.getVideo_type().equals("2")) {

                        Intent i = new Intent(activity, VimeoPlayer.class);
                        i.putExtra("vimeo_id", video.getURL().split("/")[3]);
                        activity.startActivity(i);
                    }

                    // A first view is reported with ADD_VIDEO_COUNTER, whose body reads
                    // video.getId() from the object parsed above.
                    if (video.getIs_viewed().equals("0")) {
                        networkCall.callApi(ADD_VIDEO_COUNTER, false);
                    }
                }
                break;
            }
            case ADD_VIDEO_COUNTER: {
                String status = response.optString("status");
                // On success the local copy is marked viewed once and its count raised. Example:
                // views "41" becomes "42". views must be an integer string, or Integer.valueOf
                // throws.
                if (status.equals("true")) {
                    if (!video.getIs_viewed().equals("1")) {
                        video.setIs_viewed("1");
                        video.setViews(String.valueOf(Integer.valueOf(video.getViews()) + 1));
                    }
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // The click handler already drew the like before sending, so success only re-enables
            // the button, and a false status takes the like back with updateLikes(…, 0).
            case LIKE_POST: {
                LikeClickRL.setEnabled(true);
                if (!response.optString("status").equals("true")) {
                    updateLikes(CurrentFeed, 0);
                }
                break;
            }
            // A false status puts the like back with updateLikes(…, 1) and passes the message to
            // onError.
            case DISLIKE_POST: {
                LikeClickRL.setEnabled(true);
                if (!response.optString("status").equals("true")) {
                    updateLikes(CurrentFeed, 1);
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // Success marks the post saved and toasts the message. Failure resets the button to
            // the unsaved look here and hands the message to onError, whose ADD_TO_BOOKMARKS case
            // applies the same state through updateBookmarkState(0).
            case ADD_TO_BOOKMARKS: {
                BookmarkClickRL.setEnabled(true);
                if (response.optString("status").equals("true")) {
                    CurrentFeed.setIs_bookmarked(true);
                    Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    CurrentFeed.setIs_bookmarked(false);
                    ((ImageView) BookmarkClickRL.getChildAt(0)).setImageResource(R.mipmap.ribbon);
                    ((TextView) BookmarkClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.transparent_black));
                    ((TextView) BookmarkClickRL.getChildAt(1)).setText("Save");
                    String Message = response.optString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // Success clears the saved flag and toasts the message; failure goes to onError, which
            // shows the post as saved again.
            case REMOVE_FROM_BOOKMARKS: {
                BookmarkClickRL.setEnabled(true);
                if (response.optString("status").equals("true")) {
                    CurrentFeed.setIs_bookmarked(false);
                    if (response.optJSONObject("data") != null) {
                        PostResponse postResponse = ApiUtils.parseField(response, "data", new Gson(), PostResponse.class);
                    }
                    // Inside MyNotes with an adapter, the host is told the post is gone and the
                    // note list reloads with loadPosts(false).
                    if (activity instanceof MyNotes && ((MyNotes) activity).adapter != null) {
                        if (deleteListener != null && CurrentFeed != null) {
                            deleteListener.onPostRemoved(CurrentFeed);
                        }
                        ((MyNotes) activity).loadPosts(false);
                    }
                    Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // A successful report marks the post with report_abuse "1". The message is toasted
            // either way through onError, whose report case does nothing more.
            case REPORT_ABUSE_POST: {
                if (response.optString("status").equals("true")) {
                    CurrentFeed.setReport_abuse("1");
                }
                String Message = response.getString("message");
                onError(Message, API_KEY);
                break;
            }
            // On success the message is toasted first and then the host is told to drop the post.
            case DELETE_POST: {
                if (response.optString("status").equals("true")) {
                    String message = response.getString("message");
                    onError(message, API_KEY);
                    if (deleteListener != null && CurrentFeed != null) {
                        deleteListener.onPostRemoved(CurrentFeed);
                    }
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // Plays the link returned in data.link under FANWALL_VIDEO_URL. Any exception, such as
            // a null data object, is printed and swallowed.
            case CREATE_VIDEO_LINK: {
                try {
                    String tag = activity.getLocalClassName();
                    String logText = "URL ACTIVE LINK : " + response.toString();
                    if (response.optString("status").equals("true")) {
                        JSONObject dataJSO = response.optJSONObject("data");
                        String link = dataJSO.optString("link");
                        AppUtils.playVideo(activity, FANWALL_VIDEO_URL + link, "stream");
                    } else {
                        String message = response.getString("message");
                        onError(message, API_KEY);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Each reason in data.report_reasons is parsed with Gson and appended, then the report
            // dialog opens with the list. getJSONObject and getJSONArray throw if data or
            // report_reasons is missing.
            case GET_ALL_REPORT_REASONS: {
                if (response.optString("status").equals("true")) {
                    for (int j = 0; j < response.getJSONObject("data").getJSONArray("report_reasons").length(); j++) {
                        JSONObject jsonObject = response.getJSONObject("data").getJSONArray("report_reasons").getJSONObject(j);
                        Report_reasons report_reasons = new Gson().fromJson(jsonObject.toString(), Report_reasons.class);
                        report_reasonsArrayList.add(report_reasons);
                    }
                    showReportDialog();
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // Both pin and unpin store the returned pinned_post in CurrentFeed, which showPostMenu
            // reads to title the item on the next opening.
            case PIN_A_POST_REMOVE: {
                if (response.optString("status").equals("true")) {
                    String Message = response.getString("message");
                    JSONObject data = response.getJSONObject("data");
                    String id = data.getString("pinned_post");

                    CurrentFeed.setPinned_post(id);
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            case PIN_A_POST: {
                if (response.optString("status").equals("true")) {
                    String Message = response.getString("message");
                    JSONObject data = response.getJSONObject("data");
                    String id = data.getString("pinned_post");

                    CurrentFeed.setPinned_post(id);
                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // Opens QuizWebView with the test series id, the result_view flag from quizState and
            // the stored language number, and sets AppConstants.sessionId to "true" first.
            case GET_TEST_SERIES_WITH_ID: {
                String status = response.optString("status");

                if (status.equals("true")) {
                    JSONObject data = response.getJSONObject("data");

                    QuizModel quiz = parser.fromJson(data.toString(), QuizModel.class);

                    Intent it = new Intent(activity, QuizWebView.class);
                    it.putExtra("quiz_status", quiz.getBasic_info().getId());
                    it.putExtra("status", false);
                    it.putExtra("result_view", quizState);
                    it.putExtra("id", AppPreferences.getInstance().getInt("language"));
                    AppConstants.sessionId = "true";
                    activity.startActivity(it);
                } else {
                    String Message = response.optString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
            // The server returns the updated post. It replaces the old one in whichever list shows
            // it: the FeedsFragment or FeedsFragment2 adapter in FeedsActivity, the profile
            // adapter in ProfileActivity, or a rebind as layout type 1 in PostActivity's
            // CommonFragment.
            case ANSWER_POST_MCQ: {
                String status = response.optString("status");
                if (status.equals("true") && status.equals("true")) {
                    JSONObject data = response.getJSONObject("data");
                    PostResponse postResponse = new Gson().fromJson(data.toString(), PostResponse.class);
                    if (activity instanceof FeedsActivity) {

                        if (fragment instanceof FeedsFragment && ((FeedsFragment) fragment).feedAdapter != null) {
                            ((FeedsFragment) fragment).feedAdapter.applyPostChange(postResponse, 0);
                        }

                        if (fragment instanceof FeedsFragment2 && ((FeedsFragment2) fragment).feedAdapter != null) {
                            ((FeedsFragment2) fragment).feedAdapter.applyPostChange(postResponse, 0);
                        }

                    } else if (activity instanceof ProfileActivity) {
                        ((ProfileActivity) activity).feedsAdapter.applyPostChange(postResponse, 0);
                    } else if (activity instanceof PostActivity && fragment != null && fragment instanceof CommonFragment) {

                        ((CommonFragment) fragment).postMenu.bindPost(postResponse, 1);

                    }

                } else {
                    String Message = response.getString("message");
                    onError(Message, API_KEY);
                }
                break;
            }
        }

        // Runs after every key, including ones whose request failed on the server side.
        if (activity instanceof PostActivity) {
            if (!API_KEY.equals(REPORT_ABUSE_POST) && !API_KEY.equals(DELETE_POST) && !API_KEY.equals(CREATE_VIDEO_LINK)) {
                FeedsActivity.pendingFirstTab = true;
                AppPreferences.getInstance().setPost(CurrentFeed);
            }
        }
    }

    /**
     * Toasts the error and then undoes the local change the failed request was about. A failed
     * unsave shows the post saved again, a failed save shows it unsaved, a failed like removes the
     * like drawn in advance and a failed unlike puts it back. The like button is re-enabled
     * because the like handler disabled it before sending. onSuccess also calls this just to toast
     * server messages.
     */
    @Override
    public void onError(String error, String API_KEY) {

        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        switch (API_KEY) {
            case REMOVE_FROM_BOOKMARKS: {
                BookmarkClickRL.setEnabled(true);
                updateBookmarkState(1);
                break;
            }
            case ADD_TO_BOOKMARKS: {
                BookmarkClickRL.setEnabled(true);
                updateBookmarkState(0);
                break;
            }
            case LIKE_POST: {
                LikeClickRL.setEnabled(true);
                updateLikes(CurrentFeed, 0);
                break;
            }
            case DISLIKE_POST: {
                LikeClickRL.setEnabled(true);
                updateLikes(CurrentFeed, 1);
                break;
            }
            case REPORT_ABUSE_POST:
            case PIN_A_POST:
            case PIN_A_POST_REMOVE: {
                break;
            }
        }
    }

    /**
     * Lets a host fire the comment handler that setupClickListeners attached.
     */
    public void triggerCommentClick() {
        commentClickRL.performClick();
    }

    /**
     * Starts an offline download of the post's first file unless the post's text type is
     * "youtube_text". The row switches to the pending look, and the file at FANWALL_VIDEO_URL plus
     * its link is queued under "Feeds" with the post id. Progress is then reported to this object.
     */
    public void downloadPost(PostResponse CurrentFeed) {

        if (!CurrentFeed.getPost_data().getPost_text_type().equals("youtube_text")) {
            messageTV.setVisibility(View.VISIBLE);
            downloadprogessPB.setVisibility(View.VISIBLE);
            rowDownloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.download_pending);
            // The link is both appended to the base URL for the source and passed on its own,
            // which OfflineDownloadManager receives as a separate argument.
            long downloadid = OfflineDownloadManager.getInstance().startDownload(activity, CurrentFeed.getId(),
                    ApiUtils.newBuilder(FANWALL_VIDEO_URL).append(CurrentFeed.getPost_data().getPost_file().get(0).getLink()).toString(),
                    CurrentFeed.getPost_data().getPost_file().get(0).getLink(), "Feeds", CurrentFeed.getId());
            // A download id of 0 is taken as not started, and the progress views are hidden again.
            if (downloadid != 0) {
                OfflineDownloadManager.getInstance().observeProgress(downloadid, savedofflineListener);
            } else {
                messageTV.setVisibility(View.INVISIBLE);
                downloadprogessPB.setVisibility(View.GONE);
                rowDownloadIV.setVisibility(View.GONE);
                deleteIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before bindPost, setupClickListeners or any handler, since they all use the views
     * found here. It also looks up the host fragment, stores AppUtils.createNimbusApi(), points
     * the static document and download views at this row, and starts an empty option list and a
     * blank Video.
     */
    public void bindViews(View view) {

        // Only FeedsActivity and PostActivity hosts get a fragment; for other hosts fragment keeps
        // its previous value, which starts as null.
        if (activity instanceof FeedsActivity) {
            fragment = ((FeedsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else if (activity instanceof PostActivity) {
            fragment = ((PostActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        nimbusApi = AppUtils.createNimbusApi();
        iv_check_alphabat = view.findViewById(R.id.iv_check_alphabat);
        iv_check_alphabat_text = view.findViewById(R.id.iv_check_alphabat_Text);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        downloadprogessPB = view.findViewById(R.id.downloadprogessPB);
        taggedpeopleFL = view.findViewById(R.id.taggedpeopleFL);
        docRL = (RelativeLayout) view.findViewById(R.id.docRL);
        view_pagerRL = (RelativeLayout) view.findViewById(R.id.view_pagerRL);
        imageRL = (RelativeLayout) view.findViewById(R.id.imageRL);
        mn_videoplayer = (RelativeLayout) view.findViewById(R.id.mn_videoplayer);
        actionsRL = view.findViewById(R.id.actionsRL);
        dotsLayout = (LinearLayout) view.findViewById(R.id.layoutDots);
        taggedpeopleLL = view.findViewById(R.id.taggedpeopleLL);
        deleteIV = view.findViewById(R.id.deleteIV);
        rowDownloadIV = view.findViewById(R.id.downloadIV);
        // The static fields refer to the most recently bound row until a click reassigns them.
        downloadIV = rowDownloadIV;
        rowDocImageIV = (ImageView) view.findViewById(R.id.doc_imageIV);
        docImageIV = rowDocImageIV;
        video_image = (ImageView) view.findViewById(R.id.video_image);
        // optionTV and optionimage are both looked up from R.id.optionTV, the options button that
        // bindPost wires to showPostMenu.
        optionTV = (ImageView) view.findViewById(R.id.optionTV);

        profilepicIV = (ImageView) view.findViewById(R.id.profilepicIV);
        profilepicIVText = (ImageView) view.findViewById(R.id.profilepicIVText);
        optionimage = (ImageView) view.findViewById(R.id.optionTV);
        textquestion = (TextView) view.findViewById(R.id.textquestion);

        answerTV = (TextView) view.findViewById(R.id.answerTV);
        messageTV = view.findViewById(R.id.messageTV);
        specialisationTV = (TextView) view.findViewById(R.id.specialisationTV);
        doc_nameTV = (TextView) view.findViewById(R.id.doc_nameTV);
        descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
        // A selectable description with a visible cursor lets the user copy from the post text.
        descriptionTV.setTextIsSelectable(true);
        descriptionTV.setCursorVisible(true);

        nameTV = (TextView) view.findViewById(R.id.nameTV);
        timeTV = (TextView) view.findViewById(R.id.timeTV);
        categoryTV = (TextView) view.findViewById(R.id.categoryTV);
        tagTV = (TextView) view.findViewById(R.id.tagTV);
        congratsCoinsTextTV = (TextView) view.findViewById(R.id.congratsCoinsTextTV);
        likes_dot_attempt = (CircleImageView) view.findViewById(R.id.likes_dot_attempt);
        commentTV = (TextView) view.findViewById(R.id.commentTV);
        attemptTV = (TextView) view.findViewById(R.id.attemptTV);
        likeTV = (TextView) view.findViewById(R.id.likeTV);
        coinsTV = (TextView) view.findViewById(R.id.coinsTV);
        articleIV = (ImageView) view.findViewById(R.id.articleIV);

        LikeClickRL = (LinearLayout) view.findViewById(R.id.likeClickRL);
        actionUserRl = (LinearLayout) view.findViewById(R.id.actionUserRl);
        postDataRL = (RelativeLayout) view.findViewById(R.id.postDataRL);
        coinsLL = (LinearLayout) view.findViewById(R.id.coinsLL);

        commentClickRL = (LinearLayout) view.findViewById(R.id.commentClickRL);
        categoryLL = (LinearLayout) view.findViewById(R.id.categoryLL);
        tagLL = (LinearLayout) view.findViewById(R.id.tagLL);
        ShareClickRL = (LinearLayout) view.findViewById(R.id.shareClickRL);
        BookmarkClickRL = (LinearLayout) view.findViewById(R.id.bookmarkClickRL);
        mcqoptionsLL = (LinearLayout) view.findViewById(R.id.mcqoptions);
        submitanswerLL = (LinearLayout) view.findViewById(R.id.submitanswerLL);
        noteMCQTV = (TextView) view.findViewById(R.id.noteMCQTV);
        submitanswerBtn = (Button) view.findViewById(R.id.submitanswerBtn);


        articleDescLL = view.findViewById(R.id.articleDescLL);

        articleTitleTV = view.findViewById(R.id.articleTitle);
        articleTV = view.findViewById(R.id.article_tv);

        detailDate = view.findViewById(R.id.ibt_dd_detail_date);
        detailTitle = view.findViewById(R.id.ibt_dd_detail_title);
        articleDetailDescTV = view.findViewById(R.id.article_detail_desc);

        rl_answer = view.findViewById(R.id.rl_answer);
        answerCountTV = view.findViewById(R.id.tv_answer);
        quizTypeLL = view.findViewById(R.id.quizTypeLL);

        startQuizBtn = view.findViewById(R.id.startQuizBtn);
        sitingArrange = view.findViewById(R.id.sitingArrange);
        quizcoinsTV = view.findViewById(R.id.quizcoinsTV);
        quesTimeTV = view.findViewById(R.id.quesTimeTV);

        // downloadPost and bindPost both hand this same listener to observeProgress.
        savedofflineListener = this;
        LinearLayoutList = new ArrayList<>();

        // Stretches the download progress bar vertically by half again.
        downloadprogessPB.setScaleY(1.5f);

        video = new Video();
    }

    /**
     * Makes the first occurrence of textToClick in the view's current text clickable and switches
     * on link movement so taps reach the span. textToClick must occur in the text: indexOf returns
     * -1 otherwise, and setSpan then gets an invalid range. Existing spans in the text are kept by
     * SpannableString.
     */
    public void setClickableText(TextView tv, String textToClick, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(tv.getText());
        // Read More callers pass a plain String built with toString(), so this ClickableSpan is
        // the only styling the link text has.
        int startIndexOfLink = tv.getText().toString().indexOf(textToClick);
        ss.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + textToClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Adds one chip for a tagged person with its delete icon hidden; tapping the chip opens that
     * person's profile.
     */
    public void addTaggedPerson(People taggedpeople) {
        final People person = taggedpeople;
        View taggedPeopleView = View.inflate(activity, R.layout.single_textview_people_tag, null);
        TextView personnameTV = (TextView) taggedPeopleView.findViewById(R.id.nameTV);
        ImageView deleteIV = (ImageView) taggedPeopleView.findViewById(R.id.deleteIV);
        deleteIV.setVisibility(View.GONE);
        personnameTV.setText(taggedpeople.getName());
        taggedPeopleView.setTag(taggedpeople);
        taggedPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                AppUtils.openUserProfile(activity, person.getId(), false);
            }
        });
        taggedpeopleFL.addView(taggedPeopleView);
    }

    /**
     * Sets the click handlers for one post. Each handler captures this post as originalResponse,
     * so a later tap acts on the post the view was bound with even if CurrentFeed has changed
     * since. The like and share handlers copy it back into CurrentFeed before anything reads
     * CurrentFeed.
     */
    public void setupClickListeners(PostResponse post) {
        final PostResponse originalResponse = post;

        View.OnClickListener openLikes = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same one-second debounce as the other handlers, through the shared
                // AppConstants.lastSyncTime.
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                // A like count of "0" shows a toast instead of opening the like list.
                if (!originalResponse.getLikes().equals("0")) {
                    Intent it = new Intent(activity, PostActivity.class);
                    it.putExtra("frag_type", "like_list");
                    it.putExtra("post_id", originalResponse.getId());
                    activity.startActivity(it);
                } else {
                    Toast.makeText(activity, "No likes found", Toast.LENGTH_SHORT).show();
                }
            }
        };

        View.OnClickListener likeaction = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                // The button stays disabled until onSuccess or onError for the like or unlike key
                // enables it again, so a second request cannot start while one is pending.
                LikeClickRL.setEnabled(false);
                CurrentFeed = originalResponse;

                // The change is drawn before the request is sent. Example: a liked post with 5
                // likes shows 4 and the default icon at once, and a failed request puts the 5
                // back.
                if (originalResponse.isLiked()) {
                    updateLikes(originalResponse, 0);
                    networkCall.callApi(DISLIKE_POST, false);
                } else {
                    updateLikes(originalResponse, 1);
                    networkCall.callApi(LIKE_POST, false);
                }
            }
        };
        // Share first points CurrentFeed at this post, because shareFeedLink names CurrentFeed's
        // owner in the shared text.
        View.OnClickListener shareaction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                CurrentFeed = originalResponse;
                shareFeedLink(originalResponse.getId(), activity);
            }
        };

        // Comment, answer and comment-count taps. Inside PostActivity they focus the comment box
        // of its CommonFragment; elsewhere a user with no mobile number goes to the verification
        // login, and anyone else opens the post in comment mode. The cast assumes PostActivity's
        // container holds a CommonFragment.
        View.OnClickListener intentaction = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();

                if (activity instanceof PostActivity) {
                    CommonFragment commonFragment = (CommonFragment) ((PostActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    commonFragment.focusCommentInput();
                } else {
                    // The stored user's mobile number is trimmed before the emptiness check, so a
                    // number made of spaces counts as missing.
                    if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getMobile().trim())) {
                        AppUtils.openLoginScreen(activity, "mobileverification", 0);
                    } else {
                        AppUtils.openPost(activity, originalResponse, "comment");
                    }
                }
            }
        };

        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                // A post state of "1" asks QuizWebView for the result view; any other state,
                // including "0", sends "0".
                quizState = originalResponse.getState().equals("1") ? "1" : "0";
                networkCall.callApi(GET_TEST_SERIES_WITH_ID, false);
            }
        });

        LikeClickRL.setOnClickListener(likeaction);
        likeTV.setOnClickListener(openLikes);
        commentClickRL.setOnClickListener(intentaction);
        ShareClickRL.setOnClickListener(shareaction);

        commentTV.setOnClickListener(intentaction);
        rl_answer.setOnClickListener(intentaction);
        answerCountTV.setOnClickListener(intentaction);

        // Document tap. On Android 6 (API 23) and later the storage permissions are checked first:
        // while they are missing the post is stored under "Feeds" in preferences. Once granted, a
        // stored post is downloaded and removed from preferences, otherwise this post is
        // downloaded. Older versions download directly, and any exception is printed and ignored.
        rowDocImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                try {
                    // Recording the target and the view lets triggerPendingClick repeat this tap
                    // later.
                    pendingClickTarget = 1;
                    docImageIV = rowDocImageIV;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        myPermissionConstantsArrayList = new ArrayList<>();
                        myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
                        myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);

                        // Without permission the post is kept until the permission result arrives
                        if (!PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, 123)) {
                            AppUtils.getPreferences((Context) activity).put("Feeds", originalResponse);
                        } else {
                            // A post stored by an earlier tap takes priority over the one tapped
                            // now.
                            if (AppUtils.getPreferences((Context) activity).get("Feeds") != null) {
                                PostResponse postResponse = (PostResponse) AppUtils.getPreferences((Context) activity).get("Feeds");
                                AppUtils.downloadFile(activity, postResponse.getPost_data().getPost_file().get(0));
                                AppUtils.getPreferences((Context) activity).remove("Feeds");
                            } else {
                                AppUtils.downloadFile(activity, originalResponse.getPost_data().getPost_file().get(0));
                            }
                        }
                    } else {
                        AppUtils.downloadFile(activity, originalResponse.getPost_data().getPost_file().get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Posts with a post_type open the owner's profile; posts without one show their title and
        // description instead. AppConstants.sessionId is set to "true" except when a profile opens
        // from ProfileActivity.
        nameTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();

                if (originalResponse.getPost_type() != null) {
                    if (!(activity instanceof ProfileActivity)) {
                        AppConstants.sessionId = "true";
                    }
                    AppUtils.openUserProfile(activity, originalResponse.getUser_id(), false);
                } else {
                    AppConstants.sessionId = "true";
                    AppUtils.showPostInfo(activity, originalResponse.getTitle(), originalResponse.getDescription());
                }
            }
        });

        // The profile picture area opens the owner's profile, with the same sessionId rule as the
        // name.
        imageRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                if (!(activity instanceof ProfileActivity)) {
                    AppConstants.sessionId = "true";
                }
                AppUtils.openUserProfile(activity, originalResponse.getUser_id(), false);
            }
        });

        // Same permission flow as the document tap, but it downloads through downloadPost and
        // works on CurrentFeed instead of the captured post.
        rowDownloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                try {

                    pendingClickTarget = 2;
                    downloadIV = rowDownloadIV;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        myPermissionConstantsArrayList = new ArrayList<>();
                        myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
                        myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);

                        // While permission is missing CurrentFeed is stored under "Feeds", the
                        // same key the document tap uses.
                        if (!PermissionUtils.checkAndRequestPermissions(activity, myPermissionConstantsArrayList, 123)) {
                            AppUtils.getPreferences((Context) activity).put("Feeds", CurrentFeed);
                        } else {
                            if (AppUtils.getPreferences((Context) activity).get("Feeds") != null) {
                                PostResponse postResponse = (PostResponse) AppUtils.getPreferences((Context) activity).get("Feeds");
                                downloadPost(postResponse);
                                AppUtils.getPreferences((Context) activity).remove("Feeds");
                            } else {
                                downloadPost(CurrentFeed);
                            }
                        }
                    } else {
                        downloadPost(CurrentFeed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Asks for confirmation before the stored download is removed and the row reset.
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                showDeleteConfirm(originalResponse, activity, "Delete Download", "Are you sure you want to delete the download?");
            }
        });

        // Opens the post in comment mode, setting sessionId to "true" unless the host is
        // PostActivity.
        articleIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!(activity instanceof PostActivity)) {
                    AppConstants.sessionId = "true";
                }
                AppUtils.openPost(activity, originalResponse, "comment");
            }
        });

        // Video tap. Posts of type user_post_type_video are fetched by id, and the
        // GET_SINGLE_VIDEO_DATA handler plays them. Other posts whose text type is not
        // "youtube_text" check for an offline copy. YouTube text posts do nothing here.
        video_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                if (originalResponse.getPost_type().equals("user_post_type_video")) {
                    videoId = originalResponse.getVideo_id();
                    // The video is looked up once; its handler in onSuccess plays it by type and
                    // counts the view.
                    networkCall.callApi(GET_SINGLE_VIDEO_DATA, true);
                } else if (!originalResponse.getPost_data().getPost_text_type().equals("youtube_text")) {
                    // The offline lookup uses the post id both as item id and as the final
                    // argument, under the "Feeds" category that downloadPost and onComplete also
                    // use.
                    offlineData data = OfflineDownloadManager.findOfflineData(originalResponse.getId(), "Feeds", activity, originalResponse.getId());
                    if (data != null && data.getRequestInfo() == null) {
                        ApiUtils.attachRequestInfo(data, OfflineDownloadManager.getDownloader());
                    }
                    if (data == null) {
                        video_url = originalResponse.getPost_data().getPost_file().get(0).getFile_info();
                    } else {
                        // A finished download plays from the app's files directory and stops here.
                        if (data.getRequestInfo() != null && data.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {
                            AppUtils.playVideo(activity, activity.getFilesDir() + "/" + data.getLink(), "stream");
                            return;
                        }
                        // Only a running or queued download gets past this check and streams the
                        // first file's file_info from FANWALL_VIDEO_URL; paused, failed or
                        // record-less states return without playing.
                        if (data.getRequestInfo() == null
                                || data.getRequestInfo().getStatus() != Fetch.STATUS_DOWNLOADING && data.getRequestInfo().getStatus() != Fetch.STATUS_QUEUED) {
                            return;
                        }
                        video_url = originalResponse.getPost_data().getPost_file().get(0).getFile_info();
                    }
                    AppUtils.playVideo(activity, FANWALL_VIDEO_URL + video_url, "stream");
                }
            }
        });
    }

    //Call this method to rebuild Complete Post.
    public void bindPost(PostResponse post, int type) {

        // type chooses the body layout: 1 builds MCQ options, 2 a text post that may carry a
        // YouTube link, 13 a quiz card and 14 a subtitle with the title as the name. Other values
        // add no body. Before the body come, in order, media, tagged people, badges, category,
        // tag, the options button and the owner header with likes and comments. Views are reused
        // between posts, so branches set visibility in both directions where a section can appear
        // or disappear.
        CurrentFeed = post;
        setupClickListeners(post);

        PostResponse.PostData post_data = post.getPost_data();
        // The media block runs only for posts with post data and at least one file, or of the
        // video type. Everything else goes to the else branch, which hides all media and still
        // handles article-like posts without files.
        if (post_data != null && (post.getPost_data().getPost_file().size() > 0 || post.getPost_type().equals("user_post_type_video"))) {
            // Article, current affair and vocab posts show the display picture and the headline.
            // Inside a CommonFragment they use the detail layout with a "posted by" date;
            // elsewhere the headline goes into descriptionTV.
            if (post.getPost_type().equals("user_post_type_article") || post.getPost_type().equals("user_post_type_current_affair") || post.getPost_type().equals("user_post_type_vocab")) {

                // Posted so that loadImage runs after articleIV has been laid out and has a width.
                articleIV.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(articleIV, post.getDisplay_picture());
                    }
                });

                if (post.getPost_type().equals("user_post_type_doubt")) {
                    rl_answer.setVisibility(View.VISIBLE);
                } else {
                    rl_answer.setVisibility(View.GONE);
                }
                // Any host fragment other than CommonFragment, including none, shows the headline
                // in descriptionTV.
                if (!(fragment instanceof CommonFragment)) {
                    if (descriptionTV.getVisibility() == View.GONE) {
                        descriptionTV.setVisibility(View.VISIBLE);
                    }
                    descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sub_heading_text_size));
                    descriptionTV.setText(post.getPost_headline());
                } else {
                    descriptionTV.setVisibility(View.GONE);
                    articleDescLL.setVisibility(View.VISIBLE);
                    articleTV.setText(R.string.click_here);

                    if (!(activity instanceof PostActivity)) {
                        // Outside PostActivity an article text longer than Feed_Description_Length
                        // is cut, and Read More replaces it with the full text rendered as HTML.
                        if (post.getPost_data().getText().length() > Feed_Description_Length) {
                            String text = post.getPost_data().getText().substring(0, Feed_Description_Length);
                            text = text + "...";
                            articleDetailDescTV.setText(ApiUtils.newBuilder(text).append((Object) Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")).toString());
                            articleDetailDescTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text_size));

                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {
                                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                                        return;
                                    }
                                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                                    articleDetailDescTV.setText(Html.fromHtml(post.getPost_data().getText()));
                                }
                            };
                            setClickableText(articleDetailDescTV, "Read More", clickableSpan);

                        }

                    }
                    detailTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sub_heading_text_size));
                    // Flag 1 is DateUtils.FORMAT_SHOW_TIME. creation_time must be a string of
                    // epoch milliseconds, or Long.parseLong throws.
                    detailDate.setText(new StringBuilder().append(activity.getResources().getString(R.string.postedby)).append(" ")
                            .append(DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), 1)).toString());

                    detailTitle.setText(post.getPost_headline());
                }
                articleIV.setVisibility(View.VISIBLE);
            } else {
                // Only the first file's type picks the layout: image, video or one of the document
                // types.
                if (post.getPost_data().getPost_file().size() > 0
                        && post.getPost_data().getPost_file().get(0).getFile_type().equals("image")) {
                    view_pagerRL.setVisibility(View.VISIBLE);
                    mn_videoplayer.setVisibility(View.GONE);
                    docRL.setVisibility(View.GONE);
                    // The gallery shows every file of the post, not only the first.
                    imageArrayList = post.getPost_data().getPost_file();
                    setupGallery();

                } else if ((post.getPost_data().getPost_file().size() > 0
                        && post.getPost_data().getPost_file().get(0).getFile_type().equals("video")) || post.getPost_type().equals("user_post_type_video")) {

                    mn_videoplayer.setVisibility(View.VISIBLE);
                    view_pagerRL.setVisibility(View.GONE);
                    docRL.setVisibility(View.GONE);
                    actionsRL.setVisibility(View.GONE);
                    // Download controls are offered only for video files whose text type is set
                    // and is not "youtube_text". The state of any existing download record then
                    // decides which controls show.
                    if (!TextUtils.isEmpty(post.getPost_data().getPost_text_type())
                            && !post.getPost_data().getPost_text_type().equals("youtube_text")) {
                        actionsRL.setVisibility(View.VISIBLE);
                        offlineData data = OfflineDownloadManager.findOfflineData(post.getId(), "Feeds", activity, post.getId());
                        rowDownloadIV.setImageResource(R.mipmap.download_download);
                        // A record without RequestInfo gets it attached so its status can be read
                        // below.
                        if (data != null && data.getRequestInfo() == null) {
                            ApiUtils.attachRequestInfo(data, OfflineDownloadManager.getDownloader());
                        }
                        if (data != null && data.getRequestInfo() != null) {

                            // Download status codes: 900 pending, 901 running, 902 paused, 903 done, 904 failed
                            downloadprogessPB.setVisibility(data.getRequestInfo().getProgress() < 100 ? View.VISIBLE : View.GONE);
                            // Each status is checked together with its progress. Running, or
                            // queued below 100, keeps watching progress; done at 100 shows the
                            // downloaded text; paused below 100 shows the bar at its value; error
                            // below 100 offers the reload icon. Any other combination keeps what
                            // was set above.
                            if (data.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || (data.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED && data.getRequestInfo().getProgress() < 100)) {
                                rowDownloadIV.setVisibility(View.GONE);
                                deleteIV.setVisibility(View.VISIBLE);
                                OfflineDownloadManager.getInstance().observeProgress(data.getDownloadid(), savedofflineListener);
                            } else if (data.getRequestInfo().getStatus() == Fetch.STATUS_DONE && data.getRequestInfo().getProgress() == 100) {
                                messageTV.setText(R.string.downloaded_offline);
                                rowDownloadIV.setVisibility(View.GONE);
                                deleteIV.setVisibility(View.VISIBLE);

                            } else if (data.getRequestInfo().getStatus() == Fetch.STATUS_PAUSED && data.getRequestInfo().getProgress() < 100) {
                                downloadprogessPB.setVisibility(View.VISIBLE);
                                downloadprogessPB.setProgress(data.getRequestInfo().getProgress());
                                deleteIV.setVisibility(View.VISIBLE);
                                rowDownloadIV.setVisibility(View.GONE);
                                rowDownloadIV.setImageResource(R.mipmap.download_pause);
                                messageTV.setText(R.string.download_pasued);
                            } else if (data.getRequestInfo().getStatus() == Fetch.STATUS_ERROR && data.getRequestInfo().getProgress() < 100) {
                                messageTV.setText(R.string.error_in_downloading);
                                deleteIV.setVisibility(View.VISIBLE);
                                rowDownloadIV.setVisibility(View.VISIBLE);
                                rowDownloadIV.setImageResource(R.mipmap.download_reload);
                            }
                            // In this branch RequestInfo is non-null, so the message always ends
                            // up visible.
                            messageTV.setVisibility(data.getRequestInfo() != null ? View.VISIBLE : View.INVISIBLE);
                        } else if (post.getPost_type().equals("user_post_type_video")) {
                            actionsRL.setVisibility(View.GONE);
                        } else {
                            // Any other video file without a record keeps the row but hides the
                            // download icon.
                            rowDownloadIV.setVisibility(View.GONE);
                            rowDownloadIV.setImageResource(R.mipmap.download_download);
                        }
                    }
                    // Thumbnails come from the first file when there is one, otherwise from the
                    // post's display picture.
                    if (post.getPost_data().getPost_file().size() > 0) {

                        // A link already on the storage host is used as the thumbnail. Otherwise
                        // the name is built from file_info: "lesson1.mp4" gives
                        // VIDEO_THUMBNAIL_URL followed by "lesson1.png". split takes a regular
                        // expression, so the "." in ".mp4" matches any character.
                        if (post.getPost_data().getPost_file().get(0).getLink().contains("https://s3.ap-south-1.amazonaws.com/")) {
                            Ion
                                    .with(video_image)
                                    .placeholder(R.drawable.landscape_placeholder)
                                    .load(post.getPost_data().getPost_file().get(0).getLink());
                        } else {
                            Ion
                                    .with(video_image)
                                    .placeholder(R.drawable.landscape_placeholder)
                                    .load(ApiUtils.concat(ApiUtils.newBuilder(VIDEO_THUMBNAIL_URL), post.getPost_data().getPost_file().get(0).getFile_info().split(".mp4")[0], ".png"));
                        }

                    } else {
                        // A video post with no file shows its display picture, keeping the
                        // placeholder when the load fails.
                        Ion.with(activity).load(post.getDisplay_picture())
                                .withBitmap()
                                .placeholder(R.drawable.landscape_placeholder)
                                .error(R.drawable.landscape_placeholder)
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception exception, Bitmap result) {
                                        if (exception == null && result != null) {
                                            video_image.setImageBitmap(result);
                                        }
                                    }
                                });
                    }

                    video_image.setScaleType(ImageView.ScaleType.FIT_XY);


                } else if (post.getPost_data().getPost_file().size() > 0 &&
                        (post.getPost_data().getPost_file().get(0).getFile_type().equals("pdf")
                                || post.getPost_data().getPost_file().get(0).getFile_type().equals("doc")
                                || post.getPost_data().getPost_file().get(0).getFile_type().equals("xls"))) {
                    // Document files show their file_info as the name and an icon for pdf, doc or
                    // xls.
                    mn_videoplayer.setVisibility(View.GONE);
                    view_pagerRL.setVisibility(View.GONE);
                    docRL.setVisibility(View.VISIBLE);
                    if (post.getPost_data().getPost_file().get(0).getFile_type().equals("pdf")) {
                        doc_nameTV.setText(post.getPost_data().getPost_file().get(0).getFile_info());
                        rowDocImageIV.setImageResource(R.mipmap.pdf_download);

                    } else if (post.getPost_data().getPost_file().get(0).getFile_type().equals("doc")) {
                        doc_nameTV.setText(post.getPost_data().getPost_file().get(0).getFile_info());
                        rowDocImageIV.setImageResource(R.mipmap.doc_download);

                    } else if (post.getPost_data().getPost_file().get(0).getFile_type().equals("xls")) {
                        doc_nameTV.setText(post.getPost_data().getPost_file().get(0).getFile_info());
                        rowDocImageIV.setImageResource(R.mipmap.xls_download);

                    }
                }

            }

        } else {
            // No media: all media sections and the article image are hidden first.
            mn_videoplayer.setVisibility(View.GONE);
            view_pagerRL.setVisibility(View.GONE);
            docRL.setVisibility(View.GONE);
            articleIV.setVisibility(View.GONE);
            // Article-like posts and doubts without files still show the display picture. Doubts
            // also show the answer count, for example comments "4" gives "Answer ( 4 )".
            if (post.getPost_type() != null && (post.getPost_type().equals("user_post_type_article") || post.getPost_type().equals("user_post_type_current_affair") || post.getPost_type().equals("user_post_type_vocab") || post.getPost_type().equals("user_post_type_doubt"))) {
                articleIV.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(articleIV, post.getDisplay_picture());
                    }
                });

                if (post.getPost_type().equals("user_post_type_doubt")) {
                    rl_answer.setVisibility(View.VISIBLE);
                    answerCountTV.setText(ApiUtils.newBuilder("Answer ( ").append(post.getComments()).append(" )").toString());
                } else {
                    rl_answer.setVisibility(View.GONE);
                }
                if (!(fragment instanceof CommonFragment)) {
                    if (descriptionTV.getVisibility() == View.GONE) {
                        descriptionTV.setVisibility(View.VISIBLE);
                    }

                    descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp12));
                    descriptionTV.setText(post.getPost_headline());
                } else {
                    descriptionTV.setVisibility(View.GONE);
                    articleDescLL.setVisibility(View.VISIBLE);
                    if (!(activity instanceof PostActivity)) {
                        // Same cut at Feed_Description_Length as above.
                        if (post.getPost_data().getText().length() > Feed_Description_Length) {
                            String text = post.getPost_data().getText().substring(0, Feed_Description_Length);
                            text = text + "...";
                            articleDetailDescTV.setText(ApiUtils.newBuilder(text).append((Object) Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")).toString());
                            articleDetailDescTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text_size));

                            // Here Read More opens the post in PostActivity instead of expanding
                            // the text in place.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {
                                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                                        return;
                                    }
                                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                                    Intent it = new Intent(activity, PostActivity.class);
                                    it.putExtra("frag_type", "comment");
                                    it.putExtra("post", post);
                                    activity.startActivity(it);
                                }
                            };
                            setClickableText(articleDetailDescTV, "Read More", clickableSpan);

                        }
                    }
                    detailTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sub_heading_text_size));
                    detailDate.setText(new StringBuilder().append(activity.getResources().getString(R.string.postedby)).append(" ")
                            .append(DateUtils.formatDateTime(activity, Long.parseLong(post.getCreation_time()), 1)).toString());

                    detailTitle.setText(post.getPost_headline());
                }
                articleIV.setVisibility(View.VISIBLE);
            }
        }

        // Chips from a previous binding are removed first. A user with a non-empty
        // getDams_tokken() sees every tagged person; others see all except the entry with id "72",
        // and the row hides when that leaves none.
        if (post.getTagged_people() != null && post.getTagged_people().size() > 0) {
            taggedpeopleLL.setVisibility(View.VISIBLE);
            if (taggedpeopleFL.getChildCount() > 0)
                taggedpeopleFL.removeAllViews();
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                for (People tagged : post.getTagged_people()) {
                    addTaggedPerson(tagged);
                }
            } else {
                int shownTagCount = 0;
                for (People tagged : post.getTagged_people()) {
                    // Example: tagged ids "72" and "15" show one chip for a user without the token
                    // and two chips for a user with it.
                    if (!tagged.getId().equals("72")) {
                        addTaggedPerson(tagged);
                        shownTagCount = shownTagCount + 1;
                    }
                }
                if (shownTagCount == 0) {
                    taggedpeopleLL.setVisibility(View.GONE);
                }
            }
        } else {
            taggedpeopleLL.setVisibility(View.GONE);
        }

        // The expert badge wins over the mentor badge; a user who is neither has the badge hidden.
        // Posts without a post_type leave the badge as it was.
        if (post.getPost_type() != null) {
            if (!TextUtils.isEmpty(post.getPost_owner_info().getIs_expert())
                    && post.getPost_owner_info().getIs_expert().equals("1")) {
                specialisationTV.setText(activity.getResources().getString(R.string.expert));
                specialisationTV.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(post.getPost_owner_info().getIs_mentor())
                    || !post.getPost_owner_info().getIs_mentor().equals("1")) {
                specialisationTV.setVisibility(View.GONE);
            } else {
                specialisationTV.setText(activity.getResources().getString(R.string.mentor));
                specialisationTV.setVisibility(View.VISIBLE);
            }
        }

        //Set Category tag
        if (post.getPost_type() != null) {
            // A non-empty location is shown trimmed as the category.
            if (!TextUtils.isEmpty(post.getLocation())) {
                categoryTV.setText(post.getLocation().trim());
                categoryLL.setVisibility(View.VISIBLE);
            } else {
                categoryLL.setVisibility(View.GONE);
            }
        }

        //Set Post Tag
        if (TextUtils.isEmpty(post.getPost_tag())) {
            tagTV.setVisibility(View.GONE);
            tagLL.setVisibility(View.GONE);
        } else {
            tagLL.setVisibility(View.VISIBLE);
            tagTV.setText(post.getPost_tag());
        }

        // The options button is always made visible again, since a reused view may have hidden it.
        if (optionTV.getVisibility() == View.GONE) {
            optionTV.setVisibility(View.VISIBLE);
        }

        // The options tap points CurrentFeed at this post and gives report reasons a fresh list
        // before the menu opens.
        optionTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                CurrentFeed = post;
                report_reasonsArrayList = new ArrayList<>();

                // Menu type: 1 = own post, +2 = mentor, +4 = expert
                int type = 0;
                // Posts without a post_type keep type 0. Example: a mentor viewing their own post
                // gets 1 + 2 = 3.
                if (post.getPost_type() != null) {

                    if (ApiUtils.isCurrentUser(post.getUser_id())) {
                        type = 1;
                    }
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_mentor()) && AppPreferences.getInstance().getUser().getIs_mentor().equals("1")) {
                        type = type + 2;
                    }
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_expert()) && AppPreferences.getInstance().getUser().getIs_expert().equals("1")) {
                        type = type + 4;
                    }
                }
                showPostMenu(view, type);
            }
        });

        if (post.getPost_type() != null) {
            // The formatted name is written back into the post, so later reads such as
            // shareFeedLink see it.
            post.getPost_owner_info().setName(AppUtils.formatName(post.getPost_owner_info().getName()));

            // A picture URL loads into the round image, falling back to the default picture when
            // no bitmap comes back. Without a URL, a letter avatar from AppUtils.createAvatar is
            // shown, or the default picture when that returns null.
            if (!TextUtils.isEmpty(post.getPost_owner_info().getProfile_picture())) {

                profilepicIV.setVisibility(View.VISIBLE);
                profilepicIVText.setVisibility(View.GONE);
                iv_check_alphabat.setVisibility(View.VISIBLE);
                iv_check_alphabat_text.setVisibility(View.GONE);
                Ion.with(profilepicIV.getContext()).load(post.getPost_owner_info().getProfile_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap result) {
                        if (result != null) {
                            profilepicIV.setImageBitmap(result);
                        } else {
                            profilepicIV.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            } else {

                // The avatar and the plain image swap visibility together with their matching
                // check icons.
                TextDrawable builder = AppUtils.createAvatar(post.getPost_owner_info().getName(), activity, post.getPost_owner_info().getId());

                if (builder != null) {
                    profilepicIV.setVisibility(View.GONE);
                    profilepicIVText.setVisibility(View.VISIBLE);
                    iv_check_alphabat.setVisibility(View.GONE);
                    iv_check_alphabat_text.setVisibility(View.VISIBLE);
                    profilepicIVText.setImageDrawable(builder);
                } else {
                    profilepicIV.setVisibility(View.VISIBLE);
                    profilepicIVText.setVisibility(View.GONE);
                    iv_check_alphabat.setVisibility(View.VISIBLE);
                    iv_check_alphabat_text.setVisibility(View.GONE);
                    profilepicIV.setImageResource(R.mipmap.default_pic);
                }
            }

            // Mode 2 redraws likes from the post's current state without changing the count.
            updateLikes(post, 2);
            updateComments(post);

            // The bookmark button is drawn from is_bookmarked using the "saved" and "save" string
            // resources.
            if (post.is_bookmarked()) {
                ((ImageView) BookmarkClickRL.getChildAt(0)).setImageResource(R.mipmap.ribbon_blue);
                ((TextView) BookmarkClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.blue));
                ((TextView) BookmarkClickRL.getChildAt(1)).setText(activity.getResources().getString(R.string.saved));
            } else {
                ((ImageView) BookmarkClickRL.getChildAt(0)).setImageResource(R.mipmap.ribbon);
                ((TextView) BookmarkClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.black));
                ((TextView) BookmarkClickRL.getChildAt(1)).setText(activity.getResources().getString(R.string.save));
            }
            // The name is wrapped in bold tags and rendered through Html.fromHtml.
            String boldName = "<b>" + post.getPost_owner_info().getName() + "</b>";
            nameTV.setText(Html.fromHtml(boldName));

            descriptionTV.setLinksClickable(true);
            descriptionTV.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml with a mode flag needs API 24 (N); older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                descriptionTV.setText(Html.fromHtml("<p>" + post.getPost_data().getText() + "</p>"
                        , Html.FROM_HTML_MODE_COMPACT));
            else
                descriptionTV.setText(Html.fromHtml("<p>" + post.getPost_data().getText() + "</p>"));

            // The length check uses the rendered plain text, so HTML tags do not count toward the
            // limit. Read More puts back that plain text, which no longer carries the links or
            // formatting of the HTML.
            final String finalDescription = descriptionTV.getText().toString();
            if (!(activity instanceof PostActivity) && finalDescription.length() > Feed_Description_Length) {
                String text = finalDescription.substring(0, Feed_Description_Length);
                text = text + "...";
                descriptionTV.setText(ApiUtils.newBuilder(text).append((Object) Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")).toString());
                descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text_size));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                            return;
                        }
                        AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                        descriptionTV.setText(finalDescription);
                    }
                };
                setClickableText(descriptionTV, "Read More", clickableSpan);
            } else {
                descriptionTV.setText(finalDescription);
            }


            // Creation time as relative text, with "0 minutes ago" shown as "Just Now". Example: a
            // post made three hours ago shows "3 hours ago". creation_time must parse as a long.
            CharSequence createTime = DateUtils.getRelativeTimeSpanString(Long.parseLong(post.getCreation_time())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(post.getCreation_time()));

            timeTV.setText(createTime);
            timeTV.setVisibility(View.VISIBLE);

        } else {
            // Posts without a post_type hide the header, action, data and time views.
            actionUserRl.setVisibility(View.GONE);
            postDataRL.setVisibility(View.GONE);
            imageRL.setVisibility(View.GONE);
            timeTV.setVisibility(View.GONE);
        }

        // Only the MCQ branch can set this; other layouts leave it false.
        boolean userAnswered = false;

        // MCQ layout: old option rows, the option list and the coins message are cleared first
        // because the view is reused. The submit row and note are hidden whether or not the user
        // has answered.
        if (type == 1) {

            mcqoptionsLL.removeAllViews();
            congratsCoinsTextTV.setVisibility(View.GONE);
            LinearLayoutList.clear();
            // A non-empty answer_given_by_user marks the options as answered, which switches
            // createOptionView to poll bars.
            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_given_by_user())) {
                submitanswerLL.setVisibility(View.GONE);
                noteMCQTV.setVisibility(View.GONE);
                userAnswered = true;
            } else {
                submitanswerLL.setVisibility(View.GONE);
                noteMCQTV.setVisibility(View.GONE);
                userAnswered = false;
            }
            descriptionTV.setText(ApiUtils.newBuilder("").append(post.getPost_data().getQuestion()).toString());
            descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text_size));

            coinsLL.setVisibility(View.VISIBLE);
            attemptTV.setVisibility(View.VISIBLE);
            likes_dot_attempt.setVisibility(View.VISIBLE);

            // The attempt label uses the singular string for "0" and "1" and the plural otherwise,
            // for example "3" plus the plural "attempts" string.
            if (!TextUtils.isEmpty(post.getPost_data().getMcq_attempt())) {

                // The count is compared as a string, so a value such as "01" takes the plural.
                if (post.getPost_data().getMcq_attempt().equals("0") || post.getPost_data().getMcq_attempt().equals("1")) {
                    attemptTV.setText(String.format("%s %s", post.getPost_data().getMcq_attempt(), activity.getString(R.string.attempt)));

                } else {
                    attemptTV.setText(String.format("%s %s", post.getPost_data().getMcq_attempt(), activity.getString(R.string.attempts)));
                }
            }
            // Coins get a "+" prefix, for example "+10".
            coinsTV.setText(String.format("%s%s", "+", post.getPost_data().getMcq_coins()));


            // Options are added in order A to E, each only when its text is non-empty, and each
            // with its own vote value from getMcq_voting.
            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_one())) {
                mcqoptionsLL.addView(createOptionView("A", post.getPost_data().getAnswer_one(), post.getPost_data(), post.getPost_data().getMcq_coins(), post.getPost_data().getMcq_voting().getAnswer_one(), userAnswered, post.getPost_data().getRight_answer(), post.getPost_data().getAnswer_given_by_user()));
            }
            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_two())) {
                mcqoptionsLL.addView(createOptionView("B", post.getPost_data().getAnswer_two(), post.getPost_data(), post.getPost_data().getMcq_coins(), post.getPost_data().getMcq_voting().getAnswer_two(), userAnswered, post.getPost_data().getRight_answer(), post.getPost_data().getAnswer_given_by_user()));
            }
            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_three())) {
                mcqoptionsLL.addView(createOptionView("C", post.getPost_data().getAnswer_three(), post.getPost_data(), post.getPost_data().getMcq_coins(), post.getPost_data().getMcq_voting().getAnswer_three(), userAnswered, post.getPost_data().getRight_answer(), post.getPost_data().getAnswer_given_by_user()));
            }
            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_four())) {
                mcqoptionsLL.addView(createOptionView("D", post.getPost_data().getAnswer_four(), post.getPost_data(), post.getPost_data().getMcq_coins(), post.getPost_data().getMcq_voting().getAnswer_four(), userAnswered, post.getPost_data().getRight_answer(), post.getPost_data().getAnswer_given_by_user()));
            }

            if (!TextUtils.isEmpty(post.getPost_data().getAnswer_five())) {
                mcqoptionsLL.addView(createOptionView("E", post.getPost_data().getAnswer_five(), post.getPost_data(), post.getPost_data().getMcq_coins(), post.getPost_data().getMcq_voting().getAnswer_five(), userAnswered, post.getPost_data().getRight_answer(), post.getPost_data().getAnswer_given_by_user()));
            }

        } else if (type == 2) {
            // Text layout: the MCQ options are hidden.
            mcqoptionsLL.setVisibility(View.GONE);

            String article_text = post.getPost_data().getText();

            // YouTube text shows the video area without download actions, with a thumbnail from
            // the YouTube image host when AppUtils.extractYoutubeId finds an id.
            if (post.getPost_data().getPost_text_type().equals("youtube_text")) {
                actionsRL.setVisibility(View.GONE);
                mn_videoplayer.setVisibility(View.VISIBLE);
                view_pagerRL.setVisibility(View.GONE);
                docRL.setVisibility(View.GONE);


                // A null id leaves video_image showing whatever it held before.
                String youtube_ID = AppUtils.extractYoutubeId(article_text);
                if (youtube_ID != null) {
                    String concat = ApiUtils.concat("http://img.youtube.com/vi/", youtube_ID, "/0.jpg");
                    Ion
                            .with(activity)
                            .load(concat)
                            .intoImageView(video_image);
                }
                video_image.setScaleType(ImageView.ScaleType.FIT_XY);

            }
            // The links are removed from the shown text, since a YouTube video is shown in the
            // video area above.
            String final_article_text = stripVideoLinks(article_text);
            descriptionTV.setTextIsSelectable(true);
            // Outside PostActivity a long text is cut and Read More opens the post in
            // PostActivity; shorter text is rendered as HTML.
            if (!(activity instanceof PostActivity) && final_article_text.length() > Feed_Description_Length) {

                String text = final_article_text.substring(0, Feed_Description_Length);
                text = text + "...";
                descriptionTV.setText(ApiUtils.newBuilder(text).append((Object) Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")).toString());
                descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text_size));

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                            return;
                        }
                        AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                        Intent it = new Intent(activity, PostActivity.class);
                        it.putExtra("frag_type", "comment");
                        it.putExtra("post", post);
                        activity.startActivity(it);
                    }
                };
                setClickableText(descriptionTV, "Read More", clickableSpan);

            } else {
                descriptionTV.setText(Html.fromHtml(final_article_text));
            }

        } else if (type == 13) {
            // Quiz card: the line reads "N questions | M minutes" from the string resources.
            // Example: 20 questions and 15 minutes give "20 … | 15 …".
            quizTypeLL.setVisibility(View.VISIBLE);

            quesTimeTV.setText(String.format("%s %s | %s %s", post.getQuiz_no_of_questions(), activity.getResources().getString(R.string.questions), post.getQuiz_time(), activity.getResources().getString(R.string.minutes)));

            sitingArrange.setText(!TextUtils.isEmpty(post.getPost_headline()) ? post.getPost_headline() : " ");
            // State "1" shows the results label and "0" the resume label; any other state keeps
            // the button's previous text.
            if (post.getState().equals("1")) {
                startQuizBtn.setText(activity.getResources().getString(R.string.view_results));

            } else if (post.getState().equals("0")) {
                startQuizBtn.setText(activity.getResources().getString(R.string.resume_quiz));
            }

            // The quiz card replaces the description.
            descriptionTV.setVisibility(View.GONE);
        } else if (type == 14) {
            // Layout 14 shows the subtitle as the description and the post title in bold in place
            // of the owner's name.
            descriptionTV.setText(post.getSub_title());
            descriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sub_heading_text_size));

            nameTV.setText(Html.fromHtml("<b>" + post.getTitle() + "</b>"));
        }
    }

    /**
     * Asks before deleting a download. "Yes" removes the offline record for the post under "Feeds"
     * and resets the row to the no-download look; "No" only closes the dialog. The parameters
     * shadow the fields of the same names.
     */
    public void showDeleteConfirm(PostResponse CurrentFeed, Activity activity, String title, String
            message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The same post id is passed twice, matching the arguments of
                        // findOfflineData and saveOfflineData.
                        OfflineDownloadManager.removeOfflineData(CurrentFeed.getId(), "Feeds", activity, CurrentFeed.getId());
                        rowDownloadIV.setVisibility(View.GONE);
                        rowDownloadIV.setImageResource(R.mipmap.download_download);
                        downloadprogessPB.setVisibility(View.GONE);
                        downloadprogessPB.setProgress(0);
                        messageTV.setVisibility(View.INVISIBLE);
                        deleteIV.setVisibility(View.GONE);
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called for a download observed by this object when it finishes. It saves the offline record
     * for CurrentFeed's first file under "Feeds" with the download id, which bindPost and the
     * video tap later find through findOfflineData.
     */
    @Override
    public void onComplete(RequestInfo info, long downloadid) {
        rowDownloadIV.setVisibility(View.GONE);
        deleteIV.setVisibility(View.VISIBLE);
        messageTV.setVisibility(View.VISIBLE);
        messageTV.setText(R.string.downloaded_offline);
        // The record stores the file's link, which playback later joins to the app's files
        // directory.
        OfflineDownloadManager.saveOfflineData(CurrentFeed.getId(), CurrentFeed.getPost_data().getPost_file().get(0).getLink(), activity, false, true, "Feeds", downloadid, CurrentFeed.getId());
        if (downloadprogessPB.getVisibility() != View.GONE) {
            downloadprogessPB.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the download status in the row. Queued shows pending; removed resets to the
     * no-download look; error offers reload and delete; downloading shows the percentage. Other
     * statuses only update the bar, and the bar value is set last for every status.
     */
    @Override
    public void onProgress(Integer progress, int status, long downloadid) {
        messageTV.setVisibility(View.VISIBLE);
        downloadprogessPB.setVisibility(View.VISIBLE);
        // Queued keeps the delete icon so a pending download can be cancelled from the row.
        if (status == Fetch.STATUS_QUEUED) {
            rowDownloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.download_pending);
        } else if (status == Fetch.STATUS_REMOVED) {

            downloadprogessPB.setProgress(0);
            downloadprogessPB.setVisibility(View.GONE);

            rowDownloadIV.setVisibility(View.GONE);

            rowDownloadIV.setImageResource(R.mipmap.download_download);

            deleteIV.setVisibility(View.GONE);
            messageTV.setVisibility(View.INVISIBLE);
        } else if (status == Fetch.STATUS_ERROR) {
            rowDownloadIV.setImageResource(R.mipmap.download_reload);
            rowDownloadIV.setVisibility(View.VISIBLE);

            deleteIV.setVisibility(View.VISIBLE);
            messageTV.setText(R.string.error_in_downloading);
        } else if (status == Fetch.STATUS_DOWNLOADING) {
            rowDownloadIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
            // Example: progress 37 shows "Downloading...37%"; at 0 the pending text stays.
            if (progress > 0) {
                messageTV.setText("Downloading..." + progress + "%");
            } else {
                messageTV.setText(R.string.download_pending);
            }
        }
        // progress is an Integer and is unboxed here, so a null value would throw.
        downloadprogessPB.setProgress(progress);

    }

    /**
     * Builds a short dynamic link through Firebase Dynamic Links to the post id and shares it. The
     * loading dialog is dismissed when the task completes, whatever the outcome. On success the
     * subject and HTML body name CurrentFeed's owner, which is why the share handler sets
     * CurrentFeed first; on failure a toast asks the user to try again.
     */
    public void shareFeedLink(String getId, Activity activity) {

        // The deep link carries the post id as the postId query parameter.
        final String PROVIDER_URI_STRING = "https://app.example/?postId=" + getId;

        progress.show();
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(PROVIDER_URI_STRING))
                .setDomainUriPrefix("links.example")
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .build())
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.example.app")
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {

                        progress.dismiss();
                        // getResult is read only after isSuccessful, since it throws for a failed
                        // task.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            String html = String.format("<p>Let's refer the post by %s on LearnHub App.<a href=\"%s\">Click Here</a>!</p>", CurrentFeed.getPost_owner_info().getName(), shortLink.toString());
                            String stringSubject = ApiUtils.newBuilder("Let's refer the post by ")
                                    .append(CurrentFeed.getPost_owner_info().getName())
                                    .append(" on LearnHub. Click on Link : ").append(shortLink.toString()).toString();
                            AppUtils.shareText(activity, "LearnHub Post Reference", stringSubject, html);
                        } else {
                            progress.dismiss();
                            Toast.makeText(activity, "Link could not be generated please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Records the chosen report reason; the report submit refuses an empty one.
     */
    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * Opens PostActivity's post form with CurrentFeed as the "post" extra.
     */
    public void openEditPost() {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", "post_frag");
        intent.putExtra("post", CurrentFeed);
        activity.startActivity(intent);
    }

    /**
     * Shows the report dialog over the reasons in report_reasonsArrayList, at full width, and it
     * cannot be closed by an outside touch. The submit card carries the dialog's root view and the
     * dialog as tags under R.id keys, and the close icon carries the dialog; onClick reads them
     * back.
     */
    private void showReportDialog() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.report_abuse, null, false);
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);       //for hide top bar of dialog
        // Only the close icon or a successful submit closes the dialog.
        d.setCanceledOnTouchOutside(false);

        d.setContentView(v);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//To set width
        d.show();

        RecyclerView reqList = (RecyclerView) v.findViewById(R.id.reasonListReport);
        CardView crdBottom = (CardView) v.findViewById(R.id.bottomCard);
        CardView crdUpper = (CardView) v.findViewById(R.id.upperCard);
        ImageView crossIV = (ImageView) v.findViewById(R.id.crossimageIV);
        EditText edtReport = (EditText) v.findViewById(R.id.writefeedbackET);
        // The list, text box and upper card are made visible in case the layout starts them
        // hidden.
        if (reqList.getVisibility() == View.GONE) {
            reqList.setVisibility(View.VISIBLE);
            edtReport.setVisibility(View.VISIBLE);
            crdUpper.setVisibility(View.VISIBLE);

        }
        reqList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        ReportReasonAdapter reportReasonAdapter = new ReportReasonAdapter(activity, report_reasonsArrayList, this);
        reqList.setAdapter(reportReasonAdapter);

        // Tags keyed by resource ids let one card carry both the view and the dialog.
        crdBottom.setTag(R.id.questions, v);
        crdBottom.setTag(R.id.optionsAns, d);
        crdBottom.setOnClickListener(this);
        crossIV.setTag(d);
        crossIV.setOnClickListener(this);
    }

    /**
     * Sends the report with the reportId and reportText set beforehand.
     */
    public void reportPost() {
        networkCall.callApi(REPORT_ABUSE_POST, true);
    }

    /**
     * Sends the delete request for CurrentFeed; the response handler tells the host.
     */
    public void deletePost() {
        networkCall.callApi(DELETE_POST, true);
    }

    /**
     * Comment counts "0" and "1" use the singular string, anything else the plural. Example: "5"
     * shows 5 and the plural label.
     */
    public void updateComments(PostResponse post) {
        commentTV.setText(String.format("%s %s",
                post.getComments(), (post.getComments().equals("1") || post.getComments().equals("0")) ? activity.getResources().getString(R.string.comment) : activity.getResources().getString(R.string.comments)));
    }

    // isLiked: 1 adds a like, 0 removes one, any other value only refreshes the view
    public void updateLikes(PostResponse post, int isLiked) {
        // isLiked 1 adds a like and 0 removes one, then the icon and the label are redrawn.
        // Example: likes "5" with 1 becomes "6" with the plural label, and "2" with 0 becomes "1"
        // with the singular. likes must be an integer string, or Integer.valueOf throws.
        String presentlike = post.getLikes();
        if (isLiked == 1) {
            post.setLiked(true);
            presentlike = String.valueOf(Integer.valueOf(presentlike) + 1);
        } else if (isLiked == 0) {
            post.setLiked(false);
            presentlike = String.valueOf(Integer.valueOf(presentlike) - 1);
        }
        // The first child of the like button is the icon and the second the label. The label
        // colour is the same in both states, so only the icon shows the change.
        if (post.isLiked()) {
            ((TextView) LikeClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            ((ImageView) LikeClickRL.getChildAt(0)).setImageResource(R.mipmap.like_active);
        } else {
            ((TextView) LikeClickRL.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            ((ImageView) LikeClickRL.getChildAt(0)).setImageResource(R.mipmap.like_default);
        }
        post.setLikes(presentlike);
        likeTV.setText(String.format("%s %s", post.getLikes(), (post.getLikes().equals("1") || post.getLikes().equals("0")) ? activity.getResources().getString(R.string.like) : activity.getResources().getString(R.string.likes)));
    }

    /**
     * Handles the report dialog's submit card and close icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottomCard:

                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                View reportView = (View) v.getTag(R.id.questions);
                Dialog d = (Dialog) v.getTag(R.id.optionsAns);
                // A submit needs a chosen reason first, then non-blank text. The trimmed text is
                // stored in reportText before reportPost, and the dialog closes only once the
                // request has been sent.
                if (TextUtils.isEmpty(reportId)) {
                    Toast.makeText(activity, activity.getString(R.string.report_post_msg), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(((EditText) reportView.findViewById(R.id.writefeedbackET)).getText().toString().trim())) {
                    Toast.makeText(activity, activity.getString(R.string.err_report_msg), Toast.LENGTH_SHORT).show();
                } else {
                    reportText = ((EditText) reportView.findViewById(R.id.writefeedbackET)).getText().toString().trim();
                    reportPost();
                    d.dismiss();
                }

                break;
            // The close icon only dismisses the dialog carried in its tag.
            case R.id.crossimageIV:
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000L) {
                    return;
                }
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                ((Dialog) v.getTag()).dismiss();
                break;

        }
    }

    /**
     * Implemented by the host to drop a post from its display.
     */
    public interface DeleteListener {
        /**
         * Receives the post that was deleted, hidden or unsaved.
         */
        void onPostRemoved(PostResponse post);
    }

}
