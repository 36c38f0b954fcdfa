/*
 * Gives activities a shared screen that shows one fragment at a time in R.id.fragment_container,
 * under a toolbar with a search box, an error panel with a retry button, and a navigation drawer
 * locked closed. Subclasses say whether to show the back arrow, fill their content in
 * setupContent, and supply the first fragment. onCreate binds the views and listeners, and
 * onResumeFragments inserts that default fragment whenever the container is empty. Submitting or
 * closing a search stores or clears the "course_searched_query" preference and restarts a visible
 * course list. The system back key, the toolbar arrow and the home menu item all go through
 * handleNavigateBack, and the retry button resends pendingQuery to whichever fragment is showing.
 */
package com.LorriZa.main.app.Common;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.OfflineData.OnClearFromRecentService;
import com.google.android.material.navigation.NavigationView;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.auth.otp.ChangePasswordFragment;
import app.auth.otp.MobileVerificationFragment;
import app.auth.otp.OtpVerificationFragment;
import app.client.main.core.course.curriculum.CourseDetailFragment;
import app.client.main.core.course.curriculum.CourseInfoFragment;
import app.course.curriculum.CourseInvoiceFragment;
import app.course.curriculum.CourseListFragment;
import app.course.curriculum.CourseReviewsFragment;
import app.client.main.core.course.curriculum.CourseSummaryFragment;
import app.course.curriculum.CurriculumFragment;
import app.course.curriculum.InstructorFragment;
import app.course.curriculum.SingleCourseFragment;
import app.feeds.common.CommonFragment;
import app.feeds.common.CoursesInterestedFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.SpecializationFragment;
import app.feeds.common.SubStreamFragment;
import app.client.main.core.feeds.common.TopicSelectionFragment;

public abstract class BaseABNoNavActivity extends AppCompatActivity {
    public RelativeLayout fragmentContainer;
    public LinearLayout errorLayout;
    public Button tryAgainButton;
    public SearchView searchView;
    public Toolbar mainToolbar;
    public TextView toolbarTitle;
    /**
     * Built once in onCreate by createDefaultFragment and reused by onResumeFragments every time
     * the container is found empty.
     */
    public Fragment defaultFragment;
    /**
     * Stored by handleNavigateBack and onResumeFragments; applyPendingQuery and the search close
     * listener read it as last stored rather than fetching it again.
     */
    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    /**
     * Compared case-insensitively with "notification" in handleNavigateBack; the empty default
     * never matches, so back behaves normally.
     */
    public String navigationSource = "";
    /**
     * Null by default; applyPendingQuery does nothing while it is null or empty.
     */
    public String pendingQuery;
    public String pendingTitle = "";
    public String pendingDescription = "";

    /**
     * Read twice in onCreate, turning both the up arrow and the home display on or off together.
     */
    public abstract boolean shouldShowBackButton();

    /**
     * Runs in onCreate after the search view is wired and before the action bar and the default
     * fragment are set up, so subclasses can use searchView and the toolbar views here.
     */
    public abstract void setupContent();

    /**
     * Called once per onCreate; returning null leaves the container empty, because
     * onResumeFragments then adds nothing.
     */
    public abstract Fragment createDefaultFragment();

    @Override
    public void attachBaseContext(Context newBase) {
        String languagePref;
        AppPreferences mAppPreferences = AppPreferences.getInstance();
        // A stored value of 2 selects "bn"; any other value selects "en".
        if (mAppPreferences.getInt("language") == 2) {
            languagePref = "bn";
        } else {
            languagePref = "en";
        }
        // The localized wrapper is only applied above API 25; on older versions the original base
        // context is passed on unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, languagePref);
        }
        super.attachBaseContext(newBase);
    }

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RecyclerView controllerList;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Only a CourseListFragment is affected; any other fragment, or null, is ignored.
     * shouldPaginate is true after a search submit and false after the search is closed or backed
     * out of.
     */
    public void resetFragmentState(Fragment fragment, boolean shouldPaginate) {
        if (fragment instanceof CourseListFragment) {
            CourseListFragment courseListFragment = (CourseListFragment) fragment;
            courseListFragment.paginated = shouldPaginate;
            courseListFragment.lastCourseId = "";
            courseListFragment.totalItemCount = 0;
            courseListFragment.previousLastVisible = 0;
            courseListFragment.firstVisibleItem = 0;
            // The cursor and the scroll counters are cleared before loadData(true), so the reload
            // does not continue from the previous list position.
            courseListFragment.loadData(true);
        }
    }

    /**
     * Both branches clear the translucent flag and apply colorPrimaryDark, so every fragType value
     * gives the same status bar; below KitKat the window is left untouched.
     */
    public void setupStatusBar(String fragType) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // only for KitKat and newer versions
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS and finally change the color
            if (fragType.equalsIgnoreCase("red")) {
                {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * showInErrorStateFlag picks the message: 1 shows the no-internet image and text, 2 the
     * API-error image and text, and any other value keeps whatever the panel already shows.
     */
    public void showErrorState(int showPrimaryContentFlag, int showInErrorStateFlag) {
        if (showInErrorStateFlag == 1) {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.no_internet);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.internet_error_message));
        } else if (showInErrorStateFlag == 2) {
            ((ImageView) findViewById(R.id.errorImageIV)).setImageResource(R.mipmap.something_went_wrong);
            ((TextView) findViewById(R.id.errorMessageTV)).setText(getResources().getString(R.string.exception_api_error_message));
        }
        // A showPrimaryContentFlag of 1 hides the fragment container and shows the error panel;
        // any other value, such as 0, does the reverse. For example, (1, 1) shows the offline
        // panel, and (0, 0) restores the content.
        fragmentContainer.setVisibility(showPrimaryContentFlag == 1 ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(showPrimaryContentFlag == 1 ? View.VISIBLE : View.GONE);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }


    public void initSearchView() {

        // Needs the layout set in onCreate; onCreate calls this before setupContent.
        searchView = (SearchView) findViewById(R.id.searchSV);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Uses the fragmentManager field, which is only filled once onResumeFragments or
                // handleNavigateBack has run.
                Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
                toolbarTitle.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setString("course_searched_query", "");
                BaseABNoNavActivity.this.resetFragmentState(fragment, false);
                // Returning false leaves SearchView's own close handling in place, so the view
                // still collapses.
                return false;
            }
        });


        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setFocusable(true);
                // The title is hidden while the search field is open and shown again on close or
                // back.
                toolbarTitle.setVisibility(View.GONE);
            }
        });
        // Makes the plate behind the query text transparent so the field sits directly on the
        // toolbar colour.
        searchView.findViewById(R.id.search_plate)
                .setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        searchView.setQueryHint("Search here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is saved under the same key that the close and back paths clear to "",
                // and the visible course list then reloads with pagination on.
                AppPreferences.getInstance().setString("course_searched_query", query);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                BaseABNoNavActivity.this.resetFragmentState(fragment, true);
                AppUtils.hideKeyboard(BaseABNoNavActivity.this);
                // Returning false leaves SearchView's default submit action in place after this
                // listener runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing; only a submitted query reloads the list.
                return false;
            }
        });
        // Links the view to this activity's searchable configuration through its component name.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleNavigateBack();
    }

    /**
     * The checks run in order, and the first match wins: an open search is collapsed before any
     * other back behaviour is considered.
     */
    public void handleNavigateBack() {
        fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // With the search expanded, back only collapses it, clears the stored query and reloads
        // the list unpaginated; the activity stays open.
        if (!searchView.isIconified()) {

            toolbarTitle.setVisibility(View.VISIBLE);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            AppPreferences.getInstance().setString("course_searched_query", "");
            resetFragmentState(currentFragment, false);
        } else if (!TextUtils.isEmpty(navigationSource) && navigationSource.equalsIgnoreCase("notification")
                && currentFragment instanceof SingleCourseFragment) {
            // Reached only when the screen was opened from a notification and a single course is
            // showing; notifications are opened and this activity is not finished here.
            AppUtils.openNotifications(this);
        } else if (currentFragment instanceof SubStreamFragment || currentFragment instanceof SpecializationFragment
                || currentFragment instanceof CoursesInterestedFragment) {
            // These three fragments step back to the previous back-stack entry instead of closing
            // the activity.
            getSupportFragmentManager().popBackStack();
        } else if (currentFragment instanceof TopicSelectionFragment ||
                currentFragment instanceof NewPostFragment || currentFragment instanceof CommonFragment ||
                currentFragment instanceof MobileVerificationFragment || currentFragment instanceof ChangePasswordFragment ||
                currentFragment instanceof OtpVerificationFragment
                || currentFragment instanceof CourseListFragment || currentFragment instanceof SingleCourseFragment) {
            // The listed fragments, and any fragment not matched above, end the activity.
            finish();
        } else {
            finish();
        }
    }

    /**
     * Called by the retry button; sends pendingQuery to the request or routing method of whichever
     * fragment is showing.
     */
    public void applyPendingQuery() {

        if (!TextUtils.isEmpty(pendingQuery)) {
            // Reads the container through the stored fragmentManager, which onResumeFragments sets
            // before the user can press retry.
            currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

            if (currentFragment instanceof CommonFragment) {
                CommonFragment mCommonFragment = (CommonFragment) currentFragment;
                mCommonFragment.retryApiCall(pendingQuery);
            } else if (currentFragment instanceof NewPostFragment) {
                NewPostFragment mNewPostFragment = (NewPostFragment) currentFragment;
                mNewPostFragment.selectActionByUrl(pendingQuery);
            } else if (currentFragment instanceof CoursesInterestedFragment) {
                CoursesInterestedFragment mViewCoursePostFragment = (CoursesInterestedFragment) currentFragment;
                mViewCoursePostFragment.onCategoryUrlMatched(pendingQuery);
            } else if (currentFragment instanceof TopicSelectionFragment) {
                TopicSelectionFragment mTopicSelectionFragment = (TopicSelectionFragment) currentFragment;
                mTopicSelectionFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof SubStreamFragment) {
                SubStreamFragment mSubStreamFragment = (SubStreamFragment) currentFragment;
                mSubStreamFragment.reloadIfCategoryRequest(pendingQuery);
            } else if (currentFragment instanceof CourseListFragment) {
                CourseListFragment mCourseListFragment = (CourseListFragment) currentFragment;
                mCourseListFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof CourseInvoiceFragment) {
                CourseInvoiceFragment mCourseInvoiceFragment = (CourseInvoiceFragment) currentFragment;
                mCourseInvoiceFragment.routeByUrl(pendingQuery);
            } else if (currentFragment instanceof CourseReviewsFragment) {
                CourseReviewsFragment mCourseReviewsFragment = (CourseReviewsFragment) currentFragment;
                mCourseReviewsFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof CurriculumFragment) {
                CurriculumFragment mCurriculumFragment = (CurriculumFragment) currentFragment;
                mCurriculumFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof InstructorFragment) {
                InstructorFragment mInstructorFragment = (InstructorFragment) currentFragment;
                mInstructorFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof CourseInfoFragment) {
                CourseInfoFragment mCourseInfoFragment = (CourseInfoFragment) currentFragment;
                mCourseInfoFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof CourseSummaryFragment) {
                CourseSummaryFragment mCourseSummaryFragment = (CourseSummaryFragment) currentFragment;
                mCourseSummaryFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof CourseDetailFragment) {
                CourseDetailFragment mCourseDetailFragment = (CourseDetailFragment) currentFragment;
                mCourseDetailFragment.retryRequest(pendingQuery);
            } else if (currentFragment instanceof SingleCourseFragment) {
                SingleCourseFragment mSingleCourseFragment = (SingleCourseFragment) currentFragment;
                // The first matching instanceof branch wins, and a fragment of none of these types
                // leaves the retry unhandled.
                mSingleCourseFragment.dispatchApiUrl(pendingQuery);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view ids looked up below must come from this layout, including the drawer,
        // controller list and quiz icons.
        setContentView(R.layout.quiz_question_control);

        fragmentContainer = findViewById(R.id.fragment_container);
        errorLayout = findViewById(R.id.errorLL);
        mainToolbar = findViewById(R.id.main_toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitleTV);
        tryAgainButton = (Button) findViewById(R.id.tryAgainBtn);

        quizNavigatorImage = (ImageView) findViewById(R.id.quizNavigatorIV);


        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view2);

        controllerList = findViewById(R.id.controllerRV);
        attemptedIcon = findViewById(R.id.attemptedIV);
        notAttemptedIcon = findViewById(R.id.notattemptedIV);
        notificationText = findViewById(R.id.tv_notification);

        // The drawer cannot be swiped open while it is locked closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        setSupportActionBar(mainToolbar);
        AppUtils.setupWindow(this);

        // The intent is static and shared with SplashScreen, so the service is started only once
        // while that field is still null.
        if (SplashScreen.serviceIntent == null) {
            SplashScreen.serviceIntent = new Intent(CareerPoint.getAppContext(), OnClearFromRecentService.class);
            if (SplashScreen.serviceIntent != null)
                startService(SplashScreen.serviceIntent);
        }
        // The search view is wired before setupContent, so subclasses see a configured searchView.
        initSearchView();
        setupContent();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowBackButton());
            getSupportActionBar().setDisplayShowHomeEnabled(shouldShowBackButton());
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ibt_back);
        }

        // The toolbar's navigation arrow follows the same back rules as the system back key.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNavigateBack();
            }
        });

        // Created after setupContent, so a subclass can build the fragment from state prepared
        // there.
        defaultFragment = createDefaultFragment();

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPendingQuery();

            }
        });




        quizNavigatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow reuses the back logic; returning true marks every item, home or not, as
        // handled here.
        if (id == android.R.id.home) {
            handleNavigateBack();
        }
        return true;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // The manager and the current fragment are refreshed on every resume; a container that
        // already holds a fragment is left alone.
        fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            return;
        } else {
            if (defaultFragment == null) {
                return;
            }
            // Adds the default fragment with a back-stack name taken from its class, for example
            // "CourseListFragment".
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, defaultFragment)
                    .addToBackStack(defaultFragment.getClass().getSimpleName())
                    .commit();
        }
    }


    /**
     * Looked up in onCreate; no other shown code uses them.
     */
    public ImageView attemptedIcon, notAttemptedIcon;
    public ImageView quizNavigatorImage;
    public TextView notificationText;
}
