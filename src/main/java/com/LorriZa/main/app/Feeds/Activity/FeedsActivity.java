/*
 * Hosts the main feed screen. It picks the first fragment from the "type" intent extra and serves
 * the feed fragments slices of the master feeds response cached in AppPreferences, keeping follow
 * state in that cache in step. Most getters reload the cached response into feedsResponse, shuffle
 * one of its lists and return either a 30 percent sample or the whole list. Static flags set
 * elsewhere are consumed in onResume, which refreshes or patches a shown FeedsFragment and then
 * clears them. A receiver registered in onResume and removed in onPause updates the notification
 * badge, and denied storage permissions are asked again or sent to app settings.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.course.item.FeedPostView;
import app.feeds.common.FeedsFragment;
import app.ui.AppConstants;
import app.video.study.StudyVideoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class FeedsActivity extends BaseABNavActivity {

    /**
     * These static flags work as one-shot signals: onResume acts on each one while a FeedsFragment
     * is shown and then resets it to false.
     */
    public static boolean reloadFeed;
    public static boolean pendingFirstTab;
    public static boolean pendingSecondTab;
    public static boolean pendingThirdTab;
    /**
     * Registered in onResume, then unregistered and nulled in onPause, so at most one receiver is
     * live while the activity is resumed.
     */
    public BroadcastReceiver notificationReceiver;
    public MasterFeedsHitResponse feedsResponse;
    public String contentType;
    public final int requestCodeFirst = 100, requestCodeSecond = 101;
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList = new ArrayList<>(Arrays.asList(
            PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE, PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE));
    /**
     * Counts permission responses that came back with a denial; nothing here resets it, so it
     * keeps growing for the life of the activity.
     */
    public int multiplePermissionCounter = 0, types;
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;

    /**
     * Finds every expert in the cached response whose id matches, ignoring case, and applies an
     * unfollow for action 0 or a follow for any other value. It then writes the response back to
     * preferences. The follower count string is parsed and moved by one, e.g. "5" with action 0
     * becomes "4"; an empty count is left as it is.
     */
    public static void updateExpertFollow(People people, int action) {
        MasterFeedsHitResponse response = AppPreferences.getInstance().getMasterFeedsHitResponse();
        if (response != null) {
            if (response.getExpert_list() != null && response.getExpert_list().size() > 0) {
                for (People peopleItem : response.getExpert_list()) {
                    if (peopleItem.getId().equalsIgnoreCase(people.getId())) {
                        if (action == 0) {
                            peopleItem.setWatcher_following(false);
                            peopleItem.setIs_follow("0");
                        }
                        else {
                            peopleItem.setWatcher_following(true);
                        }
                        if (!TextUtils.isEmpty(peopleItem.getFollowers_count())) {
                            int count = Integer.parseInt(peopleItem.getFollowers_count()) + (action == 0 ? -1 : 1);
                            peopleItem.setFollowers_count(String.valueOf(count));
                        }
                    }
                }
            }
        }
        // The write-back happens even when no item matched, storing the response as it was read.
        AppPreferences.getInstance().setMasterFeedsHitResponse(response);
    }

    /**
     * Applies the same follow update as updateExpertFollow, but to the people-you-may-know list of
     * the cached response.
     */
    public static void updatePeopleFollow(People people, int action) {
        MasterFeedsHitResponse response = AppPreferences.getInstance().getMasterFeedsHitResponse();
        if (response != null) {
            if (response.getPeople_you_may_know_list() != null && response.getPeople_you_may_know_list().size() > 0) {
                for (People peopleItem : response.getPeople_you_may_know_list()) {
                    if (peopleItem.getId().equalsIgnoreCase(people.getId())) {
                        if (action == 0) {
                            peopleItem.setWatcher_following(false);
                            peopleItem.setIs_follow("0");
                        }
                        else {
                            peopleItem.setWatcher_following(true);
                        }
                        if (!TextUtils.isEmpty(peopleItem.getFollowers_count())) {
                            int count = Integer.parseInt(peopleItem.getFollowers_count()) + (action == 0 ? -1 : 1);
                            peopleItem.setFollowers_count(String.valueOf(count));
                        }
                    }
                }
            }
        }
        AppPreferences.getInstance().setMasterFeedsHitResponse(response);
    }

    @Override
    public Fragment createInitialFragment() {
        // contentType is only set in setupViews, from the intent's "type" extra. "Videos" in any
        // letter case opens the study video screen with the post button shown. No type opens the
        // feed with the title hidden, and any other value opens the feed titled with the app name.
        if (!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("Videos")) {
            this.postFab.setVisibility(View.VISIBLE);
            postFabImage.setVisibility(View.VISIBLE);
            this.toolbarTitle.setText(getString(R.string.video));
            highlightBottomTab("Videos");
            toolbarTitle.setVisibility(View.VISIBLE);
            return StudyVideoFragment.createInstance();
        }
        else if (TextUtils.isEmpty(contentType)) {
            toolbarTitle.setVisibility(View.GONE);
            AppPreferences.getInstance().setString("searched_query", "");
            return FeedsFragment.newInstance();
        }
        else {
            this.toolbarTitle.setText(getString(R.string.app_name));
            AppPreferences.getInstance().setString("searched_query", "");
            toolbarTitle.setVisibility(View.VISIBLE);
            return FeedsFragment.newInstance();
        }
    }

    /**
     * Returns the banner at index from the cached response, or null when the list is missing,
     * empty or too short. Each hit also advances the shared AppConstants.selectedIndex counter by
     * one.
     */
    public Banner getBanner(int index) {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        if (feedsResponse != null && feedsResponse.getBanner_list() != null &&
                feedsResponse.getBanner_list().size() > 0) {
            int seed = new Random().nextInt(5) + 10;
            new Random(seed);
            if (feedsResponse.getBanner_list().size() > index) {
                AppConstants.selectedIndex += 1;
                return feedsResponse.getBanner_list().get(index);
            }
        }
        return null;
    }

    /**
     * Shuffles the cached suggested courses and copies the first count of them. Lists longer than
     * 20 are cut with integer division, e.g. 21 items give 21*30/100 = 6 and 50 give 15. Lists of
     * 20 or fewer are returned whole, in shuffled order.
     */
    public ArrayList<Course> getSuggestedCourses() {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<Course> suggestedCourses = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getSuggested_course() != null &&
                feedsResponse.getSuggested_course().size() > 0) {
            // long lists are cut to a random 30 percent
            int count = feedsResponse.getSuggested_course().size() > 20
                    ? feedsResponse.getSuggested_course().size() * 30 / 100
                    : feedsResponse.getSuggested_course().size();
            Collections.shuffle(feedsResponse.getSuggested_course());
            for (int i = 0; i < count; i++) {
                suggestedCourses.add(feedsResponse.getSuggested_course().get(i));
            }
        }
        return suggestedCourses;
    }

    /**
     * A which of 0 gives a shuffled sample sized as in getSuggestedCourses, 1 gives the full list
     * in stored order, and any other value takes nothing from the list.
     */
    public ArrayList<People> getExperts(int which) {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<People> experts = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getExpert_list() != null &&
                feedsResponse.getExpert_list().size() > 0) {
            if (which == 0) {
                int count = feedsResponse.getExpert_list().size() > 20
                        ? feedsResponse.getExpert_list().size() * 30 / 100
                        : feedsResponse.getExpert_list().size();
                Collections.shuffle(feedsResponse.getExpert_list());
                for (int i = 0; i < count; i++) {
                    experts.add(feedsResponse.getExpert_list().get(i));
                }
            }
            else if (which == 1) {
                experts.addAll(feedsResponse.getExpert_list());
            }
            // the current user is listed first when they are an expert
            if (AppPreferences.getInstance().getUser() != null) {
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_expert())) {
                    if (AppPreferences.getInstance().getUser().getIs_expert().equals("1")) {
                        People people = new People();
                        people.setId(AppPreferences.getInstance().getUser().getId());
                        people.setName(AppPreferences.getInstance().getUser().getName());
                        people.setProfile_picture(AppPreferences.getInstance().getUser().getProfile_picture());
                        people.setFollowers_count(AppPreferences.getInstance().getUser().getFollowers_count());
                        experts.add(0, people);
                    }
                }
            }

        }
        return experts;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Language setting 2 selects "bn"; any other value keeps "en".
        String lang = "en";
        if (AppPreferences.getInstance().getInt("language") == 2) {
            lang = "bn";
        }
        // The locale wrapper is only applied above API 25; on older versions the base context is
        // passed on unchanged.
        if (Build.VERSION.SDK_INT > 25) {
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, lang);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Uses the same shuffled 30 percent sampling as getSuggestedCourses, over the suggested
     * videos.
     */
    public ArrayList<Video> getSuggestedVideos() {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<Video> suggestedVideos = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getSuggested_videos() != null &&
                feedsResponse.getSuggested_videos().size() > 0) {
            int count = feedsResponse.getSuggested_videos().size() > 20
                    ? feedsResponse.getSuggested_videos().size() * 30 / 100
                    : feedsResponse.getSuggested_videos().size();
            Collections.shuffle(feedsResponse.getSuggested_videos());
            for (int i = 0; i < count; i++) {
                suggestedVideos.add(feedsResponse.getSuggested_videos().get(i));
            }
        }
        return suggestedVideos;
    }

    /**
     * Follows the same which rule as getExperts over the people-you-may-know list, but does not
     * add the current user.
     */
    public ArrayList<People> getPeopleYouMayKnow(int which) {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<People> people = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getPeople_you_may_know_list() != null &&
                feedsResponse.getPeople_you_may_know_list().size() > 0) {
            if (which == 0) {
                int count = feedsResponse.getPeople_you_may_know_list().size() > 20
                        ? feedsResponse.getPeople_you_may_know_list().size() * 30 / 100
                        : feedsResponse.getPeople_you_may_know_list().size();
                Collections.shuffle(feedsResponse.getPeople_you_may_know_list());
                for (int i = 0; i < count; i++) {
                    people.add(feedsResponse.getPeople_you_may_know_list().get(i));
                }
            }
            else if (which == 1) {
                people.addAll(feedsResponse.getPeople_you_may_know_list());
            }
        }
        return people;
    }

    @Override
    public void setupViews() {
        // Language settings 1 and 2 both apply the stored "app_lang" string; other values leave
        // the locale as it is.
        int currentLang = AppPreferences.getInstance().getInt("language");
        if (currentLang == 1) {
            AppUtils.setLocale(
                    AppPreferences.getInstance().getString("app_lang", ""), this);
        }
        else if (currentLang == 2) {
            AppUtils.setLocale(
                    AppPreferences.getInstance().getString("app_lang", ""), this);
        }
        // contentType stays null when the intent has no extras, which createInitialFragment treats
        // as the plain feed.
        if (getIntent().getExtras() != null) {
            contentType = getIntent().getExtras().getString("type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; the null check keeps a second pause from
        // unregistering a receiver that is already gone, which would throw.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult
            (int requestCode, String[] permissions,
             int[] grantResults) {

        // Only the first denied entry is counted, so each denied response adds exactly one to
        // multiplePermissionCounter. For example, a first denial makes it 1 and asks again, and a
        // second makes it 2 and opens the app settings. An empty grantResults array counts as all
        // granted.
        if (requestCode == REQUEST_CODE_PERMISSION_MULTIPLE) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    multiplePermissionCounter += 1;
                    break;
                }
            }

            if (!allGranted) {
                // after repeated denials the user is sent to the settings instead of asking again
                if (multiplePermissionCounter >= 2) {
                    AppUtils.openAppSettings(this);
                }
                else {
                    PermissionUtils.checkAndRequestPermissions(FeedsActivity.this, myPermissionConstantsArrayList,
                                    REQUEST_CODE_PERMISSION_MULTIPLE);
                }
            }
            else {
                // When every permission is granted, the pending click held by FeedPostView is
                // triggered.
                FeedPostView.triggerPendingClick();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // A new receiver for Intent.ACTION_MAIN broadcasts is built on every resume. It shows the
        // stored notification_count on the badge, and hides the badge when the count is 0.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppPreferences.getInstance().getInt("notification_count") != 0) {
                    notificationCountTV.setVisibility(View.VISIBLE);
                    notificationCountTV.setText(String.valueOf(AppPreferences.getInstance().getInt("notification_count")));
                }
                else {
                    notificationCountTV.setVisibility(View.GONE);
                }
            }
        };
        // From API 33 a runtime receiver must state whether it is exported; registering it as not
        // exported means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }
        // The pending flags are acted on and cleared only when the container holds a
        // FeedsFragment; otherwise they stay set for a later resume.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof FeedsFragment) {
            // A reload refreshes the feed, clears lastPostId and then resets the flag.
            if (FeedsActivity.reloadFeed) {
                FeedsFragment feedsFragment = (FeedsFragment) fragment;
                feedsFragment.refreshFeeds(true);
                feedsFragment.lastPostId = "";
                FeedsActivity.reloadFeed = false;
            }
            // Each pending flag applies the post stored in preferences to the adapter with its
            // position argument. This is skipped while the adapter is not yet created, and the
            // flag is cleared either way.
            if (FeedsActivity.pendingFirstTab) {
                if (((FeedsFragment) fragment).feedAdapter != null) {
                    ((FeedsFragment) fragment).feedAdapter.
                            applyPostChange(AppPreferences.getInstance().getPost(), 0);
                }
                FeedsActivity.pendingFirstTab = false;
            }
            if (FeedsActivity.pendingSecondTab) {
                if (((FeedsFragment) fragment).feedAdapter != null) {
                    ((FeedsFragment) fragment).feedAdapter.
                            applyPostChange(AppPreferences.getInstance().getPost(), 1);
                }
                FeedsActivity.pendingSecondTab = false;
            }
            if (FeedsActivity.pendingThirdTab) {
                if (((FeedsFragment) fragment).feedAdapter != null) {
                    ((FeedsFragment) fragment).feedAdapter.
                            applyPostChange(AppPreferences.getInstance().getPost(), 0);
                }
                FeedsActivity.pendingThirdTab = false;
            }
        }
        super.onResume();
    }
}
