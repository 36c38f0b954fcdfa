/*
 * Shows a user's profile screen, either as the signed-in user's own settings hub or as another
 * user's public profile with follow and expert controls. onCreate binds the views and, when an
 * "id" extra is present, calls loadUserProfile. A successful response fills the shared user field
 * and calls bindProfileData, which switches the layout between the own and other views and, for
 * other users, starts loadPreferences and loadFeedsWithRefresh. Each network method posts a
 * Retrofit call, copies the body into an org.json object and checks that "status" is "true"; on a
 * refusal it routes the "message" to showErrorMessage and the "auth_code" to AuthErrorHandler. A
 * new profile photo goes through a chooser or ImagePickerDialog, the camera or gallery, CropImage,
 * an S3Uploader upload, and then onUploadFinished into uploadProfilePicture.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Cart.Activity.CartActivity;
import com.LorriZa.main.app.Cart.Activity.MyOrderList;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.MyProfile.MyNotes;
import com.LorriZa.main.app.Profile.ChatSupport.MainActivityStartChat;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.FollowResponse;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Response.spinner_data;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.LocaleContextWrapper;
import app.ui.AppConstants;
import app.feeds.adapter.PeopleFollowAdapter;
import app.nordenix.adapter.FeedsAdapter;
import app.course.item.LoadingDialog;
import app.course.item.FeedPostView;
import app.course.item.ImagePickerDialog;
import app.course.selection.SpinnerTextAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.upload.S3Uploader;
import app.animation.upload.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, app-bar offset, image-picker and upload listener. onClick
 * therefore dispatches on view ids, onOffsetChanged drives the title fades, onImageSelected starts
 * an upload, and onUploadFinished hands the uploaded media on to the profile-picture request.
 */
public class ProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
                                                                      View.OnClickListener, ImagePickerDialog.ImagePickerListener, UploadCallback
{
  public static final String TAG = "ProfileActivity";

  /**
   * Both percentages are fractions of the app bar's total scroll range, as computed in
   * onOffsetChanged. With a range of 400 px, the title shows in the toolbar once the offset
   * reaches -360 (0.9), and the title details fade out from -120 (0.3).
   */
  public static final float   PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
  public static final float   PERCENTAGE_TO_HIDE_TITLE_DETAILS    = 0.3f;
  /**
   * Fade length in milliseconds, passed to AlphaAnimation.setDuration for both the toolbar title
   * and the title container.
   */
  public static final int     ALPHA_ANIMATIONS_DURATION           = 200;
  /**
   * When this is true, onResume reloads user from AppPreferences, rebinds the whole profile and
   * sets the flag back to false. Because the field is static, it is shared by every instance of
   * this screen, so any code that sets it triggers one rebind on the next resume.
   */
  public static       boolean shouldRefreshProfile                = false;
  /**
   * The same request code goes to PermissionUtils when asking and is matched in
   * onRequestPermissionsResult; any other code falls through to the superclass handler.
   */
  public final        int     REQUEST_CODE_PERMISSION_MULTIPLE    = 123;
  /**
   * These two flags record the current fade state, so handleToolbarTitleVisibility and
   * handleAlphaOnTitle start an animation only when the percentage crosses a threshold, not on
   * every offset callback.
   */
  public              boolean mIsTheTitleVisible                  = false;
  public              boolean mIsTheTitleContainerVisible         = true;

  /**
   * The button stays disabled until the request settles. followUser and unfollowUser enable it
   * again through updateFollowState on success, or directly on refusal, network failure or no
   * connection. The choice reads user.is_following(), so this listener is only attached in
   * bindProfileData, after user is loaded.
   */
  public View.OnClickListener followClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      followButton.setEnabled(false);
      if (user.is_following())
        unfollowUser();
      else
        followUser();
    }
  };

  /**
   * An is_expert value of "1" removes the expert flag and "0" grants it. An empty value or any
   * other value sends no request at all.
   */
  public View.OnClickListener expertClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      expertButton.setEnabled(false);
      if (!TextUtils.isEmpty(user.getIs_expert()) && user.getIs_expert().equals("1"))
        removeExpert();
      else if (!TextUtils.isEmpty(user.getIs_expert()) && user.getIs_expert().equals("0"))
        makeExpert();
    }
  };

  /**
   * Set by loadMasterRegistration from the response's "data" object, then stored in AppPreferences
   * before loadPreferences runs.
   */
  public         MasterRegistrationResponse masterRegistrationResponse;
  /**
   * These are scroll-paging state for the feeds list. loading and previousTotal make sure each
   * page is requested once. The swipe-refresh handler for other profiles resets previousTotal to 0
   * and loading to true before reloading the first page.
   */
  public         boolean                   loading          = true;
  public         int                       pastVisibleItems, visibleItemCount, totalItemCount, previousTotal;
  public         int                       visibleThreshold = 5;
  /**
   * Selects the branch loadPreferences takes. It starts false, so the display branch runs; when it
   * is true, the fetched category ids instead rebuild the stored preferences and the app restarts
   * at SplashScreen.
   */
  public         boolean                   isLanguageChange = false;
  public         String                    selectedCategoryId, userType, couponCode;
  /**
   * The profile's user type as the server sends it, with "0" meaning none. loadUserProfile and
   * registerStream set it from the server. showEditNameDialog maps "1", "2" and "3" to labels and
   * uses the code as the default category sent.
   */
  public         String                    userTypeCode     = "0";
  public         LoadingDialog             progressDialog;
  public         Button                    followButton, expertButton, retryButton, errorRetryButton, logoutButton;
  public         ImageView                 editPhotoImage, profileImageView, profileInitialImage;
  public         AppPreferences            prefManager;
  public         TextView                  emailTextView, activeSinceTextView, specialisationTextView,
                   postCountTextView, likesTextView, followersCountTextView, followingCountTextView, emptyMessageTextView,
                   nameTextView, followersLabelTextView, languageTextView, changeLanguageTextView, toolbarTitle, courseInterestTextView,
                   likeLabelTextView, followingLabelTextView, appVersionTV, feedsTabTextView, infoTabTextView;
  public         RecyclerView              feedsRecyclerView, listRecyclerView;
  public         LinearLayout              parentLayout, rateAppLayout, shareAppLayout, updateAppLayout, profile_chat_LL, Cart_LL, Order_LL,
                   specialisationLayout, profileSettingsLayout, helpLayout, policyLayout, resetPasswordLayout, feedbackLayout,
                   rewardLayout, horizontalLayout, profileLinearLayout,
                   myLL, otherLL, followersLayout, followingLayout, myCourseLayout, myNotesLayout, profile_my_activity_LL,
                   profile_exam_selection_LL, profile_cheatNotes_LL;
  public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> SelectedPrefs;
  public         RelativeLayout            optionsLayout, toolbarLayout, profileContentLayout;
  public         LinearLayoutManager       layoutManager;
  public         LinearLayout              contentLayoutGroup, errorLayout, mainContentLayout;
  public         LinearLayout              errorLayoutContainer;
  public         SwipeRefreshLayout        swipeRefreshLayout;
  public         User                      user;
  /**
   * Created only by bindFeedsList when a first page has posts. Later pages call
   * notifyDataSetChanged on it, and onResume checks it for null before pushing post changes into
   * it.
   */
  public         FeedsAdapter           feedsAdapter;
  /**
   * One adapter field serves both the followers and the following lists, whichever was bound last.
   * A later page of either list notifies this shared instance.
   */
  public         PeopleFollowAdapter       followersAdapter;
  /**
   * loadFeeds, loadFeedsWithRefresh and the follow-list loaders replace these lists with new
   * instances on a first page and append to them on later pages.
   */
  public         ArrayList<PostResponse>   postList;
  public         ArrayList<FollowResponse> followingList;
  public         ArrayList<FollowResponse> followerList;
  /**
   * An empty or null paging id means a first-page load: the list is replaced and its adapter
   * rebuilt. A non-empty id means the results are appended. Many error branches also show a server
   * message only while postPagingId is empty.
   */
  public         String                    userId, followingPagingId, followersPagingId, postPagingId, openType;
  /**
   * isMyProfile comes from the "PROFILE" extra. bindProfileData shows the own-profile layout only
   * when this flag is set and the viewed id equals the stored signed-in user's id.
   */
  public         boolean                   isMyProfile, spinnerReady;
  public TextView spinnerTextView;
  /**
   * The category list is shared with SpinnerTextAdapter. loadSpinnerData clears and refills it,
   * and the spinner's selection handler reads it by the selected position.
   */
  public ArrayList<spinner_data> categories = new ArrayList<>();
  public        SpinnerTextAdapter           spinnerAdapter;
  public        AppBarLayout                 mAppBarLayout;
  public        Toolbar                      mToolbar;
  public        RelativeLayout               mTitleContainer;
  public        TextView                     mTitle;
  public        ImagePickerDialog            takeImage;
  public        MediaFile                    mediaFile;
  public        CardView                     infoFeedsCardView, infoCardView, profileCardView, optionsCardView;
  public        CollapsingToolbarLayout      collapsingToolbar;
  /**
   * Built by requestPhotoPermissions and reused by onRequestPermissionsResult to ask again after a
   * denial, so it must be set before a photo permission result arrives.
   */
  public        ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList;
  public        S3Uploader                                s3IU;
  /**
   * Increases by one for each result round that contains a denial and is not reset in this class.
   * From the second such round on, the user is sent to the app settings instead of being asked
   * again.
   */
  public        int                                       multiplePermissionCounter = 0;
  /**
   * Holds the last message passed to showErrorState.
   */
  public        String                                    errorText;
  /**
   * Mirrors the last indicator state that setRefreshing2 actually applied.
   */
  public        boolean                                   refreshing;
  /**
   * Either "PhotoCameraRequest" or "PhotoGalleryRequest". The crop-result branch in
   * onActivityResult picks its path by this value, so it must be set before the crop activity
   * returns.
   */
  public        String                                    pendingPhotoSource;
  /**
   * Set by the photo tap before asking for permissions, so a full grant in
   * onRequestPermissionsResult opens the picker instead of replaying a post's pending click.
   */
  public        boolean                                   pendingPhotoPick          = false;
  /**
   * Comma-joined sub-category ids built in the language-change branch of loadPreferences and
   * stored under "subCatsPrefs". Each id is appended to whatever value is already held.
   */
  public        String subCategoryIds;
  /**
   * Selects the list in use: 1 is followers, 2 is following, 3 is posts; -1 is none. It starts at
   * -1 and openFollowersList sets it back to -1 after opening a list, so the next tap on the same
   * tab passes the "not already selected" test in onClick.
   */
  public        int    adapterType = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The window setup and locale are applied before setContentView, so the inflated layout
    // already uses the chosen language. Language 1 uses the stored "app_lang" with a default of
    // "en", language 2 defaults to "bn", and any other value leaves the locale unchanged.
    AppUtils.setupWindow(this);
    int language = AppPreferences.getInstance().getInt("language");
    if (language == 1)
    {
      AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "en"), ProfileActivity.this);
    }
    else if (language == 2)
    {
      AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", "bn"), ProfileActivity.this);
    }
    setContentView(R.layout.my_profile_ibs);
    progressDialog = new LoadingDialog(this);
    prefManager = AppPreferences.getInstance();
    // The three lists start empty, so openFollowersList's size checks and the adapters all see a
    // non-null list before any load.
    postList = new ArrayList<>();
    followingList = new ArrayList<>();
    followerList = new ArrayList<>();
    // Reset to "false" each time the screen is created. uploadProfilePicture sets it to "true"
    // after a successful upload, which makes onBackPressed go home instead of simply closing.
    AppConstants.deviceId = "false";
    // The dialog reports the chosen file through onImageSelected on this activity.
    takeImage = new ImagePickerDialog(this, this);
    collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
    mainContentLayout = (LinearLayout) findViewById(R.id.allMainLL);
    horizontalLayout = (LinearLayout) findViewById(R.id.horizontalLL);
    errorLayout = (LinearLayout) findViewById(R.id.errorLL);
    Order_LL = (LinearLayout) findViewById(R.id.Order_LL);
    Cart_LL = (LinearLayout) findViewById(R.id.Cart_LL);
    myNotesLayout = (LinearLayout) findViewById(R.id.myNotes_cv);
    retryButton = (Button) findViewById(R.id.tryAgainBtn);
    profile_chat_LL = (LinearLayout) findViewById(R.id.profile_chat_LL);
    profileContentLayout = (RelativeLayout) findViewById(R.id.profileLL);
    contentLayoutGroup = (LinearLayout) findViewById(R.id.ll_2);
    languageTextView = (TextView) findViewById(R.id.ibt_settings_tv_lang);
    errorLayoutContainer = (LinearLayout) findViewById(R.id.profile_err_layout);
    // Making the expanded title transparent means the name only appears as the white title of the
    // collapsed toolbar; the expanded header shows its own views.
    collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.blue));
    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
    collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
    followButton = (Button) findViewById(R.id.followBtn);
    expertButton = (Button) findViewById(R.id.expertBtn);
    listRecyclerView = (RecyclerView) findViewById(R.id.ProfileRV);
    feedsTabTextView = (TextView) findViewById(R.id.tv_feeds);
    infoTabTextView = (TextView) findViewById(R.id.tv_info);
    optionsLayout = (RelativeLayout) findViewById(R.id.my_profile_options_RL);
    profile_exam_selection_LL = (LinearLayout) findViewById(R.id.profile_exam_selection_LL);
    profile_my_activity_LL = (LinearLayout) findViewById(R.id.profile_my_activity_LL);
    profile_cheatNotes_LL = (LinearLayout) findViewById(R.id.profile_cheatNotes_LL);
    rateAppLayout = (LinearLayout) findViewById(R.id.rate_app_layout);
    shareAppLayout = (LinearLayout) findViewById(R.id.share_app_layout);
    updateAppLayout = (LinearLayout) findViewById(R.id.update_app_layout);
    parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    appVersionTV = (TextView) findViewById(R.id.app_version_tv);
    appVersionTV.setText("Version v" + AppUtils.getAppVersionName(this));
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    // The follow list scrolls with the enclosing layout because nested scrolling is turned off.
    listRecyclerView.setLayoutManager(layoutManager);
    listRecyclerView.setNestedScrollingEnabled(false);
    nameTextView = (TextView) findViewById(R.id.profileName);
    emailTextView = (TextView) findViewById(R.id.emailTV);
    activeSinceTextView = (TextView) findViewById(R.id.active_sinceTV);
    specialisationTextView = (TextView) findViewById(R.id.examsCategoryTV);
    specialisationLayout = (LinearLayout) findViewById(R.id.specialisationLLL);
    followingCountTextView = (TextView) findViewById(R.id.followingTV);
    followersCountTextView = (TextView) findViewById(R.id.followersTV);
    likesTextView = (TextView) findViewById(R.id.likesTV);
    followersLabelTextView = (TextView) findViewById(R.id.followertxt);
    likeLabelTextView = (TextView) findViewById(R.id.likeText);
    followingLabelTextView = (TextView) findViewById(R.id.followingtxt);
    postCountTextView = (TextView) findViewById(R.id.postTV);
    emptyMessageTextView = (TextView) findViewById(R.id.errorTV);
    courseInterestTextView = (TextView) findViewById(R.id.interestedcoursesTV);
    profileSettingsLayout = (LinearLayout) findViewById(R.id.profile_app_setting_LL);
    helpLayout = (LinearLayout) findViewById(R.id.help_LL);
    policyLayout = (LinearLayout) findViewById(R.id.policy_LL);
    resetPasswordLayout = (LinearLayout) findViewById(R.id.profile_reset_password);
    feedbackLayout = (LinearLayout) findViewById(R.id.feedback_LL);
    rewardLayout = (LinearLayout) findViewById(R.id.profile_mme_money_cv);
    myCourseLayout = (LinearLayout) findViewById(R.id.myCourse_cv);
    infoFeedsCardView = (CardView) findViewById(R.id.cv_info_feeds);
    otherLL = (LinearLayout) findViewById(R.id.otherLL);
    infoCardView = (CardView) findViewById(R.id.cv_info);
    feedsRecyclerView = (RecyclerView) findViewById(R.id.profile_feedsRL);
    // All of these views route to onClick, which switches on the view id.
    profileSettingsLayout.setOnClickListener(this);
    myCourseLayout.setOnClickListener(this);
    helpLayout.setOnClickListener(this);
    policyLayout.setOnClickListener(this);
    resetPasswordLayout.setOnClickListener(this);
    feedbackLayout.setOnClickListener(this);
    rewardLayout.setOnClickListener(this);
    postCountTextView.setOnClickListener(this);
    profile_chat_LL.setOnClickListener(this);
    // This listener is replaced further down by one that calls onRetryClicked, because a view
    // keeps only its last click listener.
    retryButton.setOnClickListener(this);
    profile_exam_selection_LL.setOnClickListener(this);
    Order_LL.setOnClickListener(this);
    Cart_LL.setOnClickListener(this);
    profile_my_activity_LL.setOnClickListener(this);
    profile_cheatNotes_LL.setOnClickListener(this);
    profileImageView = (ImageView) findViewById(R.id.profileImage);
    profileInitialImage = (ImageView) findViewById(R.id.profileImageText);
    mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
    mTitle = (TextView) findViewById(R.id.main_textview_title);
    mTitleContainer = (RelativeLayout) findViewById(R.id.collapse_toolbar_RL);
    mAppBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
    myLL = (LinearLayout) findViewById(R.id.myLL);
    followersLayout = (LinearLayout) findViewById(R.id.followersLL);
    followingLayout = (LinearLayout) findViewById(R.id.followingLL);
    changeLanguageTextView = (TextView) findViewById(R.id.ibt_settings_tv_change_lang);
    logoutButton = (Button) findViewById(R.id.app_setting_btn_logout);
    // The back arrow and title come from the included toolbar layout, so they are looked up inside
    // toolbarLayout rather than the activity.
    toolbarLayout = findViewById(R.id.ibt_profile_toolbar);
    editPhotoImage = (ImageView) findViewById(R.id.profile_upload_Image);
    profileCardView = (CardView) findViewById(R.id.profile_cardView);
    profileLinearLayout = (LinearLayout) findViewById(R.id.profile_linearLay);
    toolbarTitle = toolbarLayout.findViewById(R.id.title);
    ImageView backImg = toolbarLayout.findViewById(R.id.ibt_toolbar_back);
    backImg.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        onBackPressed();
      }
    });
    followersLayout.setOnClickListener(this);
    followersCountTextView.setOnClickListener(this);
    followersLabelTextView.setOnClickListener(this);
    followingLayout.setOnClickListener(this);
    followingLabelTextView.setOnClickListener(this);
    followingCountTextView.setOnClickListener(this);
    myNotesLayout.setOnClickListener(this);

    editPhotoImage.setOnClickListener(this);
    profileImageView.setOnClickListener(this);
    rateAppLayout.setOnClickListener(this);
    shareAppLayout.setOnClickListener(this);
    updateAppLayout.setOnClickListener(this);
    changeLanguageTextView.setOnClickListener(this);
    logoutButton.setOnClickListener(this);
    feedsTabTextView.setOnClickListener(this);
    infoTabTextView.setOnClickListener(this);
    mAppBarLayout.addOnOffsetChangedListener(this);
    // This replaces the earlier onClick registration for the retry button; from here on, taps call
    // onRetryClicked.
    retryButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        onRetryClicked();
      }
    });

    // The extras are "id" (the viewed user), "type" (an open type; "last" makes closing go home)
    // and "PROFILE" (the own-profile flag). Without a non-empty id, no profile is requested and
    // user stays null.
    if (getIntent() != null)
    {
      userId = getIntent().getStringExtra("id");
      openType = getIntent().getStringExtra("type");
      isMyProfile = getIntent().getBooleanExtra("PROFILE", false);

      if (!TextUtils.isEmpty(userId))
        loadUserProfile();
    }

    setSupportActionBar(mToolbar);
    // A zero-length fade hides the toolbar title at once. handleToolbarTitleVisibility fades it
    // back in when the bar is 90% collapsed.
    startAlphaAnimation(mTitle, 0, View.INVISIBLE);
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
    }
    // The toolbar's navigation mirrors the list branch of onBackPressed. If the follow list is
    // showing over hidden options, the options come back; otherwise the screen closes, going home
    // first for the "last" open type.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (listRecyclerView.getVisibility() == View.VISIBLE && optionsLayout.getVisibility() == View.GONE)
        {
          listRecyclerView.setVisibility(View.GONE);
          optionsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
          if (!TextUtils.isEmpty(openType) && openType.equals("last"))
          {
            AppUtils.navigateToHome(ProfileActivity.this);
          }
          finish();
        }
      }
    });

    // Threshold paging: a further page is requested once the first visible position plus
    // visibleThreshold reaches the items left below the visible block. For example, 20 items with
    // 6 on screen and the first visible at 10 gives 20 - 6 = 14 <= 10 + 5 = 15, so a request is
    // made. The loading flag stays true until the item count grows past previousTotal, so each
    // page is requested once. The list paged is the posts list bindFeedsList fills.
    feedsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        if (loading)
        {
          if (totalItemCount > previousTotal)
          {
            loading = false;
            previousTotal = totalItemCount;
          }
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + visibleThreshold))
        {
          // The next page of posts is loaded after the id of the last post. This relies on
          // postList holding exactly as many items as the layout manager reports.
          postPagingId = postList.get(totalItemCount - 1).getId();
          loadFeeds(false);
          loading = true;
        }
      }
    });
    // Scheme colors for animation
    swipeRefreshLayout.setColorSchemeResources(R.color.swip_refresh_color1,
                                               R.color.colorAccent,
                                               R.color.colorPrimaryDark
    );

    // For the own profile, a refresh reloads the profile; bindProfileData then loads no feeds. For
    // others, paging is reset and preferences and the first page of posts are reloaded. A null
    // userId makes the refresh do nothing, and an exception from the stored user is only printed.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        try
        {
          if (userId != null)
          {
            if (userId.equals(AppPreferences.getInstance().getUser().getId()) && isMyProfile)
            {
              swipeRefreshLayout.setRefreshing(true);
              loadUserProfile();
            }
            else
            {
              swipeRefreshLayout.setRefreshing(true);
              loadPreferences();
              postPagingId = "";
              previousTotal = 0;
              loading = true;
              loadFeedsWithRefresh();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });

    // The retry button inside the error container is hidden from the start; showUpdateState later
    // relabels it to open the store when an update exists.
    Button button_LL = errorLayoutContainer.findViewById(R.id.tryAgainBtn);
    button_LL.setVisibility(View.GONE);

    // Language 1 labels the setting English; any other value, including unset, labels it Bengali.
    if (prefManager.getInt("language") == 1)
    {
      languageTextView.setText(getResources().getString(R.string.english));
    }
    else
    {
      languageTextView.setText(getResources().getString(R.string.bengali));
    }
  }

  /**
   * On API 23 and up, asks for read storage, write storage and camera. If they are not all held
   * yet, the method returns and the flow resumes in onRequestPermissionsResult, which opens
   * takeImage's picker rather than this chooser. When they are already held, or on older versions,
   * it clears pendingPhotoPick and shows the chooser directly.
   */
  private void requestPhotoPermissions()
  {
    if (Build.VERSION.SDK_INT >= 23)
    {
      myPermissionConstantsArrayList = new ArrayList<>();
      myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
      myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
      myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_CAMERA);
      if (!PermissionUtils.checkAndRequestPermissions(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE))
      {
        return;
      }
    }
    pendingPhotoPick = false;
    showPhotoChooser();
  }

  private void showPhotoChooser()
  {
    // The chosen item is matched by its label text, so renaming an option here also changes which
    // branch runs.
    final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
    builder.setTitle("Add Photo!");
    builder.setItems(options, (dialog, item) -> {
      if (options[item].equals("Take Photo"))
      {
        try
        {
          // The camera writes into temp_image.jpg in the app's pictures folder under request code
          // 10000, and onActivityResult looks for that same name. From Android N on, the file is
          // shared through the FileProvider authority, because plain file URIs cannot be handed to
          // other apps there. An exception while preparing the intent is caught and nothing opens.
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          File f = new File(ProfileActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_image.jpg");
          Uri apkURI = null;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
          {
            apkURI = FileProvider.getUriForFile(ProfileActivity.this
                , "com.LorriZa.main.app.provider"
                , f);
          }
          else
          {
            apkURI = Uri.fromFile(f);
          }

          pendingPhotoSource = "PhotoCameraRequest";
          intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
          startActivityForResult(intent, 10000);
        }
        catch (Exception exception)
        {
        }
      }
      else if (options[item].equals("Choose from Gallery"))
      {
        // The gallery pick uses request code 20000. The result handler reads the picked image from
        // data.getData(), not from the output file set here.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        File f = new File(ProfileActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_gallery.jpg");
        Uri apkURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
          apkURI = FileProvider.getUriForFile(ProfileActivity.this
              , "com.LorriZa.main.app.provider"
              , f);
        }
        else
        {
          apkURI = Uri.fromFile(f);
        }
        pendingPhotoSource = "PhotoGalleryRequest";

        intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
        startActivityForResult(intent, 20000);
      }
      else if (options[item].equals("Cancel"))
      {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  private void showEditNameDialog()
  {
    // The sheet is not closed by the back key but is closed by a tap outside. spinnerReady is
    // cleared only by the cross and update buttons, so an outside tap leaves it armed for the next
    // sheet.
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ProfileActivity.this, R.style.BottomSheetDialog);
    bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    bottomSheetDialog.setCancelable(false);
    bottomSheetDialog.setCanceledOnTouchOutside(true);
    bottomSheetDialog.setContentView(R.layout.dialog_profile);
    Spinner spinner = bottomSheetDialog.findViewById(R.id.spinner_category);
    EditText editText = bottomSheetDialog.findViewById(R.id.nameTV);
    spinnerTextView = bottomSheetDialog.findViewById(R.id.spinner_text);
    ImageView cross = bottomSheetDialog.findViewById(R.id.cross);
    EditText state = bottomSheetDialog.findViewById(R.id.et_State);
    EditText city = bottomSheetDialog.findViewById(R.id.et_city);
    Button update = bottomSheetDialog.findViewById(R.id.updateBtn);
    // Until the user picks a type, the profile's current type is sent.
    selectedCategoryId = userTypeCode;
    // The categories arrive asynchronously. Setting the adapter then fires the first
    // onItemSelected, which the handler below ignores.
    loadSpinnerData(spinner);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
      {
        // onItemSelected also fires when the spinner first gets its selection. spinnerReady makes
        // that first call only arm the flag, so the pick and the label change only for later
        // picks. The spinner's own text is cleared so only spinnerTextView shows the label.
        ((TextView) view).setText(null);
        if (spinnerReady)
        {
          selectedCategoryId = categories.get(spinner.getSelectedItemPosition()).getId();
          if (selectedCategoryId.equals("1"))
            spinnerTextView.setText("Yuva World");
          else if (selectedCategoryId.equals("2"))
            spinnerTextView.setText("Yuva College");
          else if (selectedCategoryId.equals("3"))
            spinnerTextView.setText("Yuva School");
        }
        spinnerReady = true;
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView)
      {
      }
    });
    // Before any pick, the label shows the profile's current type. An unknown non-zero code shows
    // a "Data not found" toast instead.
    if (!userTypeCode.equals("0"))
    {
      if (userTypeCode.equals("1"))
        spinnerTextView.setText("Yuva World");
      else if (userTypeCode.equals("2"))
        spinnerTextView.setText("Yuva College");
      else if (userTypeCode.equals("3"))
        spinnerTextView.setText("Yuva School");
      else
        Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
    }

    cross.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Clearing spinnerReady makes the first selection callback of the next sheet be ignored
        // again.
        spinnerReady = false;
        bottomSheetDialog.dismiss();
      }
    });
    update.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        spinnerReady = false;
        // A name is required after trimming. State is lowercased but not trimmed, city is trimmed,
        // and the category is the last pick, or the profile's current type.
        if (TextUtils.isEmpty(editText.getText().toString().trim()))
        {
          Toast.makeText(ProfileActivity.this, "Please enter the username", Toast.LENGTH_SHORT).show();
        }
        else
          registerStream(editText.getText().toString().trim(), state.getText().toString().toLowerCase(),
                         city.getText().toString().trim(), selectedCategoryId, bottomSheetDialog
          );
      }
    });
    // The fields are prefilled from the loaded profile, so this dialog needs user to be set.
    editText.setText(user.getName());
    city.setText(user.getCity());
    state.setText(user.getState());
    bottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    bottomSheetDialog.show();
  }

  /**
   * Sends the uploaded file reference held in mediaFile, with the viewed user's id and the type
   * "image". On success with a non-empty profile_picture, the stored user and the "is_profile_pic"
   * flag are updated, deviceId becomes "true", and the new picture is loaded with Ion. The success
   * toast shows only when the bitmap decodes.
   */
  private void uploadProfilePicture()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_UPDATE_PROFILE_PICTURE(user.getId(), mediaFile.getFile(), "image")
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONObject profileObject = jsonObject.optJSONObject("data");
                         // An empty profile_picture in a successful response leaves the stored
                         // user untouched and shows the image error toast.
                         if (!TextUtils.isEmpty(profileObject.optString("profile_picture")))
                         {
                           User profileUser = AppPreferences.getInstance().getUser();
                           profileUser.setProfile_picture(profileObject.optString("profile_picture"));
                           AppPreferences.getInstance().setUser(profileUser);
                           AppPreferences.getInstance().setBoolean("is_profile_pic", true);
                           AppConstants.deviceId = "true";


                           Ion.with(ProfileActivity.this)
                              .load(profileObject.optString("profile_picture"))
                              .asBitmap()
                              .setCallback(new FutureCallback<Bitmap>()
                              {
                                @Override
                                public void onCompleted(Exception e, Bitmap result)
                                {
                                  if (result != null)
                                  {
                                    profileImageView.setImageBitmap(result);
                                    Toast toast = Toast.makeText(ProfileActivity.this, R.string.update_profile, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                  }
                                }
                              });
                         }
                         else
                         {
                           Toast toast = Toast.makeText(ProfileActivity.this, R.string.profile_image_error, Toast.LENGTH_LONG);
                           toast.setGravity(Gravity.CENTER, 0, 0);
                           toast.show();
                         }
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         // Passing the picture-update URL makes showErrorMessage show the server
                         // message as a toast instead of writing it into the error layout.
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/Profile_picture/update_profile_picture");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Checks the connection first, so checkAppVersion is only reached when a network is available.
   */
  private void onUpdateAppClicked()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      checkAppVersion();
    }
    else
    {
      Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
  {
    // The offset runs from 0 when fully expanded to minus the total scroll range when fully
    // collapsed. For example, -180 over a range of 200 gives 0.9, which both shows the toolbar
    // title and hides the title container.
    int maxScroll = appBarLayout.getTotalScrollRange();
    float percentage = (float) Math.abs(offset) / (float) maxScroll;

    handleAlphaOnTitle(percentage);
    handleToolbarTitleVisibility(percentage);
  }

  /**
   * The API takes its arguments as user id, name, type id, city, state, which differs from this
   * method's parameter order. On success, the profile from the response replaces user, the name
   * label and userTypeCode are updated, and the sheet is dismissed. On a refusal or failure, the
   * sheet stays open.
   */
  private void registerStream(String name, String state, String city, String id, BottomSheetDialog dialog)
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_STREAM_REGISTRATION_PROFILE(AppPreferences.getInstance().getUser().getId(), name, id, city, state)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();

                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         JSONObject profileObject = jsonObject.optJSONObject("data");
                         // Only the name label is redrawn; other views keep their values until the
                         // next bindProfileData.
                         user = gson.fromJson(profileObject.toString(), User.class);
                         AppPreferences.getInstance().setUser(user);
                         nameTextView.setText(user.getName());
                         userTypeCode = user.getUser_type();
                         AppPreferences.getInstance().setUser(user);
                         dialog.dismiss();
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/registration/stream_registration");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Replaces the contents of categories and sets a new SpinnerTextAdapter on the given spinner.
   * The loading dialog is hidden on every outcome, even though this method does not show it.
   */
  private void loadSpinnerData(Spinner spinner)
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      CareerPoint.createService(WebInterface.class).GET_SPINNER_DATA().enqueue(new Callback<com.LorriZa.main.app.Model.Spinner>()
      {
        @Override
        public void onResponse(Call<com.LorriZa.main.app.Model.Spinner> call, Response<com.LorriZa.main.app.Model.Spinner> response)
        {
          progressDialog.hide();
          if (response.body() != null)
          {
            com.LorriZa.main.app.Model.Spinner spinnerResponse = response.body();
            if (spinnerResponse.getStatus())
            {
              categories.clear();
              categories.addAll(spinnerResponse.getData());
              spinnerAdapter = new SpinnerTextAdapter(ProfileActivity.this, categories);
              spinner.setAdapter(spinnerAdapter);
            }
          }
        }

        @Override
        public void onFailure(Call<com.LorriZa.main.app.Model.Spinner> call, Throwable t)
        {
          progressDialog.hide();
          Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
      });
    }
    else
    {
      progressDialog.hide();
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Fades the title container out when collapse reaches 30% and back in below that. The flag makes
   * each direction animate once per crossing.
   */
  private void handleAlphaOnTitle(float percentage)
  {
    if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS)
    {
      if (mIsTheTitleContainerVisible)
      {
        startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
        mIsTheTitleContainerVisible = false;
      }
    }
    else
    {
      if (!mIsTheTitleContainerVisible)
      {
        startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
        mIsTheTitleContainerVisible = true;
      }
    }
  }

  /**
   * Fades the toolbar title in at 90% collapse and out below it, using the same one-shot flag
   * pattern as handleAlphaOnTitle.
   */
  private void handleToolbarTitleVisibility(float percentage)
  {
    if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR)
    {
      if (!mIsTheTitleVisible)
      {
        startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
        mIsTheTitleVisible = true;
      }
    }
    else
    {

      if (mIsTheTitleVisible)
      {
        startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
        mIsTheTitleVisible = false;
      }
    }
  }

  /**
   * Only the drawn alpha changes; setFillAfter keeps the end alpha after the animation. The view's
   * visibility property is not changed, so a faded-out view still takes up space and still
   * receives clicks.
   */
  public static void startAlphaAnimation(View v, long duration, int visibility)
  {
    AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
        ? new AlphaAnimation(0f, 1f)
        : new AlphaAnimation(1f, 0f);

    alphaAnimation.setDuration(duration);
    alphaAnimation.setFillAfter(true);
    v.startAnimation(alphaAnimation);
  }

  /**
   * Applies the enabled state depth-first to the view and every descendant. It disables the
   * content when the profile load fails and re-enables it after any successful response.
   */
  public static void setViewEnabledRecursive(View view, boolean enabled)
  {
    view.setEnabled(enabled);
    if (view instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
      {
        setViewEnabledRecursive(group.getChildAt(i), enabled);
      }
    }
  }

  // state 1: app is up to date, state 2: an update is available, any other state reloads the profile
  private void showUpdateState(Boolean show, int state)
  {
    // With show false, this only hides the error container and brings parentLayout back.
    if (show)
    {
      errorLayoutContainer.setVisibility(View.VISIBLE);
      parentLayout.setVisibility(View.GONE);
      if (state == 0)
      {
        errorRetryButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            loadUserProfile();
          }
        });
      }
      else
      {
        ImageView errorImage;
        // In the up-to-date case, the error container is reused as a message panel, with the retry
        // button, heading and image all hidden.
        if (state == 1)
        {
          errorLayoutContainer.setVisibility(View.VISIBLE);
          errorImage = (ImageView) errorLayoutContainer.findViewById(R.id.errorImageIV);
          TextView errorMessageTV = (TextView) errorLayoutContainer.findViewById(R.id.errorMessageTV);
          Button tryAgainButton = (Button) errorLayoutContainer.findViewById(R.id.tryAgainBtn);
          TextView oopsTextView = (TextView) errorLayoutContainer.findViewById(R.id.oops_tv);
          errorMessageTV.setText(R.string.error_update_app_msg);
          tryAgainButton.setVisibility(View.INVISIBLE);
          oopsTextView.setVisibility(View.INVISIBLE);
          errorImage.setVisibility(View.INVISIBLE);
        }
        else
        {
          // Any state other than 1 or 2 reloads the profile, preferences and the first feed page,
          // then returns. This skips the update image, and the error container stays visible while
          // parentLayout stays hidden.
          if (state != 2)
          {
            loadUserProfile();
            loadPreferences();
            loadFeeds(true);
            return;
          }
          errorImage = (ImageView) errorLayoutContainer.findViewById(R.id.errorImageIV);
          TextView oopsTextView = (TextView) errorLayoutContainer.findViewById(R.id.oops_tv);
          TextView errorMessageTV = (TextView) errorLayoutContainer.findViewById(R.id.errorMessageTV);
          Button tryAgainButton = (Button) errorLayoutContainer.findViewById(R.id.tryAgainBtn);
          oopsTextView.setVisibility(View.GONE);
          errorMessageTV.setText(R.string.update_avail_msg);
          tryAgainButton.setText(R.string.update_app);
          // When an update exists, the reused retry button opens the store page.
          tryAgainButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              AppUtils.openPlayStore(ProfileActivity.this);
            }
          });
        }
        errorImage.setImageResource(R.mipmap.update);
      }
    }
    else
    {
      errorLayoutContainer.setVisibility(View.GONE);
      parentLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Error code 1 shows the no-internet image and text, code 2 shows the API error ones, and any
   * other code keeps the previous image and text. inProgress 1 hides the app bar and content and
   * shows errorLayout; any other value does the reverse.
   */
  public void showErrorState(String errorMessage, int inProgress, int errorCode)
  {
    errorText = errorMessage;
    TextView errorMessageTV;
    ImageView ivImg;
    if (errorCode == 1) // Internet error
    {
      ivImg = (ImageView) findViewById(R.id.errorImageIV);
      ivImg.setImageResource(R.mipmap.no_internet);
      errorMessageTV = (TextView) findViewById(R.id.errorMessageTV);
      errorMessageTV.setText(getResources().getString(R.string.internet_error_message));
    }
    else if (errorCode == 2) // API Error
    {
      ivImg = (ImageView) findViewById(R.id.errorImageIV);
      ivImg.setImageResource(R.mipmap.something_went_wrong);
      errorMessageTV = (TextView) findViewById(R.id.errorMessageTV);
      errorMessageTV.setText(getResources().getString(R.string.exception_api_error_message));

    }

    mAppBarLayout.setVisibility(inProgress == 1 ? View.GONE : View.VISIBLE);
    mainContentLayout.setVisibility(inProgress == 1 ? View.GONE : View.VISIBLE);
    errorLayout.setVisibility(inProgress == 1 ? View.VISIBLE : View.GONE);
  }

  /**
   * Chooses what to do by the request URL. The profile-load URL disables the content and toasts
   * the swipe-to-refresh text in place of the server message. The picture-update URL toasts the
   * server message. Any other URL writes the message into the error container's text and hides its
   * retry button, without a toast and without making the container visible.
   */
  public void showErrorMessage(String errorMessage, String request_url)
  {
    swipeRefreshLayout.setRefreshing(false);
    if (request_url.equals("https://app.example/index.php/data_model/user/Registration/get_active_user/"))
    {
      setViewEnabledRecursive(contentLayoutGroup, false);
      errorMessage = getString(R.string.swipetorefresh);
    }
    else if (!request_url.equals("https://app.example/index.php/data_model/user/Profile_picture/update_profile_picture"))
    {
      TextView errorMessageTV = (TextView) errorLayoutContainer.findViewById(R.id.errorMessageTV);
      Button retry_LL = (Button) errorLayoutContainer.findViewById(R.id.tryAgainBtn);
      errorMessageTV.setText(errorMessage);
      retry_LL.setVisibility(View.GONE);
      return;
    }
    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
  }

  /**
   * Yes dismisses the dialog and hands off to AppUtils.logout; No only dismisses it.
   */
  public void showLogoutDialog(Activity activity, String title, String msg)
  {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
    alertDialog.setTitle(title)
               .setMessage(msg)
               .setCancelable(true)
               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
               {
                 @Override
                 public void onClick(DialogInterface dialog, int which)
                 {
                   dialog.dismiss();
                   AppUtils.logout(ProfileActivity.this);
                 }
               })
               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
               {
                 @Override
                 public void onClick(DialogInterface dialog, int which)
                 {
                   dialog.dismiss();
                 }
               });

    AlertDialog dialog = alertDialog.create();
    dialog.show();
    // The message view exists only after show() has built the dialog, so the font is set
    // afterwards.
    TextView textView = dialog.findViewById(android.R.id.message);
    textView.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_semibold));

  }

  @Override
  public void attachBaseContext(Context newBase)
  {
    // Language 2 wraps the context in Bengali and anything else in English. The wrapper is applied
    // only above API 25; older versions rely on the setLocale call in onCreate.
    String lang = AppPreferences.getInstance().getInt("language") == 2 ? "bn" : "en";
    super.attachBaseContext(Build.VERSION.SDK_INT > 25 ? LocaleContextWrapper.createLocalizedContext(newBase, lang) : newBase);
  }

  @Override
  public void onUploadFinished(ArrayList<MediaFile> pics)
  {
    // Only the first uploaded file is used. If the upload returned no files, the previously held
    // mediaFile is sent.
    if (pics != null && !pics.isEmpty())
    {
      mediaFile = pics.get(0);
    }
    uploadProfilePicture();
  }

  /**
   * Opens the followers screen with the current adapterType, the request type and the viewed
   * user's id. Type 1 always opens it. Any other type skips followers or following when the count
   * is "0" or this activity already holds entries for that list, and skips posts when user is
   * null or their count is "0". Any other adapterType returns without opening anything.
   */
  public void openFollowersList(boolean initView, int type)
  {

    // The extras carry the current adapterType before any check, so the opened screen receives the
    // selected list kind (1, 2 or 3), the request type and the viewed user's id.
    Intent intentFollowers = new Intent(this, IBTFollowers.class);
    intentFollowers.putExtra("AdapterType", adapterType);
    intentFollowers.putExtra("type", type);
    intentFollowers.putExtra("user_id", userId);
    if (adapterType == 1)
    {
      if (type != 1)
      {
        if (user == null || user.getFollowers_count().equals("0") || (followerList.size() != 0))
          return;
      }
    }
    else if (adapterType == 2)
    {
      if (type != 1)
      {
        if (user == null || user.getFollowing_count().equals("0") || (followingList.size() != 0))
        {
          return;
        }
      }
    }
    else if (adapterType == 3)
    {
      if (type != 1)
      {
        if (user == null || user.getPost_count().equals("0"))
        {
          return;
        }
      }
    }
    else return;

    startActivity(intentFollowers);
    adapterType = -1;

  }

  /**
   * The indicator changes only while it is idle. A running refresh is neither restarted nor
   * stopped here, and refreshing then keeps its old value.
   */
  public void setRefreshing2(boolean showIndicator)
  {
    if (!swipeRefreshLayout.isRefreshing())
    {
      swipeRefreshLayout.setRefreshing(showIndicator);
      refreshing = showIndicator;
    }
  }

  /**
   * Sends the signed-in user's id from AppPreferences as the actor and the viewed user's id as the
   * target. Success calls updateExpertState(1). A refusal re-enables the button and, on the first
   * feed page, shows the server message.
   */
  private void makeExpert()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_MAKE_AN_EXPERT(AppPreferences.getInstance().getUser().getId(), user.getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         updateExpertState(1);
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/user_expert_control/make_user_expert");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                         expertButton.setEnabled(true);
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Mirror of makeExpert: the same actor and target ids, with updateExpertState(0) on success.
   */
  private void removeExpert()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_REMOVE_EXPERT(AppPreferences.getInstance().getUser().getId(), user.getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         updateExpertState(0);
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/user_expert_control/remove_user_expert");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                         expertButton.setEnabled(true);
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Changing expert status also moves the followers count by one, up for 1 and down otherwise.
   */
  public void updateExpertState(int followState)
  {
    expertButton.setEnabled(true);
    if (followState == 1)
    {
      // The vt value 2 selects the expert labels of updateFollowButton. The returned button is the
      // same instance, so the assignment keeps the field unchanged.
      expertButton = updateFollowButton(expertButton, followState, 2);
      user.setIs_expert("1");
      // For example, a followers count of "10" becomes "11" here; in the other branch it becomes
      // "9".
      user.setFollowers_count(computeFollowersCount(followState));
      followersCountTextView.setText(user.getFollowers_count());
    }
    else
    {
      expertButton = updateFollowButton(expertButton, followState, 2);
      user.setIs_expert("0");
      user.setFollowers_count(computeFollowersCount(followState));
      followersCountTextView.setText(user.getFollowers_count());
    }
    followersLabelTextView.setText(getResources().getString(R.string.followers));
  }

  /**
   * State 1 marks the viewer as following and 0 as not. Either way, the follower count moves by
   * one through computeFollowersCount. Unlike bindProfileData, this always uses the plural label,
   * even when the count is 1.
   */
  public void updateFollowState(int followState)
  {
    followButton.setEnabled(true);
    if (followState == 1)
    {
      followButton = updateFollowButton(followButton, followState, 1);
      user.setIs_following(true);

    }
    else
    {
      followButton = updateFollowButton(followButton, followState, 1);
      user.setIs_following(false);
    }
    user.setFollowers_count(computeFollowersCount(followState));
    followersCountTextView.setText(user.getFollowers_count());
    followersLabelTextView.setText(getResources().getString(R.string.followers));
  }

  /**
   * Requires user to be loaded. It formats the name and writes it back into user, shows the
   * picture or a generated avatar, then switches between the own and other layouts. Finally it
   * attaches the follow, expert and name listeners and fills the count labels.
   */
  public void bindProfileData()
  {
    if (horizontalLayout.getVisibility() == View.GONE){
      horizontalLayout.setVisibility(View.VISIBLE);
    }
    user.setName(AppUtils.formatName(user.getName()));
    if (!TextUtils.isEmpty(user.getProfile_picture()))
    {
      profileImageView.setVisibility(View.VISIBLE);
      profileInitialImage.setVisibility(View.GONE);

      // Ion loads the picture asynchronously; a failed or empty result falls back to the default
      // picture.
      Ion.with(ProfileActivity.this)
         .load(user.getProfile_picture())
         .asBitmap()
         .setCallback(new FutureCallback<Bitmap>()
         {
           @Override
           public void onCompleted(Exception e, Bitmap result)
           {
             if (result != null)
             {
               profileImageView.setImageBitmap(result);
             }
             else
             {
               profileImageView.setImageResource(R.mipmap.default_pic);
             }
           }
         });
    }
    else
    {
      // Without a picture, the generated avatar is drawn in the initial image view over the
      // default picture. When no avatar can be made, only the default picture shows.
      Drawable avatar = AppUtils.createAvatar(user.getName(), ProfileActivity.this, user.getId());
      if (avatar != null)
      {
        profileImageView.setVisibility(View.VISIBLE);
        profileImageView.setImageResource(R.mipmap.default_pic);
        profileInitialImage.setVisibility(View.VISIBLE);
        profileInitialImage.setImageDrawable(avatar);
      }
      else
      {
        profileImageView.setVisibility(View.VISIBLE);
        profileInitialImage.setVisibility(View.GONE);
        profileImageView.setImageResource(R.mipmap.default_pic);
      }
    }
    collapsingToolbar.setTitle(user.getName());
    nameTextView.setText(user.getName());

    if (user.getUser_registration_info() != null && !TextUtils.isEmpty(user.getUser_registration_info().getInterested_course_text()))
    {
      // The course text is inserted into HTML after a bold italic label, so markup inside it is
      // rendered as well.
      courseInterestTextView.setText(Html.fromHtml("<b><i>Courses Interested In: </b></i>" + user.getUser_registration_info().getInterested_course_text()));
      courseInterestTextView.setVisibility(View.VISIBLE);

    }
    else
    {
      courseInterestTextView.setVisibility(View.GONE);
    }

    // The own layout needs both the stored id to match the viewed id and the PROFILE flag. It
    // shows the settings block, the email and an edit icon on the name, and hides the follow
    // button and the feeds and info cards.
    if (AppPreferences.getInstance().getUser().getId().equals(user.getId()) && isMyProfile)
    {
      editPhotoImage.setVisibility(View.VISIBLE);
      profileImageView.setEnabled(true);
      myLL.setVisibility(View.VISIBLE);
      profileLinearLayout.setVisibility(View.GONE);
      followButton.setVisibility(View.GONE);
      nameTextView.setEnabled(true);
      nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.edit), null);
      otherLL.setVisibility(View.GONE);
      infoFeedsCardView.setVisibility(View.GONE);
      emailTextView.setVisibility(View.VISIBLE);
      emailTextView.setText(user.getEmail());
      toolbarTitle.setText(R.string.my_profile);
    }
    else
    {
      // For other profiles, the info card starts visible and the feeds list hidden until the feeds
      // tab is tapped. Preferences and the first page of posts are loaded on every bind.
      editPhotoImage.setVisibility(View.GONE);
      profileImageView.setEnabled(false);
      profileCardView.setVisibility(View.GONE);
      myLL.setVisibility(View.GONE);
      nameTextView.setEnabled(false);
      otherLL.setVisibility(View.VISIBLE);
      infoFeedsCardView.setVisibility(View.VISIBLE);
      infoCardView.setVisibility(View.VISIBLE);
      feedsRecyclerView.setVisibility(View.GONE);
      emailTextView.setVisibility(View.GONE);
      nameTextView.setCompoundDrawables(null, null, null, null);
      toolbarTitle.setText(R.string.profile);

      // Viewing one's own id without the PROFILE flag lands in this branch, but the follow button
      // stays hidden.
      if (!AppPreferences.getInstance().getUser().getId().equals(user.getId()))
      {
        followButton.setVisibility(View.VISIBLE);
        if (user.is_following())
        {
          followButton = updateFollowButton(followButton, 1, 1);
        }
        else
        {
          followButton = updateFollowButton(followButton, 0, 1);
        }
      }
      else
      {
        followButton.setVisibility(View.GONE);
      }
      loadPreferences();
      loadFeedsWithRefresh();
    }

    // The expert button shows only when the signed-in user's is_moderate is "1", the viewed user
    // is someone else, and the viewed user has a non-empty is_expert.
    if (AppPreferences.getInstance().getUser().getId().equals(user.getId()) || TextUtils.isEmpty(user.getIs_expert()) ||
            TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_moderate()) ||
            !AppPreferences.getInstance().getUser().getIs_moderate().equals("1"))
      expertButton.setVisibility(View.GONE);
    else
    {
      expertButton.setVisibility(View.VISIBLE);
      expertButton = (!TextUtils.isEmpty(user.getIs_expert()) && user.getIs_expert().equals("1")) ? updateFollowButton(expertButton, 1, 2) : updateFollowButton(expertButton, 0, 2);
    }
    // These listeners are attached only here, so the follow, expert and name taps do nothing
    // before the first successful bind.
    expertButton.setOnClickListener(expertClickListener);
    followButton.setOnClickListener(followClickListener);
    nameTextView.setOnClickListener(this);

    // The count string is parsed as an integer; exactly 1 uses the singular "follower" label and
    // any other number the plural.
    if (Integer.valueOf(user.getFollowers_count()) == 1)
    {
      followersCountTextView.setText(user.getFollowers_count());
      followersLabelTextView.setText(getResources().getString(R.string.follower));
    }
    else
    {
      followersCountTextView.setText(user.getFollowers_count());
      followersLabelTextView.setText(getResources().getString(R.string.followers));
    }
    followingCountTextView.setText(user.getFollowing_count());
    followingLabelTextView.setText(getResources().getString(R.string.following));
    postCountTextView.setText(user.getPost_count() + "\n" + getResources().getString(R.string.post));
    likesTextView.setText(user.getUser_likes());
    // "0" and "1" take the singular "like" label; any other value, such as "5", takes "likes".
    likeLabelTextView.setText(getString(!user.getUser_likes().equals("0") && !user.getUser_likes().equals("1") ? R.string.likes : R.string.like));
    // creation_time is read as milliseconds since the epoch, and java.sql.Date prints it as
    // year-month-day. For example, 86400000 shows as 1970-01-02 in a UTC time zone.
    activeSinceTextView.setText(String.valueOf(new Date(Long.parseLong(user.getCreation_time()))));
  }

  /**
   * vt 1 labels a follow button (Following or Follow) and vt 2 an expert button (Remove as Expert
   * or Make an Expert); followState 1 selects the active label. Both states use the same text
   * colour. The method returns the button it was given.
   */
  public Button updateFollowButton(Button followBtn, int followState, int vt)
  {
    if (followState == 1)
    {
      if (vt == 1)
        followBtn.setText(R.string.following);
      else if (vt == 2)
        followBtn.setText("Remove as Expert");
      followBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    else
    {
      followBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
      if (vt == 1)
        followBtn.setText(R.string.follow);
      else if (vt == 2)
        followBtn.setText("Make an Expert");
    }
    return followBtn;
  }

  /**
   * API_FOLLOW takes the viewed user's id first and the signed-in user's id second. The button is
   * enabled again on every path except success, where updateFollowState does it.
   */
  private void followUser()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_FOLLOW(user.getId(), AppPreferences.getInstance().getUser().getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         updateFollowState(1);
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/user_follow/follow_user");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                         followButton.setEnabled(true);
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     followButton.setEnabled(true);
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      followButton.setEnabled(true);
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Uses the same argument order and error handling as followUser, but calls updateFollowState(0)
   * on success.
   */
  private void unfollowUser()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_UNFOLLOW(user.getId(), AppPreferences.getInstance().getUser().getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         updateFollowState(0);
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/user_follow/unfollow_user");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                         followButton.setEnabled(true);
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     followButton.setEnabled(true);
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      followButton.setEnabled(true);
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * On a first page, the loaders have just replaced postList with a new instance, so a new
   * FeedsAdapter and layout manager are needed to show it. An empty first page hides the list.
   * Later pages only notify, because the existing adapter holds the same postList the loader
   * appended to.
   */
  public void bindFeedsList()
  {
    feedsRecyclerView.setNestedScrollingEnabled(false);
    if (TextUtils.isEmpty(postPagingId))
    {
      feedsRecyclerView.invalidate();
      // A non-empty first page does not change visibility; the feeds tab decides whether the list
      // shows.
      if (postList.size() > 0)
      {
        feedsAdapter = new FeedsAdapter(this, postList, this);
        feedsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedsRecyclerView.setAdapter(feedsAdapter);
      }
      else
      {
        feedsRecyclerView.setVisibility(View.GONE);
      }
    }
    else
    {
      feedsRecyclerView.setVisibility(View.VISIBLE);
      feedsAdapter.notifyDataSetChanged();

    }
  }

  /**
   * Same first-page and later-page pattern as bindFeedsList, except that an empty first page shows
   * the "no followers" message in place of the list.
   */
  public void bindFollowersList()
  {
    if (TextUtils.isEmpty(followersPagingId))
    {
      listRecyclerView.invalidate();
      if (followerList.size() > 0)
      {
        emptyMessageTextView.setVisibility(View.GONE);
        listRecyclerView.setVisibility(View.VISIBLE);

        // Without a token, the first entry of user 72 is left out of the list
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken()))
        {
          for (int i = 0; i < followerList.size(); i++)
          {
            if (followerList.get(i).getUser_id().equals("72"))
            {
              followerList.remove(i);
              i = followerList.size();
            }
          }
        }

        followersAdapter = new PeopleFollowAdapter(followerList, this);
        listRecyclerView.setAdapter(followersAdapter);
      }
      else
      {
        emptyMessageTextView.setText(R.string.no_followers_found);
        emptyMessageTextView.setVisibility(View.VISIBLE);
        listRecyclerView.setVisibility(View.GONE);
      }
    }
    else
    {
      listRecyclerView.setVisibility(View.VISIBLE);
      followersAdapter.notifyDataSetChanged();

    }
  }

  /**
   * Same as bindFollowersList but for the following list; it binds into the shared
   * followersAdapter field and uses its own empty message.
   */
  public void bindFollowingList()
  {

    if (TextUtils.isEmpty(followingPagingId))
    {
      listRecyclerView.invalidate();
      if (followingList.size() > 0)
      {
        listRecyclerView.setVisibility(View.VISIBLE);

        emptyMessageTextView.setVisibility(View.GONE);
        // Without a token, the first entry of user 72 is left out of the list
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken()))
        {
          for (int i = 0; i < followingList.size(); i++)
          {
            if (followingList.get(i).getUser_id().equals("72"))
            {
              followingList.remove(i);
              i = followingList.size();
            }
          }
        }
        followersAdapter = new PeopleFollowAdapter(followingList, this);
        listRecyclerView.setAdapter(followersAdapter);
      }
      else
      {
        emptyMessageTextView.setText(R.string.no_following_found);
        emptyMessageTextView.setVisibility(View.VISIBLE);
        listRecyclerView.setVisibility(View.GONE);

      }
    }
    else
    {
      listRecyclerView.setVisibility(View.VISIBLE);
      followersAdapter.notifyDataSetChanged();
    }
  }

  public void onRetryClicked()
  {
    TextUtils.isEmpty(errorText);
  }

  /**
   * Parses the stored count and adds one for state 1 or subtracts one otherwise. For example, "7"
   * becomes "8" or "6". A count that is not a number makes Integer.valueOf throw
   * NumberFormatException.
   */
  public String computeFollowersCount(int followState)
  {
    int i;
    String followCount = user.getFollowers_count();

    if (followState == 1)
      i = Integer.valueOf(followCount) + 1;
    else
      i = Integer.valueOf(followCount) - 1;

    return String.valueOf(i);
  }

  /**
   * Loads posts for userId after postPagingId, sending the signed-in user's id as the is_watcher
   * query parameter. It shows no loading dialog but stops the swipe indicator. A first page
   * replaces postList and later pages append, and bindFeedsList then draws the result.
   */
  private void loadFeedsWithRefresh()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      String tempURL = "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?" + "is_watcher=" +
              AppPreferences.getInstance().getUser().getId();
      CareerPoint.createService(WebInterface.class)
                 .API_GET_FEEDS_FOR_USER_IS_WATCHER(tempURL, userId, postPagingId)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                       swipeRefreshLayout.setRefreshing(false);
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       String tempR = mResponse.toString();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONArray jsonData = jsonObject.optJSONArray("data");
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           postList = new ArrayList<>();
                         }
                         if (jsonData.length() > 0)
                         {
                           for (int i = 0; i < jsonData.length(); i++)
                           {
                             PostResponse posts = gson.fromJson(jsonData.optJSONObject(i).toString(), PostResponse.class);
                             postList.add(posts);
                           }
                         }
                         bindFeedsList();
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                       swipeRefreshLayout.setRefreshing(false);
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Same request and list handling as loadFeedsWithRefresh, but it shows the loading dialog and
   * leaves the swipe indicator alone. The scroll listener's page loads and showUpdateState's
   * reload both come through here.
   */
  private void loadFeeds(boolean swiped)
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      String tempURL = "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?" + "is_watcher=" +
              AppPreferences.getInstance().getUser().getId();
      CareerPoint.createService(WebInterface.class)
                 .API_GET_FEEDS_FOR_USER_IS_WATCHER(tempURL, userId, postPagingId)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONArray jsonData = jsonObject.optJSONArray("data");
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           postList = new ArrayList<>();
                         }
                         if (jsonData.length() > 0)
                         {
                           for (int i = 0; i < jsonData.length(); i++)
                           {
                             PostResponse posts = gson.fromJson(jsonData.optJSONObject(i).toString(), PostResponse.class);
                             postList.add(posts);
                           }
                         }
                         bindFeedsList();
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Loads the followers of userId after followersPagingId, with no loading dialog, and replaces or
   * appends to followerList before bindFollowersList.
   */
  private void loadFollowersList()
  {

    if (AppUtils.isNetworkAvailable(this))
    {
      String tempURL = "https://app.example/index.php/data_model/user/user_follow/followers_list?" + "is_watcher=" +
              AppPreferences.getInstance().getUser().getId();
      CareerPoint.createService(WebInterface.class)
                 .API_FOLLOWERS_LIST(tempURL, userId, followersPagingId)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONArray jsonData = jsonObject.optJSONArray("data");
                         if (TextUtils.isEmpty(followersPagingId))
                         {
                           followerList = new ArrayList<>();
                         }
                         if (jsonData.length() > 0)
                         {
                           for (int i = 0; i < jsonData.length(); i++)
                           {
                             FollowResponse posts = gson.fromJson(jsonData.optJSONObject(i).toString(), FollowResponse.class);
                             followerList.add(posts);
                           }
                         }
                         bindFollowersList();
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(followersPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/user_follow/followers_list");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Loads the users userId follows after followingPagingId and binds them with bindFollowingList,
   * following the same pattern as loadFollowersList.
   */
  private void loadFollowingList()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      String tempURL = "https://app.example/index.php/data_model/user/user_follow/following_list?" + "is_watcher=" +
              AppPreferences.getInstance().getUser().getId();
      CareerPoint.createService(WebInterface.class)
                 .API_FOLLOWING_LIST(tempURL, userId, followingPagingId)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONArray jsonData = jsonObject.optJSONArray("data");
                         if (TextUtils.isEmpty(followingPagingId))
                         {
                           followingList = new ArrayList<>();
                         }
                         if (jsonData.length() > 0)
                         {
                           for (int i = 0; i < jsonData.length(); i++)
                           {
                             FollowResponse posts = gson.fromJson(jsonData.optJSONObject(i).toString(), FollowResponse.class);
                             followingList.add(posts);
                           }
                         }
                         bindFollowingList();
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(followingPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/user_follow/following_list");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Parses the "android" field of the response data as a version code and compares it with the
   * installed one. For example, installed 45 against "46" shows the update panel (state 2), while
   * 46 or more shows the up-to-date panel (state 1).
   */
  private void checkAppVersion()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_GET_APP_VERSION()
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         JSONObject jsonData = jsonObject.optJSONObject("data");
                         int serverVersionCode = Integer.parseInt(jsonData.optString("android"));
                         int appVersionCode = AppUtils.getAppVersionCode(ProfileActivity.this);
                         if (appVersionCode >= serverVersionCode)
                         {
                           showUpdateState(true, 1);
                         }
                         else
                         {
                           showUpdateState(true, 2);
                         }
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/version/version/get_version");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The request URL carries userId in the path and the signed-in user's id as the is_watcher query
   * parameter. A network failure only stops the indicators and shows no message.
   */
  private void loadUserProfile()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      String tempURL = "https://app.example/index.php/data_model/user/Registration/get_active_user/" + userId + "?"
              + "is_watcher=" + AppPreferences.getInstance().getUser().getId();

      CareerPoint.createService(WebInterface.class)
                 .API_GET_USER(tempURL)
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                     {
                       swipeRefreshLayout.setRefreshing(false);
                     }
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       String tempR = mResponse.toString();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONObject profileObject = jsonObject.optJSONObject("data");
                         user = gson.fromJson(profileObject.toString(), User.class);
                         userTypeCode = user.getUser_type();
                         // The state and city of the fetched profile are copied into the stored
                         // signed-in user when the profile is that user's own.
                         User profileUser = AppPreferences.getInstance().getUser();
                         try
                         {
                           if (profileUser.getId().equalsIgnoreCase(user.getId()))
                           {
                             profileUser.setState(profileObject.optString("state"));
                             profileUser.setCity(profileObject.optString("city"));
                             AppPreferences.getInstance().setUser(profileUser);

                           }
                         }
                         catch (Exception e)
                         {
                         }
                         // Binding happens after userTypeCode and the stored state and city are
                         // set, so the edit sheet opened afterwards sees current values.
                         bindProfileData();
                       }
                       else
                       {
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/Registration/get_active_user/");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                     {
                       swipeRefreshLayout.setRefreshing(false);
                     }
                     progressDialog.dismiss();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Stores the response only when it parses and has at least one main category, then calls
   * loadPreferences. Any other successful response falls through to showErrorMessage with the
   * server message. A refusal is shown only on the first feed page.
   */
  private void loadMasterRegistration()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();
      CareerPoint.createService(WebInterface.class)
                 .API_GET_MASTER_REGISTRATION_HIT()
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         masterRegistrationResponse = gson.fromJson(jsonObject.optJSONObject("data").toString(), MasterRegistrationResponse.class);
                         if (masterRegistrationResponse != null &&
                                 masterRegistrationResponse.getMain_category().size() > 0)
                         {
                           AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistrationResponse);
                           loadPreferences();
                           return;
                         }
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (!TextUtils.isEmpty(postPagingId))
                         {
                           return;
                         }
                         listRecyclerView.setVisibility(View.GONE);
                       }
                       showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/user/registration/get_all_category_db");
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Fetches the signed-in user's master feed data, stores it in AppPreferences and then calls
   * loadPreferences. A refusal is reported whatever the paging state.
   */
  private void loadMasterHit()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      CareerPoint.createService(WebInterface.class)
                 .API_GET_MASTER_HIT(AppPreferences.getInstance().getUser().getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                         Gson gson = new Gson();
                         if (jsonObject.optString("status").equals("true"))
                         {
                           JSONObject objectc = jsonObject.optJSONObject("data");
                           MasterFeedsHitResponse data = gson.fromJson(objectc.toString(), MasterFeedsHitResponse.class);
                           AppPreferences.getInstance().setMasterFeedsHitResponse(data);
                           loadPreferences();
                         }
                         else
                         {
                           showErrorMessage(jsonObject.optString("message"), "https://app.example/index.php/data_model/fanwall/master_hit/content");
                           AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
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
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Requests the preferences of the viewed user, so user must be set. It stops the swipe indicator
   * on every response, then takes the branch selected by isLanguageChange.
   */
  private void loadPreferences()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      CareerPoint.createService(WebInterface.class)
                 .API_GET_PREFERENCES(user.getId())
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                     {
                       swipeRefreshLayout.setRefreshing(false);
                     }
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }

                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         if (isLanguageChange)
                         {
                           String cat_ids;
                           ArrayList<SubStreamResponse> main_sub_category;
                           LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> SelectedPrefs = new LinkedHashMap<>();
                           ArrayList<SubStreamResponse> substramSelected = new ArrayList<>();
                           // cat_id is a comma-separated list of sub-category ids, matched against
                           // the stored master sub-categories and grouped under their parent main
                           // categories in main-category order. For example, "4,9" with sub 4
                           // under parent 1 and sub 9 under parent 2 gives {1: [4], 2: [9]} and
                           // subCategoryIds "4,9".
                           cat_ids = jsonObject.optJSONObject("data").optString("cat_id");
                           MasterRegistrationResponse masterRegistrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();
                           main_sub_category = masterRegistrationResponse.getMain_sub_category();
                           if (cat_ids != null && !TextUtils.isEmpty(cat_ids))
                           {
                             String[] cat = cat_ids.split(",");
                             for (String aCat : cat)
                             {
                               for (SubStreamResponse subStream : main_sub_category)
                               {
                                 if (subStream.getId().equals(aCat))
                                 {
                                   substramSelected.add(subStream);
                                 }
                               }
                             }
                             for (StreamResponse stream : masterRegistrationResponse.getMain_category())
                             {
                               ArrayList<SubStreamResponse> sub = new ArrayList<>();
                               for (SubStreamResponse substream1 : substramSelected)
                               {
                                 if (substream1.getParent_id().equalsIgnoreCase(stream.getId()))
                                 {
                                   sub.add(substream1);
                                 }
                               }
                               if (sub.size() > 0)
                               {
                                 if (stream.getId().equalsIgnoreCase(sub.get(0).getParent_id()))
                                 {
                                   SelectedPrefs.put(stream, sub);
                                 }
                               }
                             }
                             ArrayList<SubStreamResponse> substreamSelected = new ArrayList<>();
                             ArrayList<StreamResponse> streamSelected = new ArrayList<>();
                             for (StreamResponse key : SelectedPrefs.keySet())
                             {
                               streamSelected.add(key);
                               substreamSelected.addAll(SelectedPrefs.get(key));
                               for (SubStreamResponse st : SelectedPrefs.get(key))
                               {
                                 if (TextUtils.isEmpty(subCategoryIds))
                                 {
                                   subCategoryIds = st.getId();
                                 }
                                 else
                                 {
                                   subCategoryIds = subCategoryIds + "," + st.getId();
                                 }
                               }
                             }

                             // The cached home-screen keys are cleared and the new category map
                             // stored, so SplashScreen rebuilds them. finishAffinity then closes
                             // this task's activities.
                             Intent startupIntent = new Intent(ProfileActivity.this, SplashScreen.class);
                             startActivity(startupIntent);
                             AppPreferences.getInstance().remove("subtitle");
                             AppPreferences.getInstance().remove("feedpreference");
                             AppPreferences.getInstance().setBoolean("is_pref", true);
                             AppUtils.getPreferences(ProfileActivity.this).remove("daily_dose_title");
                             AppUtils.getPreferences(ProfileActivity.this).remove("daily_dose_home");
                             AppUtils.getPreferences(ProfileActivity.this).remove("study_title");
                             AppUtils.getPreferences(ProfileActivity.this).remove("slider");
                             AppUtils.getPreferences(ProfileActivity.this).remove("study");
                             AppUtils.getPreferences(ProfileActivity.this).remove("category");
                             AppUtils.getPreferences(ProfileActivity.this).put("category", SelectedPrefs);
                             AppUtils.getPreferences(ProfileActivity.this).put("subCatsPrefs", subCategoryIds);

                             finishAffinity();
                           }
                         }
                         else
                         {
                           String cat_ids1;
                           ArrayList<String> main_category = new ArrayList<>();
                           ArrayList<SubStreamResponse> main_sub_category;
                           ArrayList<String> stringArrayList = new ArrayList<>();
                           // The names collected here are not shown. The specialisation row
                           // appears only when cat_id is non-empty, a master registration response
                           // is stored and the user has a speciality.
                           cat_ids1 = jsonObject.optJSONObject("data").optString("cat_id");
                           if (cat_ids1 != null && !TextUtils.isEmpty(cat_ids1))
                           {
                             String[] cat = cat_ids1.split(",");
                             for (int i = 0; i < cat.length; i++)
                             {
                               main_category.add(cat[i]);
                             }
                             MasterRegistrationResponse masterRegistrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();
                             if (masterRegistrationResponse != null)
                             {
                               main_sub_category = masterRegistrationResponse.getMain_sub_category();
                               for (String category : main_category)
                               {
                                 for (SubStreamResponse substream : main_sub_category)
                                 {
                                   if (substream.getId().equals(category))
                                   {
                                     stringArrayList.add(substream.getText_name());
                                   }
                                 }
                               }
                               if (!TextUtils.isEmpty(user.getSpeciality()))
                               {
                                 specialisationLayout.setVisibility(View.VISIBLE);
                                 specialisationTextView.setText(user.getSpeciality());
                               }
                             }
                           }
                         }
                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/registration/get_prefrences");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     if (swipeRefreshLayout.isRefreshing())
                     {
                       swipeRefreshLayout.setRefreshing(false);
                     }
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Waits 10 seconds on a main-thread Handler, then reloads the profile and shows an "Update"
   * toast.
   */
  private void refreshProfile()
  {
    Handler handler = new Handler();
    handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        loadUserProfile();
        Toast.makeText(ProfileActivity.this, "Update", Toast.LENGTH_SHORT).show();
      }
    }, 10000);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Finds temp_image.jpg by listing the pictures folder, rebuilds its URI the same way the
    // camera intent did, and starts the crop. If the file is not listed, f stays the folder
    // itself.
    if (requestCode == 10000 && resultCode == RESULT_OK)
    {
      try
      {
        File f = new File(String.valueOf(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        for (File temp : f.listFiles())
        {
          if (temp.getName().equals("temp_image.jpg"))
          {
            f = temp;
            break;
          }
        }

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
          uri = FileProvider.getUriForFile(ProfileActivity.this
              , "com.LorriZa.main.app.provider"
              , f);
        }
        else
        {
          uri = Uri.fromFile(f);
        }

        // The crop result picks its branch by the source, which the picker shown after a
        // permission grant does not record.
        pendingPhotoSource = "PhotoCameraRequest";
        CropImage.activity(uri)
                 .setGuidelines(CropImageView.Guidelines.ON)
                 .start(ProfileActivity.this);

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // The gallery result's content URI goes straight to the crop activity; any exception is only
    // printed.
    if (requestCode == 20000 && resultCode == RESULT_OK)
    {
      try
      {
        Uri imageUri = data.getData();
        pendingPhotoSource = "PhotoGalleryRequest";
        CropImage.activity(imageUri)
                 .setGuidelines(CropImageView.Guidelines.ON)
                 .start(ProfileActivity.this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Both sources then do the same thing. The cropped bitmap is written as a JPEG at quality 60
    // to pictures/yuva/ProfileImage/<user id>_<millis>.jpg, and the bitmap itself, not that file,
    // is handed to a new S3Uploader. The result arrives in onUploadFinished.
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)
    {
      if (pendingPhotoSource.equalsIgnoreCase("PhotoCameraRequest"))
      {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        Uri resultUri = result.getUri();
        try
        {
          Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
          String fol = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/yuva/ProfileImage/";
          new File(fol).mkdirs();
          String imageName =
                  AppPreferences.getInstance().getUser().getId() +
                          "_"
                          + Calendar.getInstance()
                                    .getTimeInMillis()
                          + ".jpg";

          File file = new File(fol + File.separator + imageName);
          OutputStream fout;
          fout = new FileOutputStream(file);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout);
          fout.flush();
          fout.close();

          String externalPath = "lorriza/profile_images";
          s3IU = new S3Uploader(externalPath, this, this, null);
          ArrayList<MediaFile> mediaFiles = new ArrayList<>();
          MediaFile mediaFile = new MediaFile();
          mediaFile.setFile_type("image");
          mediaFile.setImage(bitmap);
          mediaFiles.add(mediaFile);
          s3IU.execute(mediaFiles);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (pendingPhotoSource.equalsIgnoreCase("PhotoGalleryRequest"))
      {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        Uri resultUri = result.getUri();
        try
        {
          Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
          String fol = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/yuva/ProfileImage/";
          new File(fol).mkdirs();
          String imageName =
                  AppPreferences.getInstance().getUser().getId() +
                          "_"
                          + Calendar.getInstance()
                                    .getTimeInMillis()
                          + ".jpg";

          File file = new File(fol + File.separator + imageName);
          OutputStream fout;
          fout = new FileOutputStream(file);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout);
          fout.flush();
          fout.close();

          String externalPath = "lorriza/profile_images";
          s3IU = new S3Uploader(externalPath, this, this, null);
          ArrayList<MediaFile> mediaFiles = new ArrayList<>();
          MediaFile mediaFile = new MediaFile();
          mediaFile.setFile_type("image");
          mediaFile.setImage(bitmap);
          mediaFiles.add(mediaFile);
          s3IU.execute(mediaFiles);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }

      }
    }
  }

  @Override
  public void onBackPressed()
  {
    Bundle bundle = null;
    bundle = getIntent().getExtras();
    // The extras must be present. A "changepassword" flag sends the user home and restarts the app
    // instead of stepping back.
    boolean chagePassword = bundle.getBoolean("changepassword");

    if (chagePassword)
    {
      AppUtils.navigateToHome(ProfileActivity.this);
      finish();
      AppUtils.restartApp(ProfileActivity.this);
    }
    else
    {
      // Back first closes the error panel, then returns from the follow list to the options, then
      // leaves: going home for the "last" open type or after a picture upload, and otherwise using
      // the default back action.
      if (errorLayoutContainer.getVisibility() == View.VISIBLE)
      {
        errorLayoutContainer.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        if (listRecyclerView.getVisibility() == View.VISIBLE && optionsLayout.getVisibility() == View.GONE)
        {
          listRecyclerView.setVisibility(View.GONE);
          optionsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
          if (!TextUtils.isEmpty(openType) && openType.equals("last"))
          {
            AppUtils.navigateToHome(ProfileActivity.this);
            finish();
          }
          else
          {
            // deviceId becomes "true" only after a successful picture upload. Here it is reset and
            // the session cleared before the screen closes, as for the "last" open type.
            if (AppConstants.deviceId.equals("true"))
            {
              AppConstants.deviceId = "false";
              AppUtils.navigateToHome(ProfileActivity.this);
              finish();
            }
            else
            {
              super.onBackPressed();
            }
          }
        }
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    Intent intent = null;
    switch (id)
    {
      case R.id.help_LL:
        intent = new Intent(ProfileActivity.this, HelpActivity.class);
        startActivity(intent);
        break;
      // The cancel button carries its Dialog as its plain tag.
      case R.id.btn_cancel:
        Dialog dialog = (Dialog) view.getTag();
        dialog.dismiss();
        break;
      // The submit button carries its dialog under the R.id.questions tag and its content view
      // under R.id.optionsAns. A non-empty coupon text is sent through submitStreamRegistration
      // before the dialog closes.
      case R.id.btn_submit:
        Dialog sDialog = (Dialog) view.getTag(R.id.questions);
        View dia = (View) view.getTag(R.id.optionsAns);
        if (!TextUtils.isEmpty(((EditText) dia.findViewById(R.id.writeCouponET)).getText().toString()))
        {
          couponCode = ((EditText) dia.findViewById(R.id.writeCouponET)).getText().toString();
          submitStreamRegistration();
          sDialog.dismiss();
        }
        else
        {
          Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
        }
        break;

      case R.id.app_setting_btn_logout:
        showLogoutDialog(ProfileActivity.this, getString(R.string.logout_title), getString(R.string.logout_confirmation_message));
        break;
      // The flag is set before asking, so a grant that arrives later opens the picker;
      // requestPhotoPermissions clears it when the permissions are already held.
      case R.id.profile_upload_Image:
      case R.id.profileImage:
        pendingPhotoPick = true;
        requestPhotoPermissions();
        break;
      case R.id.myCourse_cv:
        intent = new Intent(this, CourseActivity.class);
        intent.putExtra("frag_type", "My Courses");
        // The "my_course" preference is set to "1" before CourseActivity starts with the "My
        // Courses" fragment type.
        AppPreferences.getInstance().setString("my_course", "1");
        startActivity(intent);
        break;
      case R.id.myNotes_cv:
        intent = new Intent(this, MyNotes.class);
        startActivity(intent);
        break;
      case R.id.Order_LL:
        intent = new Intent(this, MyOrderList.class);
        startActivity(intent);
        break;
      case R.id.Cart_LL:
        intent = new Intent(this, CartActivity.class);
        startActivity(intent);
        break;
      case R.id.profile_app_setting_LL:
        intent = new Intent(this, AppSettingsActivity.class);
        startActivity(intent);
        break;
      case R.id.policy_LL:
        intent = new Intent(this, CourseActivity.class);
        intent.putExtra("frag_type", "privacy_policy");
        // The privacy policy page address travels as an extra alongside the "privacy_policy"
        // fragment type.
        intent.putExtra("http://emedicoz.com/production_dams/privacy_policy.php", "https://app.example/index.php/web_panel/home/privacy_app");
        startActivity(intent);
        break;
      case R.id.profile_reset_password:
        intent = new Intent(this, LoginCatActivity.class);
        intent.putExtra("frag_type", "forgetpassword");
        intent.putExtra("reset_pass", true);
        startActivity(intent);
        break;
      case R.id.feedback_LL:
        intent = new Intent(this, Help.class);
        startActivity(intent);
        break;
      case R.id.ibt_settings_tv_change_lang:
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle(R.string.change_language);
        final String[] langArray = getResources().getStringArray(R.array.dialog_choose_language_array);
        // A one-element array lets the inner listeners change the choice while the captured
        // variable stays effectively final. The initial choice is 0 when app_lang is "en" and 1
        // otherwise.
        final int[] lang = {
                !prefManager.getString("app_lang").equals("en") ? 1 : 0
        };
        builder.setSingleChoiceItems(langArray, lang[0], new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            lang[0] = which;
          }
        });

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // Index 1 switches from English to Bengali (language 2) and index 0 switches back to
            // English (language 1). Choosing the current language changes nothing stored, but the
            // locale is still applied and the app still restarts.
            if (lang[0] == 1)
            {
              if (prefManager.getString("app_lang").equals("en"))
              {
                prefManager.setString("app_lang", "bn");
                prefManager.setInt("language", 2);
              }

            }
            else
            {
              if (prefManager.getString("app_lang").equals("bn"))
              {
                prefManager.setString("app_lang", "en");
                prefManager.setInt("language", 1);

              }
            }

            languageTextView.setText(prefManager.getString("app_lang").equals("bn") ? getResources().getString(R.string.bengali) :
                    getResources().getString(R.string.english));

            AppPreferences.getInstance().remove("feedpreference");
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", AppPreferences.getInstance().getString("app_lang", "")), ProfileActivity.this);
            // A restart through SplashScreen with the "Change_language" extra, followed by
            // finishAffinity, rebuilds every screen in the new language.
            Intent languageIntent = new Intent(ProfileActivity.this, SplashScreen.class);
            languageIntent.putExtra("Change_language", true);
            startActivity(languageIntent);
            finishAffinity();

            dialog.dismiss();
          }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        });

        builder.create();
        builder.show();
        break;
      case R.id.followersLL:
      case R.id.followersTV:
      case R.id.followertxt:

        courseInterestTextView.setVisibility(View.GONE);
        // A tab acts only when it is not already selected. If openFollowersList returns early,
        // adapterType stays 1 and further taps here are ignored until another tab is chosen.
        if (adapterType != 1)
        {
          postCountTextView.setTextColor(getResources().getColor(R.color.white));
          followersCountTextView.setTextColor(getResources().getColor(R.color.blue));
          followingCountTextView.setTextColor(getResources().getColor(R.color.white));

          adapterType = 1;
          followersPagingId = "";
          followingPagingId = "";
          postPagingId = "";
          openFollowersList(true, 0);
        }
        break;
      case R.id.followingLL:
      case R.id.followingTV:
      case R.id.followingtxt:

        courseInterestTextView.setVisibility(View.GONE);
        if (adapterType != 2)
        {
          postCountTextView.setTextColor(getResources().getColor(R.color.white));
          followersCountTextView.setTextColor(getResources().getColor(R.color.white));
          followingCountTextView.setTextColor(getResources().getColor(R.color.blue));

          adapterType = 2;
          followingPagingId = "";
          followersPagingId = "";
          postPagingId = "";
          openFollowersList(true, 0);
        }
        break;
      // The info and feeds tabs only switch which card is visible; neither one reloads data.
      case R.id.tv_info:
        updateFeedTabs(0);
        infoCardView.setVisibility(View.VISIBLE);
        feedsRecyclerView.setVisibility(View.GONE);
        break;
      case R.id.tv_feeds:
        updateFeedTabs(1);
        infoCardView.setVisibility(View.GONE);
        feedsRecyclerView.setVisibility(View.VISIBLE);
        break;
      case R.id.postTV:
        courseInterestTextView.setVisibility(View.VISIBLE);
        // Unlike the other tabs, the course-interest line is shown again here, and the posts list
        // opens through openFollowersList with type 0.
        postPagingId = "";
        if (adapterType != 3)
        {
          postCountTextView.setTextColor(getResources().getColor(R.color.blue));
          followersCountTextView.setTextColor(getResources().getColor(R.color.white));
          followingCountTextView.setTextColor(getResources().getColor(R.color.white));
          adapterType = 3;
          followingPagingId = "";
          followersPagingId = "";
          postPagingId = "";
          openFollowersList(true, 0);

        }
        break;
      case R.id.profileName:
        // The name edit sheet opens only when the viewed user is the signed-in user; for others
        // the name label is also disabled in bindProfileData.
        if (AppPreferences.getInstance().getUser().getId().equals(user.getId()))
        {
          showEditNameDialog();
        }
        break;
      case R.id.share_app_layout:
        intent = new Intent(ProfileActivity.this, ShareEarn.class);
        startActivity(intent);
        break;
      case R.id.update_app_layout:
        onUpdateAppClicked();
        break;
      case R.id.profile_exam_selection_LL:
        intent = new Intent(ProfileActivity.this, ChooseCoursesActivity.class);
        startActivity(intent);
        break;
      case R.id.rate_app_layout:
        AppUtils.openPlayStore(ProfileActivity.this);
        break;
      case R.id.profile_my_activity_LL:
        // "My activity" is the posts list of this profile's user.
        adapterType = 3;
        openFollowersList(true, 1);
        break;
      case R.id.profile_cheatNotes_LL:
        intent = new Intent(this, CourseActivity.class);
        intent.putExtra("frag_type", "CHEATNOTE");
        startActivity(intent);

        break;
      case R.id.profile_mme_money_cv:
        intent = new Intent(this, RewardPointsActivity.class);
        startActivity(intent);
        break;
      case R.id.profile_chat_LL:
        intent = new Intent(this, MainActivityStartChat.class);
        startActivity(intent);
        break;
    }
  }

  /**
   * The ImagePickerDialog path decodes the chosen file at full size and uploads it directly,
   * without cropping or writing a JPEG copy; the result still arrives in onUploadFinished.
   */
  @Override
  public void onImageSelected(String path)
  {
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    String externalPath = "lorriza/profile_images";
    s3IU = new S3Uploader(externalPath, this, this, null);
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    MediaFile mediaFile = new MediaFile();
    mediaFile.setFile_type("image");
    mediaFile.setImage(bitmap);
    mediaFiles.add(mediaFile);
    s3IU.execute(mediaFiles);
  }

  /**
   * Sends the signed-in user's id with couponCode in its slot and every other field empty. On
   * success the returned profile replaces user and the stored user, and refreshProfile reloads it
   * 10 seconds later.
   */
  private void submitStreamRegistration()
  {
    if (AppUtils.isNetworkAvailable(this))
    {
      progressDialog.show();

      CareerPoint.createService(WebInterface.class)
                 .API_STREAM_REGISTRATION(AppPreferences.getInstance().getUser().getId(), "", "", "", "", "", couponCode, "", "")
                 .enqueue(new Callback<JsonObject>()
                 {
                   @Override
                   public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                   {
                     progressDialog.dismiss();
                     Gson gson = new Gson();
                     if (response.body() != null)
                     {
                       JsonObject mResponse = response.body();
                       JSONObject jsonObject = null;
                       try
                       {
                         jsonObject = new JSONObject(mResponse.toString());
                       }
                       catch (JSONException e)
                       {
                         e.printStackTrace();
                       }
                       if (jsonObject.optString("status").equals("true"))
                       {
                         setViewEnabledRecursive(contentLayoutGroup, true);
                         profileContentLayout.setVisibility(View.VISIBLE);
                         errorLayoutContainer.setVisibility(View.GONE);
                         JSONObject profileObject = jsonObject.optJSONObject("data");
                         user = gson.fromJson(profileObject.toString(), User.class);
                         AppPreferences.getInstance().setUser(user);
                         nameTextView.setText(user.getName());
                         refreshProfile();

                       }
                       else
                       {
                         AuthErrorHandler.handleAuthError(ProfileActivity.this, jsonObject.optString("auth_code"));
                         if (TextUtils.isEmpty(postPagingId))
                         {
                           listRecyclerView.setVisibility(View.GONE);
                           showErrorMessage(jsonObject.optString("message"),
                                            "https://app.example/index.php/data_model/user/registration/stream_registration");
                         }
                       }
                     }
                   }

                   @Override
                   public void onFailure(Call<JsonObject> call, Throwable t)
                   {
                     progressDialog.dismiss();
                     Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                   }
                 });
    }
    else
    {
      Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }


  }

  /**
   * Tab 0 highlights the info tab and tab 1 the feeds tab; any other value leaves both unchanged.
   */
  private void updateFeedTabs(int currentTab)
  {
    if (currentTab == 0)
    {
      infoTabTextView.setTextColor(getResources().getColor(R.color.white));
      infoTabTextView.setBackgroundResource(R.drawable.follow_gradient);
      feedsTabTextView.setTextColor(getResources().getColor(R.color.profile_text_color));
      feedsTabTextView.setBackgroundResource(R.drawable.capsule_white_cg);
    }
    else if (currentTab == 1)
    {
      infoTabTextView.setTextColor(getResources().getColor(R.color.profile_text_color));
      infoTabTextView.setBackgroundResource(R.drawable.capsule_white_cg);
      feedsTabTextView.setTextColor(getResources().getColor(R.color.white));
      feedsTabTextView.setBackgroundResource(R.drawable.follow_gradient);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // FeedsActivity's static flags carry a post change made on another screen. Each one pushes the
    // stored post into feedsAdapter with mode 0 or 1 and is then cleared, so it is applied only
    // once; the flag is cleared even when no adapter exists yet.
    if (FeedsActivity.pendingFirstTab)
    {
      if (feedsAdapter != null)
      {
        feedsAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 0);
      }
      FeedsActivity.pendingFirstTab = false;
    }
    if (FeedsActivity.pendingSecondTab)
    {
      if (feedsAdapter != null)
      {
        feedsAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 1);
      }
      // The second and third flags also clear postPagingId, so the next feed load starts from the
      // first page.
      postPagingId = "";
      FeedsActivity.pendingSecondTab = false;
    }
    if (FeedsActivity.pendingThirdTab)
    {
      if (feedsAdapter != null)
      {
        feedsAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 0);
      }
      postPagingId = "";
      FeedsActivity.pendingThirdTab = false;
    }
    if (shouldRefreshProfile)
    {
      user = AppPreferences.getInstance().getUser();
      bindProfileData();
      shouldRefreshProfile = false;
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The dialog is dismissed before the window goes, so a request still running does not leave
    // the loading dialog attached to a destroyed activity.
    if (progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // editIM opens registration in PROFILE mode. Returning true for every item means no selection
    // is passed on to the superclass.
    if (item.getItemId() == R.id.editIM)
    {
      AppUtils.openRegistration(this, "registration", "PROFILE");
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == REQUEST_CODE_PERMISSION_MULTIPLE)
    {
      boolean denied = false;
      // The loop stops at the first refusal, so one result round adds at most one to the counter
      // however many permissions were refused.
      for (int i = 0; i < grantResults.length; i++)
      {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
        {
          multiplePermissionCounter++;
          denied = true;
          break;
        }
      }
      if (denied)
      {
        // After the second refusal the user is sent to the app settings instead of being asked again
        if (multiplePermissionCounter >= 2)
        {
          pendingPhotoPick = false;
          AppUtils.openAppSettings(this);
          return;
        }
        PermissionUtils.checkAndRequestPermissions(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
        return;
      }
      // The photo flow sets pendingPhotoPick before asking, so a full grant opens the picker.
      // Other grants (a post's download) replay the post's pending click.
      if (pendingPhotoPick)
      {
        pendingPhotoPick = false;
        takeImage.showPicker(this, getString(R.string.app_name), getString(R.string.choose_image));
        return;
      }
      FeedPostView.triggerPendingClick();
      return;
    }
    // Results for other request codes go to the superclass, which forwards them to fragments.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
