/*
 * Runs the app's main screen as an abstract base activity that holds a locked drawer, a toolbar
 * with search, a bottom tab bar, swipe-to-refresh and one fragment container. onCreate binds every
 * view, tags each bottom tab with a section name, calls the subclass hooks setupViews and then
 * createInitialFragment, and commits that fragment. It then fills the toolbar subtitle from
 * preferences and starts the version check, the notification count and, for moderators, the stream
 * category fetch. A tab tap passes its section name to navigateTo, which maps the name to a case
 * number, swaps the fragment into fragment_container, sets the toolbar and highlights the matching
 * tab. The shared field currentFragment, the search keys "searched_query" and
 * "course_searched_query" in AppPreferences and resetFragmentFilter connect search, refresh, retry
 * and back handling to whichever fragment is showing.
 */
package com.LorriZa.main.app.Common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Doubts.Fragement.DoubtsFragment;
import com.LorriZa.main.app.Feeds.Activity.IBTPostIntro;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.Videotable;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.Utils.OfflineData.OnClearFromRecentService;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.LocaleContextWrapper;
import app.books.BooksFragment;
import app.ui.bookfragments.BookSearchFragment;
import app.ui.bookfragments.CategoryBooksFragment;
import app.course.curriculum.CourseInvoiceFragment;
import app.course.curriculum.CourseListFragment;
import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.CurriculumFragment;
import app.course.curriculum.InstructorFragment;
import app.course.curriculum.ModuleFragment;
import app.course.curriculum.PlanFragment;
import app.course.curriculum.ReviewFragment;
import app.course.curriculum.SingleCourseFragment;
import app.nordenix.fragment.NordeNixDetailFragment;
import app.nordenix.fragment.NordeNixFragment;
import app.nordenix.fragment.PostListFragment;
import app.nordenix.fragment.QuizFeedFragment;
import app.course.item.LoadingDialog;
import app.feeds.adapter.CourseAdapter;
import app.feeds.common.AppSettingsFragment;
import app.feeds.common.CommonFragment;
import app.feeds.common.CoursesInterestedFragment;
import app.feeds.common.FeedsFragment;
import app.feeds.common.FeedsFragment2;
import app.feeds.common.HelpSupportFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.RewardsPointsFragment;
import app.feeds.common.SubStreamFragment;
import app.feeds.common.SubjectsFragment;
import app.course.purchase.CourseSearchFragment;
import app.practice.purchase.PracticeDetailFragment;
import app.course.purchase.PracticeFragment;
import app.practice.purchase.PracticePlanFragment;
import app.study.ConceptListFragment;
import app.study.StudyDetailFragment;
import app.study.StudyFragment;
import app.study.VideoFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.video.study.StudyVideoFragment;
import app.video.study.VideoListFragment;
import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the bottom tabs, the profile, the notification icon and the
 * stream picker, and as the swipe refresh listener. Subclasses must supply setupViews and
 * createInitialFragment, and onCreate calls them in that order.
 */
public abstract class BaseABNavActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public RelativeLayout fragmentContainer;
    public Button medicalBtn;
    public SearchView searchView;
    public LinearLayout practiceLayout;
    public CircleImageView filterCircleImage;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * All of these are looked up in onCreate. The upper and lower showcase views are written only
     * by showShowcaseStep, and notificationCountTV is the badge that fetchNotificationCount,
     * handleBack and onResume show or hide.
     */
    public TextView toolbarSubtitle,notificationCountTV, toolbarTitle, streamText, specialityText, accountIdText, profileNameTV, versionText, selectPrefText, upperShowcaseDescription, lowerShowcaseDescription, lowerShowcaseTitle, upperShowcaseTitle, viewAllText;
    public Button dentalBtn, tryAgainBtn;
    public ImageView notificationIV, refreshIV, downArrowIV, logoutIV, upperShowcaseImage, lowerShowcaseImage, postFabImage, navIconIV;
    public FloatingActionButton postFab;
    public LinearLayout feedsLayout, booksLayout, coursesLayout, videosLayout, profileLL, navStreamLayout, saveNotesLayout, myCourseLL;
    public RelativeLayout showcaseLayout, upperShowcaseLayout, lowerShowcaseLayout, titleLayout;
    /**
     * The toolbar's title row under the name PracticeFragment uses for it: a tap on it opens the
     * fragment's stream menu, as the title row does for the other tabs.
     */
    public RelativeLayout toolbarText;
    public LinearLayout errorLayout;
    /**
     * Replaced on every loadTags call with the list AppUtils.getCategoryNames returns.
     */
    public ArrayList<String> categoryNames;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * onCreate, selectStream and a successful fetchMasterHit rebuild this from
     * AppUtils.getSavedTags before loadTags reads it. onResume instead appends the saved tags to
     * the existing list when "is_profile_changed" is set.
     */
    public ArrayList<Tags> tagsList;
    public boolean isShowcaseEnabled = false;
    /**
     * In-memory cache of video lists, one Videotable per tag id. saveOfflineVideos writes it and
     * persists the whole list under "offline_videotag_data", getVideoTagJson reads it, and
     * navigateTo("Videos") starts it again as an empty list.
     */
    public ArrayList<Videotable> offlineVideoTags = new ArrayList<Videotable>();
    public DrawerLayout drawerLayout;
    public ListView navListView;
    public String countryCode, mobileNumber, feedPreference;
    /**
     * Read from AppPreferences in onCreate and again in every onResume, where its name is passed
     * through AppUtils.formatName before it is shown.
     */
    public User user;
    /**
     * Set by updateStreamText to the last main category that matches, and kept from an earlier
     * call when nothing matches.
     */
    public StreamResponse stream;
    /**
     * Assigned only inside fetchMasterRegistration, and only kept in preferences when it has at
     * least one main category. updateStreamText and showPopMenuForStream iterate its main
     * categories, so callers check it first.
     */
    public MasterRegistrationResponse masterRegistrationResponse;
    public Toolbar toolbar;
    public LinearLayout mainContentLL, navHeaderLayout, navButtonLayout;
    /**
     * Shared by navigateTo, onRefresh, the search listeners, handleBack, retryCurrentFragment and
     * onActivityResult. Fragments can change without passing through navigateTo, so most handlers
     * read the container with findFragmentById before they use this field. onActivityResult and
     * showPostBottomSheet use the stored value as it is.
     */
    public Fragment currentFragment;
    public ImageView profileImage, profileInitialsImage;
    public LoadingDialog loadingDialog;
    public CourseAdapter courseAdapter;
    /**
     * Passed to the showing fragment's retry method when the error screen's try-again button is
     * tapped. retryCurrentFragment does nothing while this is null or empty.
     */
    public String searchQuery;
    public int pageCount;
    /**
     * showPostBottomSheet creates a new bottomSheetDialog on each use, and
     * bottomSheetClickListener dismisses it after a row is tapped.
     */
    public BottomSheetDialog bottomSheet, bottomSheetDialog = null;
    /**
     * Parsed from the JSON kept under the "subtitle" preference, and used for the text before " /
     * " in the toolbar subtitle.
     */
    public Tags subtitleTag = null;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. handleBack exits when
     * the next press comes less than 3000 ms after it.
     */
    public long lastBackPressTime = 0;
    public ArrayList<Course_Data> courseDataList = new ArrayList<Course_Data>();
    public int itemCount = 0;
    /**
     * Set in onCreate and reassigned in handleBack and the search close listener. onRefresh,
     * showErrorState and onResume need it to be set before they run.
     */
    public FragmentManager fragmentManager;
    /**
     * Set when the stream picker is tapped before any categories have loaded.
     * fetchMasterRegistration clears it before it opens the menu, so one tap opens the menu at
     * most once.
     */
    public boolean showStreamMenuPending = false;
    /**
     * Maps each row of the post sheet to AppUtils.openPost with the "post_frag" screen and a
     * row-specific type code.
     */
    public View.OnClickListener bottomSheetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bs_post_a_query_LL:
                    AppUtils.openPost(BaseABNavActivity.this, null, "post_frag", 4);
                    break;
                case R.id.bs_share_mcq_LL:
                    AppUtils.openPost(BaseABNavActivity.this, null, "post_frag", 1);
                    break;
                case R.id.bs_share_info_LL:
                    AppUtils.openPost(BaseABNavActivity.this, null, "post_frag", 5);
                    break;
                case R.id.bs_share_exam_exp_LL:
                    AppUtils.openPost(BaseABNavActivity.this, null, "post_frag", 3);
                    break;
                case R.id.bs_upload_videos_LL:
                    // The upload row sends users whose is_mentor value is not "1" to the
                    // "post_mentor" screen. Only users with "1" reach the upload form with code 2.
                    if (!AppPreferences.getInstance().getUser().getIs_mentor().equals("1")) {
                        AppUtils.openPost((Activity) BaseABNavActivity.this, (PostResponse) null, "post_mentor");
                    } else {
                        AppUtils.openPost(BaseABNavActivity.this, null, "post_frag", 2);
                    }
                    break;
            }
            // Runs after every click, including ids that match no case. It relies on
            // bottomSheetDialog still being the sheet that showPostBottomSheet opened.
            bottomSheetDialog.dismiss();

        }
    };

    /**
     * Called once, from onCreate, after setupViews. A non-null result is committed into
     * fragment_container. A FeedsFragment also lights the feeds tab and goes on the back stack as
     * "feeds", while any other fragment is committed without a back stack entry.
     */
    public abstract Fragment createInitialFragment();

    /**
     * Shows a toast with the server message. The one exception is the category URL: when its
     * message equals "Something went wrong", ignoring case, the category fetch is started again
     * instead of a toast.
     */
    private void showApiMessage(String message, String urlHit) {
        switch (urlHit) {
            case "https://app.example/index.php/data_model/user/registration/get_all_category_db":
                if (message.equalsIgnoreCase("Something went wrong"))
                {
                    fetchMasterRegistration();
                } else
                {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Drives a step-by-step overlay. Steps 1 to 4 change only the lower image, title and
     * description. Steps 5 and 6 show the upper panel and hide the lower title and description,
     * and step 7 hides the overlay and stores "is_showcase" as false. A step outside 1 to 7 only
     * makes the overlay visible.
     */
    private void showShowcaseStep(int step) {
        // Made visible before the switch so that steps 1 to 6 always show. Step 7 then hides it
        // again inside the switch, which is why this line must stay first.
        showcaseLayout.setVisibility(View.VISIBLE);
        switch (step) {
            case 1:
                lowerShowcaseImage.setImageResource(R.mipmap.feeds_showcase);
                lowerShowcaseTitle.setText(getString(R.string.community_feeds));
                lowerShowcaseDescription.setText(getString(R.string.feeds_descr));
                break;

            case 2:
                lowerShowcaseImage.setImageResource(R.mipmap.daily_dose_showcase);
                lowerShowcaseTitle.setText(getString(R.string.nordeNix));
                lowerShowcaseDescription.setText(getString(R.string.nordenix_descr));
                break;

            case 3:
                lowerShowcaseImage.setImageResource(R.mipmap.study_showcase);
                lowerShowcaseTitle.setText(getString(R.string.study));
                lowerShowcaseDescription.setText(getString(R.string.study_descr));
                break;

            case 4:
                lowerShowcaseImage.setImageResource(R.mipmap.exam_prep_showcase);
                lowerShowcaseTitle.setText(getString(R.string.examprep));
                lowerShowcaseDescription.setText(getString(R.string.examprep_descr));
                break;

            case 5:
                upperShowcaseLayout.setVisibility(View.VISIBLE);
                lowerShowcaseTitle.setVisibility(View.GONE);
                lowerShowcaseDescription.setVisibility(View.GONE);
                upperShowcaseImage.setImageResource(R.mipmap.post_showcase);
                upperShowcaseTitle.setText(getString(R.string.create_posts));
                lowerShowcaseImage.setImageResource(R.mipmap.bottom_bar_showcase);
                upperShowcaseDescription.setText(getString(R.string.createpost_descr));
                break;

            case 6:
                upperShowcaseLayout.setVisibility(View.VISIBLE);
                lowerShowcaseTitle.setVisibility(View.GONE);
                lowerShowcaseDescription.setVisibility(View.GONE);
                upperShowcaseImage.setImageResource(R.mipmap.all_showcase);
                lowerShowcaseImage.setImageResource(R.mipmap.bottom_bar_showcase);
                upperShowcaseTitle.setText(getString(R.string.askexam_selectfeeds));
                upperShowcaseDescription.setText(getString(R.string.askexam_descr));
                break;

            case 7:
                showcaseLayout.setVisibility(View.GONE);
                AppPreferences.getInstance().setBoolean("is_showcase", false);
                break;

        }
    }

    /**
     * Asks the server for the latest Android version code and compares it with the installed one
     * as integers. For example, a server value of "42" with an installed code of 41 opens
     * AppUtils.showUpdateDialog, while an installed 42 or higher does nothing. Nothing is
     * requested while offline, and only a toast is shown.
     */
    private void checkAppVersion() {
        if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> response = service.API_GET_APP_VERSION();
            response.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JSONObject jsonObject = null;
                    // A response that ApiUtils.getBody turns into null ends the callback with no
                    // message.
                    if (ApiUtils.getBody(response) == null) {
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(response.body().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the string "true" in "status" counts as success. Any other value shows
                    // the server message and passes "auth_code" to AuthErrorHandler.
                    if (jsonObject.optString("status").equals("true")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // The "android" field under "data" must hold a plain decimal integer,
                        // because Integer.parseInt throws NumberFormatException for anything else.
                        int latestVersioncode = Integer.parseInt(object.optString("android"));
                        int currentVersioncode = AppUtils.getAppVersionCode(BaseABNavActivity.this);
                        if (currentVersioncode < latestVersioncode) {
                            AppUtils.showUpdateDialog(BaseABNavActivity.this);
                        }

                    } else {
                        showApiMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/version/version/get_version");
                        AuthErrorHandler.handleAuthError(BaseABNavActivity.this, jsonObject.optString("auth_code"));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure only shows the throwable's message. There is no retry.
                    Toast.makeText(BaseABNavActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(BaseABNavActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the feed master data for the stored user id. On success it saves the parsed response
     * in AppPreferences and rebuilds tagsList from the saved tags. It does not call loadTags or
     * onTagsReceived again, so subclasses see the new tags only on a later loadTags.
     */
    private void fetchMasterHit() {
        if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
            Gson parser = new Gson();
            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> response = service.API_GET_MASTER_HIT(AppPreferences.getInstance().getUser().getId());
            response.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JSONObject jsonObject = null;
                    if (response.body() != null) {
                        try {
                            jsonObject = new JSONObject(response.body().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A true status with a null "data" object counts as a failure and takes
                        // the message and auth_code path below.
                        if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                            // Maps the "data" object onto MasterFeedsHitResponse using the Gson
                            // instance created above.
                            MasterFeedsHitResponse res = ApiUtils.parseField(jsonObject, "data", parser, MasterFeedsHitResponse.class);

                            AppPreferences.getInstance().setMasterFeedsHitResponse(res);
                            tagsList = new ArrayList<>();
                            tagsList.addAll(AppUtils.getSavedTags());
                        } else {
                            showApiMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/fanwall/master_hit/content");
                            AuthErrorHandler.handleAuthError(BaseABNavActivity.this, jsonObject.optString("auth_code"));
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(BaseABNavActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(BaseABNavActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the stream categories behind a loading dialog. The response and failure callbacks both
     * dismiss the dialog first. The offline branch calls dismissLoading without having shown it,
     * which does nothing because dismissLoading checks isShowing.
     */
    private void fetchMasterRegistration() {
        if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
            showLoading();
            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> response = service.API_GET_MASTER_REGISTRATION_HIT();
            response.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    JSONObject jsonObject = null;
                    new Gson();
                    if (response.body() != null) {
                        try {
                            jsonObject = new JSONObject(response.body().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            // Parses only the "data" field. The result is kept in preferences and
                            // shown only when it holds at least one main category.
                            masterRegistrationResponse = ApiUtils.parseField(jsonObject, "data", new Gson(), MasterRegistrationResponse.class);

                            if (masterRegistrationResponse != null && masterRegistrationResponse.getMain_category().size() > 0) {
                                AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistrationResponse);
                                // The stream label is refreshed before the pending menu opens, so
                                // the picker shows the newly loaded categories.
                                updateStreamText();
                                if (showStreamMenuPending) {
                                    // The flag is cleared before the menu opens, so a later
                                    // successful fetch that nobody asked for does not pop the menu
                                    // up again.
                                    showStreamMenuPending = false;
                                    showPopMenuForStream(navStreamLayout);
                                }
                            }else {
                                // An empty category list goes through showApiMessage with the
                                // category URL. When the server message is "Something went wrong"
                                // this starts another fetch; for any other message it shows a
                                // toast.
                                showApiMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/registration/get_all_category_db");
                            }
                        } else {
                            // A false status reaches only AuthErrorHandler with "auth_code". No
                            // toast is shown on this path.
                            AuthErrorHandler.handleAuthError(BaseABNavActivity.this, jsonObject.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                    Toast.makeText(BaseABNavActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissLoading();
            Toast.makeText(BaseABNavActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the unread notification count for the user, stores it as the "notification_count" int
     * preference, and shows the badge when it is above zero. For example, a counter of "3" stores
     * 3 and shows "3". A counter of "0" stores 0 but leaves the badge as it was; onResume and
     * handleBack hide it from the stored value.
     */
    private void fetchNotificationCount() {
        if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> response = service.API_GET_NOTIFICATION_COUNT(AppPreferences.getInstance().getUser().getId());
            response.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JSONObject jsonObject = null;
                    if (ApiUtils.getBody(response) == null) {
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(response.body().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject.optString("status").equals("true")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        AppPreferences.getInstance().setInt("notification_count", Integer.parseInt(dataObject.optString("counter")));
                        // The counter string is parsed twice, once to store it and once for this
                        // check, so a value that is not a number fails at the store step above.
                        if (Integer.parseInt(dataObject.optString("counter")) > 0) {
                            notificationCountTV.setVisibility(View.VISIBLE);
                            notificationCountTV.setText(dataObject.optString("counter"));
                        }

                    } else {
                        AuthErrorHandler.handleAuthError(BaseABNavActivity.this, jsonObject.optString("auth_code"));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(BaseABNavActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(BaseABNavActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a cancellable Yes/No dialog whose Yes button always calls AppUtils.logout, whatever
     * title and message are passed in. No only closes the dialog.
     */
    public void showConfirmDialog(final Activity act, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.logout(BaseABNavActivity.this);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Looks up the platform's "alertTitle" view id by name so the title can be centered. The
        // lookup must come after show(), because the dialog's views are created then.
        int titleId = act.getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = (TextView) dialog.findViewById(titleId);
        textView.setGravity(Gravity.CENTER);
        textView = (TextView) dialog.findViewById(titleId);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Resets paging on the given fragment and reloads it under the current search state.
     * closeQuery is 0 when a query was submitted and 1 when search was closed. Only
     * CourseListFragment reads it: a submitted query turns paging on, and a close turns it off.
     * That branch applies only when its fragType is "All Courses". Both feed fragments clear their
     * cursor (lastPostId or bookmark) and their scroll counters, so the reload starts from the
     * first page. StudyVideoFragment is matched on purpose so that nothing is done for it.
     * PracticeFragment and BooksFragment search again only when "searched_query" is non-empty. A
     * cleared query therefore does not reload them. BookSearchFragment is reset as the Books tab
     * it was opened from.
     */
    public void resetFragmentFilter(Fragment f, int closeQuery) {
        if (f instanceof FeedsFragment) {
            ((FeedsFragment) f).refreshing = true;
            ((FeedsFragment) f).lastPostId = "";
            ((FeedsFragment) f).visibleItemCount = 0;
            ((FeedsFragment) f).previousTotal = 0;
            ((FeedsFragment) f).firstVisibleItem = 0;
            ((FeedsFragment) f).refreshFeeds(true);
        } else if (f instanceof FeedsFragment2) {
            ((FeedsFragment2) f).refreshing = true;
            ((FeedsFragment2) f).bookmark = "";
            ((FeedsFragment2) f).visibleItemCount = 0;
            ((FeedsFragment2) f).previousTotal = 0;
            ((FeedsFragment2) f).firstVisibleItem = 0;
            ((FeedsFragment2) f).loadFeeds(true);
        } else if (f instanceof StudyVideoFragment) {

        } else if (f instanceof CourseListFragment && ((CourseListFragment) f).fragType.equals("All Courses")) {
            if (closeQuery == 0)
                ((CourseListFragment) f).paginated = true;
            else
                ((CourseListFragment) f).paginated = false;
            ((CourseListFragment) f).lastCourseId = "";
            ((CourseListFragment) f).totalItemCount = 0;
            ((CourseListFragment) f).previousLastVisible = 0;
            ((CourseListFragment) f).firstVisibleItem = 0;
            ((CourseListFragment) f).loadData(true);

        } else if (f instanceof PracticeFragment) {
            postFabImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("searched_query"))) {
                ((PracticeFragment) f).search(AppPreferences.getInstance().getString("searched_query"));
            }
        } else if (f instanceof BooksFragment) {
            postFabImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("searched_query"))) {
                ((BooksFragment) f).search(AppPreferences.getInstance().getString("searched_query"));
            }
        } else if (f instanceof BookSearchFragment || f instanceof CourseSearchFragment) {
            // The results go back to the tab below them (Books, Courses), which searches again as above.
            if (getSupportFragmentManager().popBackStackImmediate())
                resetFragmentFilter(getSupportFragmentManager().findFragmentById(R.id.fragment_container), closeQuery);
        }

    }

    /**
     * Stores the chosen category id under "moderator_selected_stream", rebuilds tagsList from the
     * saved tags, and reruns loadTags so that onTagsReceived fires for the new stream.
     */
    public void selectStream(StreamResponse streamResponse)
    {
        AppPreferences.getInstance().setString("moderator_selected_stream", streamResponse.getId());

        tagsList = new ArrayList<>();
        tagsList.addAll(AppUtils.getSavedTags());
        loadTags();
    }

    /**
     * Resets all eight tab layouts to their default icon and text color, then lights the one tab
     * that matches selectedTag. Every tab layout must have its icon as child 0 and its label as
     * child 1, or the casts fail. A name with no case leaves every tab at its default.
     */
    public void highlightBottomTab(String selectedTag) {
        ((ImageView) feedsLayout.getChildAt(0)).setImageResource(R.mipmap.feed_outline_default);
        ((TextView) feedsLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) videosLayout.getChildAt(0)).setImageResource(R.mipmap.video_default);
        ((TextView) videosLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) practiceLayout.getChildAt(0)).setImageResource(R.mipmap.bottom_exam_bank_default);
        ((TextView) practiceLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) profileLL.getChildAt(0)).setImageResource(R.mipmap.bottom_profile_default);
        ((TextView) profileLL.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) saveNotesLayout.getChildAt(0)).setImageResource(R.mipmap.bottom_daily_gyan_default);
        ((TextView) saveNotesLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));

        ((ImageView) booksLayout.getChildAt(0)).setImageResource(R.mipmap.book_default);
        ((TextView) booksLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) myCourseLL.getChildAt(0)).setImageResource(R.mipmap.my_course_default);
        ((TextView) myCourseLL.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));
        ((ImageView) coursesLayout.getChildAt(0)).setImageResource(R.mipmap.bottom_exam_pre_default);
        ((TextView) coursesLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_panel_text));

        // These are the section names navigateTo and the tab tags use. "All Courses" and "Courses"
        // both light practiceLayout, and "study" lights coursesLayout.
        switch (selectedTag) {
            case "Videos":
                ((ImageView) videosLayout.getChildAt(0)).setImageResource(R.mipmap.video_active);
                ((TextView) videosLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "study":
                ((ImageView) coursesLayout.getChildAt(0)).setImageResource(R.mipmap.study_active);
                ((TextView) coursesLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "Specialities":
                ((ImageView) feedsLayout.getChildAt(0)).setImageResource(R.mipmap.feed_active);
                ((TextView) feedsLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "Saved Notes":
                ((ImageView) saveNotesLayout.getChildAt(0)).setImageResource(R.mipmap.bottom_daily_gyan_active);
                ((TextView) saveNotesLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "All Courses":
                ((ImageView) practiceLayout.getChildAt(0)).setImageResource(R.mipmap.course_active);
                ((TextView) practiceLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "Courses":
                ((ImageView) practiceLayout.getChildAt(0)).setImageResource(R.mipmap.course_active);
                ((TextView) practiceLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "Books":
                ((ImageView) booksLayout.getChildAt(0)).setImageResource(R.mipmap.book_active);
                ((TextView) booksLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "my_course":
                ((ImageView) myCourseLL.getChildAt(0)).setImageResource(R.mipmap.my_course_active);
                ((TextView) myCourseLL.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_blue));
                break;

        }
    }

    /**
     * Hook that loadTags calls with a fresh copy of tagsList, which is empty when no tags are
     * saved. The default does nothing.
     */
    public void onTagsReceived(ArrayList<Tags> tags) {
        //Note: Extend this method from sub classes to handle the tags
    }

    /**
     * Highlights the bottom tab of a section by the same names navigateTo uses.
     */
    public void setSelectedSection(String selectedTag) {
        highlightBottomTab(selectedTag);
    }

    /**
     * Stores the list for a tag id in the cache and persists the whole cache. Every entry whose id
     * matches is overwritten with message "Data Updated". When none matches, a new entry is
     * appended with "No Data Found" for an empty list or "Data Inserted" otherwise. For example,
     * saving two videos for a new id "7" appends {id "7", "Data Inserted"}.
     */
    public void saveOfflineVideos(ArrayList<Video> list, String tagId) {
        boolean wasUpdate = false;
        for (Videotable table : offlineVideoTags) {
            // Uses equals on the stored id, so an entry saved with a null id would throw here.
            if (table.id.equals(tagId)) {
                table.videos = list;
                table.message = "Data Updated";
                wasUpdate = true;
            }
        }
        if (!wasUpdate) {
            Videotable table = new Videotable();
            table.id = tagId;
            table.message = list.size() == 0 ? "No Data Found" : "Data Inserted";
            table.videos = list;
            offlineVideoTags.add(table);
        }

        // Persists under the same "offline_videotag_data" key that getVideoTagJson reloads from
        // when offline.
        AppUtils.getPreferences(BaseABNavActivity.this).put("offline_videotag_data", offlineVideoTags);
    }


    @Override
    public void attachBaseContext(Context base) {
        // language 2 selects Bengali, anything else English
        String setLanguage;
        if (AppPreferences.getInstance().getInt("language") == 2) {
            setLanguage = "bn";
        } else {
            setLanguage = "en";
        }
        // This wrapping runs only above API 25. onCreate also calls AppUtils.setLocale for
        // languages 1 and 2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            base = LocaleContextWrapper.createLocalizedContext(base, setLanguage);
        }
        super.attachBaseContext(base);
    }

    /**
     * Returns the cached Videotable for the id as JSON. A non-empty in-memory cache is searched
     * first. Preferences are read only when that cache is empty and there is no network. A miss in
     * either place returns a Videotable whose only set field is the message "No Record Found".
     */
    public String getVideoTagJson(String id) {
        String content = "No Record Found";
        if (offlineVideoTags != null && offlineVideoTags.size() > 0) {
            for (Videotable table : offlineVideoTags) {
                if (table.id.equals(id)) {
                    content = new Gson().toJson(table);
                    return content;
                }
            }
        } else if (!AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
            // Replaces the in-memory cache with the persisted list, so later calls search it
            // without reading preferences again.
            offlineVideoTags = (ArrayList<Videotable>) AppUtils.getPreferences(BaseABNavActivity.this).get("offline_videotag_data");
            if (offlineVideoTags != null) {
                for (Videotable table : offlineVideoTags) {
                    if (table.id.equals(id)) {
                        content = new Gson().toJson(table);
                        return content;
                    }
                }
            }
        }
        Videotable table = new Videotable();
        table.message = "No Record Found";

        return new Gson().toJson(table);
    }

    /**
     * Fills the shared error screen and switches between it and the swipe layout. status 1 is the
     * offline message. status 2 picks among the search, follow, generic and no-feeds messages, and
     * any other status keeps the current text. isSwipeRefreshEnable 1 shows the error layout and
     * hides the list, and any other value does the reverse.
     */
    public void showErrorState(int isSwipeRefreshEnable, int status) {
        if (status == 1) {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.no_internet);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.internet_error_message));
            ((TextView) findViewById(R.id.select_pref)).setVisibility(View.GONE);
        } else if (status == 2) {
            // A stored search query wins over the feed error and also shows the preferences link.
            // For example, with "searched_query" set to "abc", status 2 shows the search icon and
            // searched_query_error.
            if (!ApiUtils.isPreferenceEmpty("searched_query")) {
                ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.drawable.search_icon);
                ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.searched_query_error));
                ((TextView) findViewById(R.id.select_pref)).setVisibility(View.VISIBLE);
            } else if (!((FeedsFragment) fragmentManager.findFragmentById(R.id.fragment_container)).lastError.equals("No Feeds found.")) {
                if (((FeedsFragment) fragmentManager.findFragmentById(R.id.fragment_container)).lastError.equals(getString(R.string.expertFollowingerror))) {
                    ((TextView) findViewById(R.id.errorMessageTV)).setText(getString(R.string.expertFollowingerror));
                    ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.user_add);

                } else {
                    ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.exception_api_error_message));
                    ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.something_went_wrong);
                }
            } else {
                ((TextView) findViewById(R.id.errorMessageTV)).setText("No Feeds found.\n if you do not select Preferences so Please Select");
                ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.something_went_wrong);
                ((TextView) findViewById(R.id.select_pref)).setVisibility(View.VISIBLE);
            }
        }
        swipeRefreshLayout.setVisibility(isSwipeRefreshEnable == 1 ? View.GONE : View.VISIBLE);

        errorLayout.setVisibility(isSwipeRefreshEnable == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a section by name. It first hides all toolbar extras and collapses an open search,
     * clearing "searched_query". It then maps the name to a case number. Each case shows only what
     * its section needs and either chooses a new currentFragment or starts another screen. Cases
     * 6, 8, 11, 12, 14, 15 and 16 leave currentFragment unchanged, and the commit step below still
     * runs with it when it is not null.
     */
    @SuppressLint("RestrictedApi")
    public void navigateTo(String title) {
        String toolbarTitleString = "";
        // Every call starts from the same state: primary toolbar color, refresh icon, search, both
        // post buttons, bottom content, subtitle and down arrow hidden. Each case then turns on
        // what it needs.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        refreshIV.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        postFab.setVisibility(View.GONE);
        postFabImage.setVisibility(View.GONE);
        postFab.setImageResource(R.mipmap.writeicon);
        mainContentLL.setVisibility(View.GONE);
        toolbarSubtitle.setVisibility(View.GONE);
        downArrowIV.setVisibility(View.GONE);

        // An expanded search is closed and its query cleared before switching, so the next section
        // does not start filtered by the old query.
        if (!searchView.isIconified()) {
            titleLayout.setVisibility(View.VISIBLE);
            title.equalsIgnoreCase("Videos");
            refreshIV.setVisibility(View.VISIBLE);
            mainContentLL.setVisibility(View.VISIBLE);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            AppPreferences.getInstance().setString("searched_query", "");
        }

        // Stays -1 for a name not listed below. No case then runs, so the screen keeps the hidden
        // state set above and only the commit step acts.
        int listId = -1;
        switch (title) {
            case "Logout":
                listId = 16;
                break;
            case "my_course":
                listId = 11;
                break;
            case "Videos":
                listId = 10;
                break;
            case "Courses":
                listId = 4;
                break;
            case "Rate Us":
                listId = 12;
                break;
            case "Specialities":
                listId = 0;
                break;
            case "Privacy Policy":
                listId = 15;
                break;
            case "App Settings":
                listId = 13;
                break;
            case "Feedback":
                listId = 9;
                break;
            case "Reward Points":
                listId = 7;
                break;
            case "All Courses":
                listId = 5;
                break;
            case "Books":
                listId = 3;
                break;
            case "study":
                listId = 2;
                break;
            case "Saved Notes":
                listId = 1;
                break;
            case "My Courses":
                listId = 8;
                break;
            case "My Scorecard":
                listId = 6;
                break;
            case "Terms And Condition":
                listId = 14;
                break;
        }
        switch (listId) {
            case 0:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                downArrowIV.setVisibility(View.VISIBLE);
                postFabImage.setVisibility(View.VISIBLE);
                postFab.setVisibility(View.VISIBLE);
                toolbarTitleString = getString(R.string.app_name);

                // Tapping feeds while feeds already show scrolls the list to the top and keeps the
                // same instance instead of creating a new one.
                if (currentFragment != null && currentFragment instanceof FeedsFragment) {
                    ((FeedsFragment) currentFragment).feedRecyclerView.scrollToPosition(0);
                } else {
                    currentFragment = FeedsFragment.newInstance();
                }

                // The subtitle preference holds a JSON tag whose text comes first, followed by the
                // feed preference when one is set. For example, tag text "A" with feed preference
                // "B" gives "A / B", and an empty feed preference gives "A".
                if (!ApiUtils.isPreferenceEmpty("subtitle")) {
                    try {
                        String recordedTag = AppPreferences.getInstance().getString("subtitle");
                        feedPreference = AppPreferences.getInstance().getString("feedpreference");
                        String subtitles = new JSONObject(recordedTag).toString() + "";
                        subtitleTag = new Gson().fromJson(new JSONObject(recordedTag).toString(), Tags.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (subtitleTag != null && !TextUtils.isEmpty(feedPreference)) {
                        toolbarSubtitle.setText(String.format("%s / %s", subtitleTag.getText(), feedPreference));
                    } else if (subtitleTag != null) {
                        toolbarSubtitle.setText(String.format("%s", subtitleTag.getText()));
                    }
                    toolbarSubtitle.setVisibility(View.VISIBLE);
                } else {
                    // With no stored tag, only the feed preference text is shown, and only when it
                    // is non-empty.
                    if (!ApiUtils.isPreferenceEmpty("feedpreference")) {
                        toolbarSubtitle.setVisibility(View.VISIBLE);
                        toolbarSubtitle.setText(String.format("%s", AppPreferences.getInstance().getString("feedpreference")));
                    }
                }
                break;
            case 1:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                // This case sets no toolbar title, so the highlight step at the end is skipped and
                // the tab has to be lit here.
                highlightBottomTab("Saved Notes");
                currentFragment = NordeNixFragment.newInstance();
                break;
            case 2:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                toolbarTitleString = "Study";
                currentFragment = StudyFragment.newInstance();
                break;
            case 3:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                toolbarTitleString = "Books";
                currentFragment = BooksFragment.newInstance();
                break;
            case 4:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                toolbarTitleString = "Courses";
                // Cases 4 and 5 both open a new PracticeFragment under the title "Courses"; they
                // differ only in the name passed to highlightBottomTab.
                currentFragment = PracticeFragment.newInstance();
                break;
            case 5:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                toolbarTitleString = "Courses";
                currentFragment = PracticeFragment.newInstance();
                break;
            case 6:
                Intent scorecardIntent = new Intent(this, CourseActivity.class);
                scorecardIntent.putExtra("frag_type", "My Scorecard");
                startActivity(scorecardIntent);
                break;
            case 7:
                toolbarTitleString = getString(R.string.rewardsCoin);
                currentFragment = RewardsPointsFragment.newInstance();
                break;
            case 8:
                Toast.makeText(BaseABNavActivity.this, "My Courses", Toast.LENGTH_SHORT).show();
                Intent myCoursesIntent = new Intent(this, CourseActivity.class);
                myCoursesIntent.putExtra("frag_type", "My Courses");
                startActivity(myCoursesIntent);
                break;
            case 9:
                toolbarTitleString = getString(R.string.feedback);
                mainContentLL.setVisibility(View.GONE);
                currentFragment = HelpSupportFragment.newInstance();
                break;
            case 10:
                searchView.setVisibility(View.GONE);
                toolbarTitleString = getString(R.string.video);
                mainContentLL.setVisibility(View.GONE);
                currentFragment = StudyVideoFragment.createInstance();
                // Opening Videos starts with an empty cache, so getVideoTagJson falls back to
                // preferences only while offline.
                offlineVideoTags = new ArrayList<>();
                break;
            case 11:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                toolbarSubtitle.setVisibility(View.VISIBLE);
                downArrowIV.setVisibility(View.VISIBLE);
                Intent myCourseTabIntent = new Intent(this, CourseActivity.class);
                myCourseTabIntent.putExtra("frag_type", "My Courses");
                startActivity(myCourseTabIntent);
                break;
            case 12:
                mainContentLL.setVisibility(View.VISIBLE);
                AppUtils.openPlayStore(this);
                break;
            case 13:
                mainContentLL.setVisibility(View.GONE);
                toolbarTitleString = getString(R.string.appSettings);
                currentFragment = AppSettingsFragment.newInstance();
                break;
            case 14:
                mainContentLL.setVisibility(View.VISIBLE);
                AppUtils.openWebPage(BaseABNavActivity.this, "http://portal.example/production_acme/terms_and_conditions.php");
                break;
            case 15:
                mainContentLL.setVisibility(View.VISIBLE);
                AppUtils.openWebPage(BaseABNavActivity.this, "http://portal.example/production_acme/privacy_policy.php");
                break;
            case 16:
                mainContentLL.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                // The stored tag subtitle is cleared before the logout prompt, so it is gone even
                // if the user answers No.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("subtitle"))) {
                    AppPreferences.getInstance().setString("subtitle", "");
                    toolbarSubtitle.setVisibility(View.GONE);
                }
                showConfirmDialog(this, getString(R.string.logout_title), getString(R.string.logout_confirmation_message));
                break;
        }
        // Tab highlight and title change together, and only when a case assigned a title. Case 0
        // sets the app name, so "Specialities" lights the feeds tab.
        if (toolbarTitleString != "") {
            highlightBottomTab(title);
            toolbarTitle.setText(toolbarTitleString);
        }
        if (currentFragment != null) {
            FragmentTransaction transaction;
            if (currentFragment instanceof FeedsFragment) {
                // Stored offline feeds are loaded into the fragment before the transaction, when
                // the "offline_feeds" list exists.
                if (((ArrayList) AppUtils.getPreferences(this).get("offline_feeds")) != null)
                    ((FeedsFragment) currentFragment).loadOfflineFeeds(false);
                // Each navigation adds a back stack entry. Feeds entries are named "Feeds" and all
                // others are unnamed.
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).addToBackStack("Feeds");
                downArrowIV.setVisibility(View.VISIBLE);
            } else {
                downArrowIV.setVisibility(View.GONE);
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).addToBackStack(null);
            }
            transaction.commit();
        }

        // Pull-to-refresh works only on the two feed fragments. Other sections also stop any
        // spinner left running.
        if (currentFragment instanceof FeedsFragment || currentFragment instanceof FeedsFragment2) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads from the first page when the container holds a feed fragment and the network is up.
     * It clears the paging cursor and scroll counters, then returns with the spinner still
     * running. Offline, it marks the feed as not refreshing and stops the spinner.
     * PracticeFragment stops the spinner at once. Any other fragment returns without touching it.
     */
    @Override
    public void onRefresh() {
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof FeedsFragment) {
            if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
                swipeRefreshLayout.setRefreshing(true);
                ((FeedsFragment) currentFragment).refreshing = true;
                ((FeedsFragment) currentFragment).lastPostId = "";
                ((FeedsFragment) currentFragment).visibleItemCount = 0;
                ((FeedsFragment) currentFragment).previousTotal = 0;
                ((FeedsFragment) currentFragment).firstVisibleItem = 0;
                ((FeedsFragment) currentFragment).refreshFeeds(true);
                return;
            } else {
                ((FeedsFragment) currentFragment).refreshing = false;
            }
        } else if (currentFragment instanceof FeedsFragment2) {
            if (AppUtils.isNetworkAvailable(BaseABNavActivity.this)) {
                swipeRefreshLayout.setRefreshing(true);
                ((FeedsFragment2) currentFragment).refreshing = true;
                ((FeedsFragment2) currentFragment).bookmark = "";
                ((FeedsFragment2) currentFragment).visibleItemCount = 0;
                ((FeedsFragment2) currentFragment).previousTotal = 0;
                ((FeedsFragment2) currentFragment).firstVisibleItem = 0;
                ((FeedsFragment2) currentFragment).loadFeeds(true);
                return;
            } else {
                ((FeedsFragment2) currentFragment).refreshing = false;
            }
        } else if (!(currentFragment instanceof PracticeFragment)) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);


    }

    /**
     * Wires the toolbar SearchView. Opening it hides the title and action icons. Submitting stores
     * the query and reloads the showing fragment with closeQuery 0. Closing clears the query,
     * restores the title and reloads with closeQuery 1. The listeners read fields only when they
     * fire, so views bound later in onCreate are set by then.
     */
    public void initSearchView() {
        searchView = (SearchView) findViewById(R.id.searchSV);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onClose() {
                // The container is read when search closes, because the showing fragment may have
                // changed since it opened.
                fragmentManager = getSupportFragmentManager();
                currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
                titleLayout.setVisibility(View.VISIBLE);
                if (currentFragment instanceof VideoListFragment) {
                    postFab.setVisibility(View.VISIBLE);
                }
                postFabImage.setVisibility(View.GONE);
                mainContentLL.setVisibility(View.VISIBLE);
                // CourseListFragment keeps its query under its own key "course_searched_query";
                // every other fragment uses "searched_query".
                if (!(currentFragment instanceof CourseListFragment))
                    AppPreferences.getInstance().setString("searched_query", "");
                else
                    AppPreferences.getInstance().setString("course_searched_query", "");
                resetFragmentFilter(currentFragment, 1);
                return false;
            }
        });

        // Opening the search field hides the refresh icon, post buttons, bottom content, title row
        // and filter badge so the field has the toolbar to itself.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                searchView.setFocusable(true);
                refreshIV.setVisibility(View.GONE);
                postFab.setVisibility(View.GONE);
                postFabImage.setVisibility(View.GONE);
                mainContentLL.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                filterCircleImage.setVisibility(View.GONE);
            }
        });
        // search_plate is the AppCompat SearchView's inner input row. Making its background
        // transparent removes the default underline.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        searchView.setQueryHint(getString(R.string.Search_here));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!(currentFragment instanceof CourseListFragment))
                    AppPreferences.getInstance().setString("searched_query", query);
                else
                    AppPreferences.getInstance().setString("course_searched_query", query);
                // resetFragmentFilter reads the query back from preferences, so the query must be
                // stored before this call.
                resetFragmentFilter(currentFragment, 0);
                AppUtils.hideKeyboard(BaseABNavActivity.this);
                // Returning false leaves the submit to SearchView's own default handling after
                // this code runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the field to the searchable configuration that the manifest declares for this
        // activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    }

    /**
     * Shows the stream buttons and picks the stream label from the loaded categories. It calls
     * selectStream for every category that matches, and the last match ends up in stream.
     * masterRegistrationResponse must be non-null before this is called.
     */
    public void updateStreamText(){
        String selectedStreamId = AppPreferences.getInstance().getString("moderator_selected_stream");
        navButtonLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < masterRegistrationResponse.getMain_category().size(); i++) {
            // && binds tighter than ||, so a category matches when the stored stream id and the
            // user's master id are both non-empty and the master id equals the category id, or
            // when the stored id equals the category id. Each match calls selectStream, which
            // rewrites the stored id to that category.
            if ((!TextUtils.isEmpty(selectedStreamId))&& (!TextUtils.isEmpty(user.getUser_registration_info().getMaster_id()))&& (user.getUser_registration_info().getMaster_id().equals(masterRegistrationResponse.getMain_category().get(i).getId())) || selectedStreamId.equals(masterRegistrationResponse.getMain_category().get(i).getId())) {
                stream = masterRegistrationResponse.getMain_category().get(i);
                selectStream(stream);
            }
        }
        if (stream != null) {
            streamText.setText(stream.getText_name());
        }
    }

    /**
     * Subclass hook, called in onCreate after every view is bound and before
     * createInitialFragment.
     */
    public abstract void setupViews();

    public void setupActionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Passes a copy of tagsList to onTagsReceived. When the list is empty and no feed master data
     * is stored, fetchMasterHit is started, but onTagsReceived still runs at once with the empty
     * copy and is not called again when that fetch finishes.
     */
    public void loadTags() {
        ArrayList<Tags> webTags = new ArrayList<>();
        if (tagsList != null && tagsList.size() > 0) {
            webTags.addAll(tagsList);
        } else {
            if (AppPreferences.getInstance().getMasterFeedsHitResponse() == null) {
                fetchMasterHit();
            }
        }
        categoryNames = AppUtils.getCategoryNames(this);
        onTagsReceived(webTags);

    }

    /**
     * Hides the drawer icon on the toolbar; handleBack uses it for detail screens.
     */
    public void hideDrawerIndicator() {
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Forwards results only when the stored currentFragment is a HelpSupportFragment or
     * StudyVideoFragment. It uses the field, not the container.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment instanceof HelpSupportFragment || currentFragment instanceof StudyVideoFragment)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the code paths that want back behavior go through
        // handleBack.
        handleBack();
    }

    /**
     * The six bottom tab ids navigate by the tag set on their view in onCreate; for example,
     * booksLL carries "Books", which navigateTo maps to case 3. Other ids open screens directly.
     * Clicks from views with no case here, such as medicalBtn, dentalBtn and showcaseLayout, do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videosLL:
            case R.id.coursesLL:
            case R.id.feedsLL:
            case R.id.practiceLL:
            case R.id.savenotesLL:
            case R.id.booksLL:
                navigateTo((String) view.getTag());
                break;

            case R.id.imageIV:
                Intent iNotification = new Intent(this, PostActivity.class);
                iNotification.putExtra("frag_type", "notification");
                startActivity(iNotification);
                break;
            case R.id.logoutIV:
            case R.id.profileLL:
                AppUtils.openUserProfile(BaseABNavActivity.this, user.getId(), true);
                break;
            case R.id.navStreamLL:
                // Opens the stream picker at once when categories are loaded. Otherwise it marks
                // the picker pending and fetches them, and fetchMasterRegistration opens the
                // picker when the data arrives.
                if (masterRegistrationResponse != null && masterRegistrationResponse.getMain_category() != null && masterRegistrationResponse.getMain_category().size() > 0) {
                    showPopMenuForStream(navStreamLayout);
                } else {
                    showStreamMenuPending = true;
                    fetchMasterRegistration();
                }
                break;
            case R.id.myCourseLL:
                Intent intent = new Intent(this, CourseActivity.class);
                intent.putExtra("frag_type", "My Courses");
                startActivity(intent);
                break;

        }
    }

    /**
     * An open search is closed first: the query is cleared, the fragment reloads with closeQuery
     * 1, and a search results screen returns to its tab. Otherwise the showing fragment decides.
     * Detail screens pop the back stack, secondary tabs return to feeds, the main tabs need a
     * second press to exit, and anything else finishes the activity.
     */
    public void handleBack() {
        fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (!searchView.isIconified()) {
            titleLayout.setVisibility(View.VISIBLE);
            if (currentFragment instanceof VideoListFragment) {
                postFab.setVisibility(View.GONE);
            }
            postFabImage.setVisibility(View.GONE);
            mainContentLL.setVisibility(View.VISIBLE);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            // Only "searched_query" is cleared here. The course key "course_searched_query" stays
            // as it is.
            AppPreferences.getInstance().setString("searched_query", "");
            resetFragmentFilter(currentFragment, 1);
            // performClick runs onClick for the tab, so leaving search results goes through
            // navigateTo to a new list fragment.
            if (currentFragment instanceof CourseSearchFragment) {
                practiceLayout.performClick();
            } else if (currentFragment instanceof BookSearchFragment) {
                booksLayout.performClick();
            }
        } else {
            // The detail screens listed here end at super.onBackPressed below, which pops the back
            // stack after the toolbar has been set up for the screen underneath.
            if (currentFragment instanceof StudyDetailFragment || currentFragment instanceof ConceptListFragment || currentFragment instanceof VideoFragment || currentFragment instanceof StudyVideoFragment || currentFragment instanceof QuizFeedFragment || currentFragment instanceof PracticeDetailFragment || currentFragment instanceof PracticePlanFragment || currentFragment instanceof PostListFragment || currentFragment instanceof NordeNixDetailFragment || currentFragment instanceof CategoryBooksFragment) {
                // This subgroup hides the drawer icon, title and subtitle before popping. The
                // checks below then restore what the screen underneath needs.
                if (currentFragment instanceof ConceptListFragment || currentFragment instanceof VideoFragment || currentFragment instanceof StudyVideoFragment || currentFragment instanceof NordeNixDetailFragment || currentFragment instanceof PracticeDetailFragment || currentFragment instanceof CategoryBooksFragment) {
                    hideDrawerIndicator();
                    if (toolbarSubtitle.getVisibility() == View.VISIBLE) {
                        toolbarSubtitle.setVisibility(View.GONE);
                    }
                    if (toolbarTitle.getVisibility() == View.VISIBLE) {
                        toolbarTitle.setVisibility(View.GONE);
                    }
                    // Leaving a study video restores the tag subtitle the same way navigateTo
                    // does. The "tag_video" preference decides whether the feeds tab with search
                    // or the saved notes tab without it is lit.
                    if (currentFragment instanceof StudyVideoFragment) {
                        if (!ApiUtils.isPreferenceEmpty("subtitle")) {
                            try {
                                String recordedTag = AppPreferences.getInstance().getString("subtitle");
                                feedPreference = AppPreferences.getInstance().getString("feedpreference");
                                subtitleTag = new Gson().fromJson(new JSONObject(recordedTag).toString(), Tags.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (subtitleTag != null && !TextUtils.isEmpty(feedPreference)) {
                                toolbarSubtitle.setText(String.format("%s / %s", subtitleTag.getText(), feedPreference));
                            } else if (subtitleTag != null) {
                                toolbarSubtitle.setText(String.format("%s", subtitleTag.getText()));
                            }
                            toolbarSubtitle.setVisibility(View.VISIBLE);
                        } else if (!ApiUtils.isPreferenceEmpty("feedpreference")) {
                            toolbarSubtitle.setVisibility(View.VISIBLE);
                            toolbarSubtitle.setText(String.format("%s", AppPreferences.getInstance().getString("feedpreference")));
                        }
                        if (AppPreferences.getInstance().getBoolean("tag_video")) {
                            searchView.setVisibility(View.VISIBLE);
                            mainContentLL.setVisibility(View.VISIBLE);
                            highlightBottomTab("Specialities");
                        } else {
                            searchView.setVisibility(View.GONE);
                            mainContentLL.setVisibility(View.VISIBLE);
                            highlightBottomTab("Saved Notes");
                        }
                    }
                    // Returning from a practice or book category detail brings back the search,
                    // the notification icon and a badge rebuilt from the stored count, with the
                    // "view all" link hidden.
                    if (currentFragment instanceof PracticeDetailFragment || currentFragment instanceof CategoryBooksFragment) {
                        searchView.setVisibility(View.VISIBLE);
                        notificationIV.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        viewAllText.setVisibility(View.GONE);
                        if (AppPreferences.getInstance().getInt("notification_count") > 0) {
                            notificationCountTV.setVisibility(View.VISIBLE);
                            notificationCountTV.setText(String.valueOf(AppPreferences.getInstance().getInt("notification_count")));
                        } else {
                            notificationCountTV.setVisibility(View.GONE);
                        }
                        mainContentLL.setVisibility(View.VISIBLE);
                    }
                }
                super.onBackPressed();
            } else if (currentFragment instanceof BookSearchFragment) {
                booksLayout.performClick();
            } else if (currentFragment instanceof FeedsFragment2 || currentFragment instanceof CourseListFragment || currentFragment instanceof HelpSupportFragment || currentFragment instanceof RewardsPointsFragment) {
                toolbarTitle.setText(getString(R.string.app_name));
                highlightBottomTab("Specialities");
                navigateTo("Specialities");
            } else if (currentFragment instanceof FeedsFragment || currentFragment instanceof BooksFragment || currentFragment instanceof VideoListFragment || currentFragment instanceof StudyFragment || currentFragment instanceof PracticeFragment || currentFragment instanceof NordeNixFragment || currentFragment instanceof DoubtsFragment) {
                // a second back press within 3 seconds closes the app
                if ((lastBackPressTime + 3000) > System.currentTimeMillis()) {
                    // finishAffinity closes this task's activities. The service started in
                    // onCreate is then stopped when its shared intent is set.
                    finishAffinity();
                    if (SplashScreen.serviceIntent == null) {
                        return;
                    } else {
                        stopService(SplashScreen.serviceIntent);
                        return;
                    }
                }
                // The first press records the time and shows the exit hint on the drawer layout.
                lastBackPressTime = System.currentTimeMillis();
                AppUtils.showSnackbar(drawerLayout, getString(R.string.press_again_to_exit));
            } else if (currentFragment instanceof VideoListFragment) {
                if ((lastBackPressTime + 3000) > System.currentTimeMillis()) {
                    finishAffinity();
                    if (SplashScreen.serviceIntent == null) {
                        return;
                    } else {
                        stopService(SplashScreen.serviceIntent);
                        return;
                    }
                }
                lastBackPressTime = System.currentTimeMillis();
                AppUtils.showSnackbar(drawerLayout, getString(R.string.press_again_to_exit));
            } else {
                // Any fragment not matched above, including an empty container, closes only this
                // activity.
                finish();
            }
        }
    }

    /**
     * Handler for the error screen's try-again button. It passes searchQuery to the retry method
     * of the fragment in the container. The types are checked in the order listed, so the first
     * match wins. A fragment of no listed type gets nothing.
     */
    public void retryCurrentFragment() {
        if (!TextUtils.isEmpty(searchQuery)) {
            currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof CommonFragment)
                ((CommonFragment) currentFragment).retryApiCall(searchQuery);
            else if (currentFragment instanceof NewPostFragment)
                ((NewPostFragment) currentFragment).selectActionByUrl(searchQuery);
            else if (currentFragment instanceof FeedsFragment)
                ((FeedsFragment) currentFragment).retryRequest(searchQuery);
            else if (currentFragment instanceof CoursesInterestedFragment)
                ((CoursesInterestedFragment) currentFragment).onCategoryUrlMatched(searchQuery);
            else if (currentFragment instanceof SubjectsFragment)
                ((SubjectsFragment) currentFragment).retry(searchQuery);
            else if (currentFragment instanceof SubStreamFragment)
                ((SubStreamFragment) currentFragment).reloadIfCategoryRequest(searchQuery);
            else if (currentFragment instanceof CourseListFragment)
                ((CourseListFragment) currentFragment).retryRequest(searchQuery);
            else if (currentFragment instanceof CourseInvoiceFragment)
                ((CourseInvoiceFragment) currentFragment).routeByUrl(searchQuery);
            else if (currentFragment instanceof CourseReviewsFragment)
                ((CourseReviewsFragment) currentFragment).retryRequest(searchQuery);
            else if (currentFragment instanceof CurriculumFragment)
                ((CurriculumFragment) currentFragment).retryRequest(searchQuery);
            else if (currentFragment instanceof InstructorFragment)
                ((InstructorFragment) currentFragment).retryRequest(searchQuery);
            else if (currentFragment instanceof ModuleFragment)
                ((ModuleFragment) currentFragment).retry(searchQuery);
            else if (currentFragment instanceof ReviewFragment)
                ((ReviewFragment) currentFragment).retry(searchQuery);
            else if (currentFragment instanceof PlanFragment)
                ((PlanFragment) currentFragment).retry(searchQuery);
            else if (currentFragment instanceof SingleCourseFragment)
                ((SingleCourseFragment) currentFragment).dispatchApiUrl(searchQuery);
        }
    }

    /**
     * Applies the saved language, inflates activity_main, binds the views and listeners, runs the
     * subclass hooks, commits the first fragment, sets the toolbar subtitle and starts the network
     * calls. The hooks must come after the view lookups, because subclasses and navigateTo use
     * those fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(BaseABNavActivity.this);
        int language = AppPreferences.getInstance().getInt("language");
        // Language 1 uses the stored "app_lang" with "en" as its default, and language 2 uses it
        // with "bn" as its default. Any other value keeps the system locale here, apart from the
        // context wrapping in attachBaseContext.
        if (language == 1) {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "en"), BaseABNavActivity.this);
        } else if (language == 2) {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "bn"), BaseABNavActivity.this);
        }
        setContentView(R.layout.activity_main);

        loadingDialog = new LoadingDialog(BaseABNavActivity.this);
        AppUtils.setupWindow(BaseABNavActivity.this);
        toolbar = findViewById(R.id.feeds_toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's up button shows the menu icon, because setupActionBar and the drawer
        // toggle use the home-as-up slot.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.menu);

        // The service intent is a static field shared with SplashScreen, so the service is started
        // only when no intent exists yet. handleBack stops the same intent when the app exits.
        if (SplashScreen.serviceIntent == null) {
            SplashScreen.serviceIntent = new Intent(CareerPoint.getAppContext(), OnClearFromRecentService.class);
            if (SplashScreen.serviceIntent != null)
                startService(SplashScreen.serviceIntent);
        }

        user = AppPreferences.getInstance().getUser();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is locked closed and its toolbar icon is disabled, so it opens only through
        // code that unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //Drawer
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The keyboard is hidden when the drawer opens, so it does not stay over the
                // drawer.
                AppUtils.hideKeyboard(BaseABNavActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });

        errorLayout=((LinearLayout) findViewById(R.id.errorLL));
        tryAgainBtn = (Button)findViewById(R.id.tryAgainBtn);
        selectPrefText =(TextView) findViewById(R.id.select_pref);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        postFab = (FloatingActionButton) findViewById(R.id.postFAB);
        postFabImage = (ImageView) findViewById(R.id.postFABIV);
        filterCircleImage = (CircleImageView) findViewById(R.id.filter_circle);
        mainContentLL=(LinearLayout)findViewById(R.id.RL1);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swip_refresh_color1, R.color.colorAccent, R.color.colorPrimaryDark);

        notificationCountTV = (TextView)findViewById(R.id.notifyTV);
        streamText = (TextView) findViewById(R.id.streamTV);
        profileNameTV = (TextView) findViewById(R.id.profileName);
        specialityText = (TextView) findViewById(R.id.specialityTV);
        accountIdText = (TextView) findViewById(R.id.damsidTV);
        medicalBtn = (Button) findViewById(R.id.medicalbtn);
        dentalBtn = (Button) findViewById(R.id.dentalbtn);
        versionText = (TextView) findViewById(R.id.vNameTV);
        myCourseLL = (LinearLayout) findViewById(R.id.myCourseLL);
        showcaseLayout = (RelativeLayout) findViewById(R.id.showcaseLL);
        upperShowcaseLayout = (RelativeLayout) findViewById(R.id.upperRLL);
        lowerShowcaseLayout = (RelativeLayout) findViewById(R.id.lowerRLL);
        lowerShowcaseTitle = (TextView) findViewById(R.id.titleShowcaseLowerTV);
        upperShowcaseTitle = (TextView) findViewById(R.id.titleShowcaseUpperTV);
        lowerShowcaseDescription = (TextView) findViewById(R.id.descriptionShowcaseLowerTV);
        upperShowcaseDescription = (TextView) findViewById(R.id.descriptionShowcaseUpperTV);
        lowerShowcaseImage = (ImageView) findViewById(R.id.imageViewLower);
        upperShowcaseImage = (ImageView) findViewById(R.id.imageViewUpper);
        toolbarTitle = (TextView) findViewById(R.id.toolbartitleTV);
        toolbarSubtitle = (TextView) findViewById(R.id.toolbarsubtitleTV);
        titleLayout = (RelativeLayout) findViewById(R.id.titleRL);
        // toolbarText is the same title row as titleLayout under a second name; both fields point
        // to one view.
        toolbarText = titleLayout;
        downArrowIV = (ImageView) findViewById(R.id.downarrowIV);
        logoutIV = (ImageView) findViewById(R.id.logoutIV);
        profileLL = (LinearLayout) findViewById(R.id.profileLL);
        navStreamLayout = (LinearLayout) findViewById(R.id.navStreamLL);
        viewAllText = (TextView) findViewById(R.id.textviewall);
        // initSearchView runs before several views are bound. Its listeners only read those fields
        // when they fire, after onCreate has finished.
        initSearchView();

        notificationIV = (ImageView) findViewById(R.id.imageIV);
        feedsLayout = (LinearLayout) findViewById(R.id.feedsLL);
        practiceLayout = (LinearLayout) findViewById(R.id.practiceLL);
        saveNotesLayout = (LinearLayout) findViewById(R.id.savenotesLL);
        booksLayout = (LinearLayout) findViewById(R.id.booksLL);
        videosLayout = (LinearLayout) findViewById(R.id.videosLL);
        coursesLayout = (LinearLayout) findViewById(R.id.coursesLL);
        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileInitialsImage = (ImageView) findViewById(R.id.profileImageText);
        navListView = (ListView) findViewById(R.id.navLV);
        navHeaderLayout = (LinearLayout) findViewById(R.id.nav_headerLL);
        navButtonLayout = (LinearLayout) findViewById(R.id.nav_buttonLL);
        refreshIV = (ImageView) findViewById(R.id.refreshIV);

        notificationIV.setOnClickListener(this);
        feedsLayout.setOnClickListener(this);
        saveNotesLayout.setOnClickListener(this);
        booksLayout.setOnClickListener(this);
        coursesLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        logoutIV.setOnClickListener(this);
        profileLL.setOnClickListener(this);
        medicalBtn.setOnClickListener(this);
        dentalBtn.setOnClickListener(this);
        navStreamLayout.setOnClickListener(this);
        myCourseLL.setOnClickListener(this);
        // The listener set on refreshIV here is replaced by the later setOnClickListener call
        // below, so refresh taps never reach onClick.
        refreshIV.setOnClickListener(this);
        showcaseLayout.setOnClickListener(this);

        // These tags are the section names that onClick passes to navigateTo and that
        // highlightBottomTab matches.
        feedsLayout.setTag("Specialities");
        saveNotesLayout.setTag("Saved Notes");
        booksLayout.setTag("Books");
        videosLayout.setTag("Videos");
        coursesLayout.setTag("study");
        practiceLayout.setTag("Courses");
        myCourseLL.setTag("my_course");
        refreshIV.setVisibility(View.GONE);
        downArrowIV.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        navHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUserProfile(BaseABNavActivity.this, user.getId(), false);
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
        refreshIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beforeFragmentRefresh is a subclass hook, and it runs before the feed reload.
                // Only a FeedsFragment in the container is reloaded; other fragments get only the
                // hook.
                beforeFragmentRefresh();
                currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
                if (currentFragment instanceof FeedsFragment) {
                    FeedsFragment.fetchFeeds((FeedsFragment) currentFragment, false);
                }
            }
        });
        // setupViews runs before createInitialFragment, so the subclass can configure views the
        // first fragment relies on.
        setupViews();
        currentFragment = createInitialFragment();
        postFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostBottomSheet();
            }
        });
        postFabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostBottomSheet();
            }
        });
        downArrowIV.setVisibility(View.GONE);
        if (currentFragment != null) {
            FragmentTransaction transaction;
            // The first feeds screen lights its tab with colorPrimary, while highlightBottomTab
            // uses text_blue. It is added to the back stack under "feeds"; any other first
            // fragment is committed without a back stack entry.
            if (currentFragment instanceof FeedsFragment) {
                ((ImageView) feedsLayout.getChildAt(0)).setImageResource(R.mipmap.feed_active);
                ((TextView) feedsLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorPrimary));
                downArrowIV.setVisibility(View.VISIBLE);
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).addToBackStack("feeds");

            } else {
                downArrowIV.setVisibility(View.GONE);
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment);
            }
            transaction.commit();
        }
        // Builds the subtitle from the stored tag and feed preference. A stored tag with no feed
        // preference gets the text "tag / all feeds" but does not change the subtitle's
        // visibility. With no stored tag or preference, the "all feeds" text is saved as the
        // default preference and shown.
        if (!ApiUtils.isPreferenceEmpty("subtitle")) {
            String recordedTag = null;

            try {
                recordedTag = AppPreferences.getInstance().getString("subtitle");
                feedPreference = AppPreferences.getInstance().getString("feedpreference");
                subtitleTag = new Gson().fromJson(new JSONObject(recordedTag).toString(), Tags.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (subtitleTag != null && !TextUtils.isEmpty(feedPreference)) {
                toolbarSubtitle.setText(String.format("%s / %s", subtitleTag.getText(), feedPreference));
                toolbarSubtitle.setVisibility(View.VISIBLE);
            } else if (subtitleTag != null) {
                toolbarSubtitle.setText(String.format("%s / %s", subtitleTag.getText(), getString(R.string.all_feed)));
            }
        } else if (!ApiUtils.isPreferenceEmpty("feedpreference")) {
            toolbarSubtitle.setVisibility(View.VISIBLE);
            toolbarSubtitle.setText(String.format("%s", AppPreferences.getInstance().getString("feedpreference")));
        } else {
            AppPreferences.getInstance().setString("feedpreference", getString(R.string.all_feed));
            toolbarSubtitle.setVisibility(View.VISIBLE);
            toolbarSubtitle.setText(getString(R.string.all_feed));
        }
        // A user whose is_moderate value is non-empty and not "1" has the stream buttons hidden.
        // Moderators get the stream label at once when categories are loaded, or a fetch
        // otherwise. An empty value leaves the buttons as the layout has them.
        if (!TextUtils.isEmpty(user.getIs_moderate())&&!user.getIs_moderate().equalsIgnoreCase( "1")){
                navButtonLayout.setVisibility(View.GONE);
            }else if (!TextUtils.isEmpty(user.getIs_moderate())&&user.getIs_moderate().equalsIgnoreCase("1")){
            if (masterRegistrationResponse != null&&masterRegistrationResponse.getMain_category().size()>0) {
              updateStreamText();
            } else
                fetchMasterRegistration();
        }
        // The tags are loaded after subclass setup, so onTagsReceived overrides can use the views
        // that setupViews prepared.
        tagsList = new ArrayList<>();
        tagsList.addAll(AppUtils.getSavedTags());
        loadTags();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryCurrentFragment();
            }
        });
        selectPrefText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseABNavActivity.this, ChooseCoursesActivity.class);
                startActivity(intent);
            }
        });
        // Html.fromHtml renders the bold "Version- " prefix before the installed version name.
        versionText.setText(Html.fromHtml(ApiUtils.newBuilder("<b>Version- </b>").append(AppUtils.getAppVersionName(this)).toString()));
        // Both calls are asynchronous and independent. Each shows only a toast when there is no
        // network.
        checkAppVersion();
        fetchNotificationCount();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed if it is still showing, so it does not stay attached to
        // an activity that is being destroyed.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Refreshes everything that can change while another screen is on top: the user, the avatar,
     * the name, the account id, the speciality, the badge and the first feed row. The user is read
     * again from preferences each time, so edits saved elsewhere appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        user = AppPreferences.getInstance().getUser();
        user.setName(AppUtils.formatName(user.getName()));
        if (!TextUtils.isEmpty(user.getProfile_picture())) {
            profileImage.setVisibility(View.VISIBLE);
            profileInitialsImage.setVisibility(View.GONE);
            // Ion loads the picture asynchronously, and a failed load, where the result is null,
            // falls back to default_pic.
            Ion.with(this).load(user.getProfile_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    if (result != null)
                        profileImage.setImageBitmap(result);
                    else
                        profileImage.setImageResource(R.mipmap.default_pic);
                }
            });
        } else {
            // Without a profile picture an initials drawable is used. When AppUtils.createAvatar
            // returns null, the plain default picture is shown instead.
            Drawable textDrawable = AppUtils.createAvatar(user.getName(), this, user.getId());
            if (textDrawable != null) {
                profileImage.setVisibility(View.GONE);
                profileInitialsImage.setVisibility(View.VISIBLE);
                profileInitialsImage.setImageDrawable(textDrawable);
            } else {
                profileImage.setVisibility(View.VISIBLE);
                profileInitialsImage.setVisibility(View.GONE);
                profileImage.setImageResource(R.mipmap.default_pic);
            }
        }
        // Saved tags are appended to the current list, not put in its place, when
        // "is_profile_changed" is set. That flag is not cleared here.
        if(AppPreferences.getInstance().getBoolean("is_profile_changed")){
            tagsList.addAll(AppUtils.getSavedTags());
            loadTags();
        }
        profileNameTV.setText(user.getName());
        if (!TextUtils.isEmpty(user.getDams_tokken())) {
            accountIdText.setVisibility(View.VISIBLE);
        } else {
            accountIdText.setVisibility(View.GONE);
        }
        if(user.getUser_registration_info()!=null&&!TextUtils.isEmpty(user.getUser_registration_info().getMaster_id_level_two_name())){
            specialityText.setText(user.getUser_registration_info().getMaster_id_level_two_name());
        }
        accountIdText.setText(Html.fromHtml(ApiUtils.newBuilder("<b>Acme Id:</b> ").append(TextUtils.isEmpty(user.getDams_tokken()) ? "" : user.getDams_tokken()).toString()));
        if (AppPreferences.getInstance().getInt("notification_count") > 0) {
            notificationCountTV.setVisibility(View.VISIBLE);
            notificationCountTV.setText(String.valueOf(AppPreferences.getInstance().getInt("notification_count")));
        } else {
            notificationCountTV.setVisibility(View.GONE);
        }
        // When "is_profile_pic" is set and feeds are showing, only item 0 of the feed adapter is
        // redrawn, and the flag is then cleared so the redraw happens once.
        if ((fragmentManager.findFragmentById(R.id.fragment_container) instanceof FeedsFragment) && (AppPreferences.getInstance().getBoolean("is_profile_pic"))) {
            ((FeedsFragment) fragmentManager.findFragmentById(R.id.fragment_container)).feedAdapter.notifyItemChanged(0);
            AppPreferences.getInstance().setBoolean("is_profile_pic", false);
        }
        // The course list in "My Courses" mode needs the bottom content and search restored,
        // because navigateTo's reset may have hidden them.
        if ((fragmentManager.findFragmentById(R.id.fragment_container) instanceof CourseListFragment) && (((CourseListFragment) fragmentManager.findFragmentById(R.id.fragment_container)).fragType.equals("My Courses"))) {
            mainContentLL.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Hook that the toolbar refresh icon runs before reloading feeds. The default does nothing.
     */
    public void beforeFragmentRefresh() {
    }

    /**
     * Lists every main category by its text name and anchors the menu to the given view. A tap
     * sets the label, then selects each category whose name equals the tapped title, clears the
     * tag subtitle and opens the feeds section. masterRegistrationResponse must be loaded first.
     */
    public void showPopMenuForStream(View v) {
        final PopupMenu popup = new PopupMenu(BaseABNavActivity.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                streamText.setText(item.getTitle().toString());
                for (StreamResponse streamResponse : masterRegistrationResponse.getMain_category()) {
                    // Matching is by display name, so two categories with the same name both run
                    // selectStream and navigateTo, and the later one wins.
                    if (streamResponse.getText_name().equals(item.getTitle().toString())){
                        selectStream(streamResponse);
                        AppPreferences.getInstance().setString("subtitle", "");
                        navigateTo("Specialities");
                    }
                }
                return false;
            }
        });
        for (StreamResponse streamResponse : masterRegistrationResponse.getMain_category()) {
            popup.getMenu().add(streamResponse.getText_name());
        }

        popup.show();
    }

    /**
     * A VideoListFragment in currentFragment handles the post tap itself. Otherwise a user with a
     * blank mobile number is sent to mobile verification, and all others get the sheet wired to
     * bottomSheetClickListener. The new dialog is assigned before the mobile check, so it is
     * replaced even when nothing is shown.
     */
    private void showPostBottomSheet() {
        if(currentFragment instanceof VideoListFragment){
             ((VideoListFragment)currentFragment).onPostClicked();
        } else {
            bottomSheetDialog = new BottomSheetDialog(this);
            if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getMobile().trim())) {
                AppUtils.openLoginScreen(this, "mobileverification", 0);
            } else {
                bottomSheetDialog.setContentView(R.layout.feed_bottom_sheet);
                LinearLayout sheetPostDoubt = (LinearLayout) bottomSheetDialog.findViewById(R.id.bs_post_a_query_LL);
                LinearLayout sheetShareMcq = (LinearLayout) bottomSheetDialog.findViewById(R.id.bs_share_mcq_LL);
                LinearLayout sheetShareInfo = (LinearLayout) bottomSheetDialog.findViewById(R.id.bs_share_info_LL);
                LinearLayout sheetShareExamExp = (LinearLayout) bottomSheetDialog.findViewById(R.id.bs_share_exam_exp_LL);
                LinearLayout sheetUploadVideos = (LinearLayout) bottomSheetDialog.findViewById(R.id.bs_upload_videos_LL);
                sheetPostDoubt.setOnClickListener(bottomSheetClickListener);
                sheetShareMcq.setOnClickListener(bottomSheetClickListener);
                sheetShareInfo.setOnClickListener(bottomSheetClickListener);
                sheetShareExamExp.setOnClickListener(bottomSheetClickListener);
                sheetUploadVideos.setOnClickListener(bottomSheetClickListener);
                bottomSheetDialog.show();
                // The post intro screen opens on top of the sheet whenever "first_post" is false.
                // It is not set true here.
                if (!AppPreferences.getInstance().getBoolean("first_post"))
                    startActivity(new Intent(getApplicationContext(), IBTPostIntro.class));

            }
        }
    }

}
