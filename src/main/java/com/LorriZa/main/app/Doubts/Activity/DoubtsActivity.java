/*
 * Hosts the doubts section's main screen on a bottom-navigation base activity and picks its first
 * fragment from the "type" extra read in setupViews. Most helpers read the master feeds response
 * cached in AppPreferences and return random samples or whole copies of its banner, course, video,
 * expert and people lists to callers. The two static follow updaters write changed follow state
 * back to that cache. Static refresh flags set elsewhere are consumed in onResume, which also
 * registers a notification badge receiver that onPause unregisters. Storage permission results
 * either run the pending post click, ask again, or open app settings after repeated denial.
 */
package com.LorriZa.main.app.Doubts.Activity;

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
import app.nordenix.adapter.FeedsAdapter;
import app.feeds.common.FeedsFragment;
import app.video.study.StudyVideoFragment;
import com.LorriZa.main.app.Doubts.Fragement.DoubtsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class DoubtsActivity extends BaseABNavActivity  {

    /**
     * Each list or banner getter below overwrites this from the AppPreferences cache, so it holds
     * whichever snapshot was read last rather than state this activity maintains.
     */
    public MasterFeedsHitResponse feedsResponse;
    /**
     * These flags are static, so they are shared by every instance. onResume applies each flag to
     * the current FeedsFragment once and resets it to false. A flag set while no FeedsFragment is
     * showing stays pending until one is.
     */
    public static boolean shouldRefreshExperts = false;
    public static boolean shouldRefreshVideos = false;
    public static boolean shouldRefreshSuggested = false;
    public static boolean shouldClearSearch = false;

    /**
     * onResume creates and registers this receiver, and onPause unregisters and nulls it, so at
     * most one registration is live while the activity is resumed.
     */
    public BroadcastReceiver notificationReceiver;

    public final int requestCodeFirst = 100;
    public final int requestCodeSecond = 101;

    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;

    /**
     * These storage permissions are requested again by onRequestPermissionsResult after a first
     * denial.
     */
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList = new ArrayList<>(Arrays.asList(
            PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE, PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE));

    /**
     * Counts permission results that contained a denial. It is never reset in this class, so once
     * it reaches 2 every later denial goes to app settings.
     */
    public int multiplePermissionCounter = 0;

    public String type;
    public int types;

    /**
     * Flips the cached follow flag for every expert whose id matches data's id, ignoring case, and
     * moves that expert's follower count by one. Status 0 unfollows and decrements; any other
     * status follows and increments, so "12" becomes "11" or "13". The count string must parse as
     * an int or Integer.parseInt throws NumberFormatException. The response is written back to
     * preferences whether or not anything matched.
     */
    public static void updateExpertFollowing(People data, int status) {
        MasterFeedsHitResponse masterFeedsHitResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();

        if (masterFeedsHitResponse != null
                && masterFeedsHitResponse.getExpert_list() != null
                && masterFeedsHitResponse.getExpert_list().size() > 0) {
            for (People people : masterFeedsHitResponse.getExpert_list()) {
                if (people.getId().equalsIgnoreCase(data.getId())) {
                    if (status == 0) {
                        people.setWatcher_following(false);
                        people.setFollowers_count(String.valueOf(Integer.parseInt(people.getFollowers_count()) - 1));
                    } else {
                        people.setWatcher_following(true);
                        people.setFollowers_count(String.valueOf(Integer.parseInt(people.getFollowers_count()) + 1));
                    }
                }
            }
        }
        AppPreferences.getInstance().setMasterFeedsHitResponse(masterFeedsHitResponse);
    }

    /**
     * Applies the same update as updateExpertFollowing to the cached people-you-may-know list. The
     * two lists are updated separately, so a person present in both needs both calls.
     */
    public static void updatePeopleYouMayKnowFollowing(People data, int status) {
        MasterFeedsHitResponse masterFeedsHitResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();

        if (masterFeedsHitResponse != null
                && masterFeedsHitResponse.getPeople_you_may_know_list() != null
                && masterFeedsHitResponse.getPeople_you_may_know_list().size() > 0) {
            for (People people : masterFeedsHitResponse.getPeople_you_may_know_list()) {
                if (people.getId().equalsIgnoreCase(data.getId())) {
                    if (status == 0) {
                        people.setWatcher_following(false);
                        people.setFollowers_count(String.valueOf(Integer.parseInt(people.getFollowers_count()) - 1));
                    } else {
                        people.setWatcher_following(true);
                        people.setFollowers_count(String.valueOf(Integer.parseInt(people.getFollowers_count()) + 1));
                    }
                }
            }
        }
        AppPreferences.getInstance().setMasterFeedsHitResponse(masterFeedsHitResponse);
    }

    @Override
    public Fragment createInitialFragment() {
        // type comes from the "type" extra read in setupViews. "Videos" is matched
        // case-insensitively. An empty or null type shows the doubts home with the toolbar title
        // hidden.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Videos")) {
            this.postFab.setVisibility(View.VISIBLE);
            this.postFabImage.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getString(R.string.video));
            highlightBottomTab("Videos");
            toolbarTitle.setVisibility(View.VISIBLE);
            return StudyVideoFragment.createInstance();
        } else if (TextUtils.isEmpty(type)) {
            toolbarTitle.setVisibility(View.GONE);
            AppPreferences.getInstance().setString("searched_query", "");
            return DoubtsFragment.newInstance();

        } else {
            toolbarTitle.setText(getString(R.string.app_name));
            AppPreferences.getInstance().setString("searched_query", "");
            toolbarTitle.setVisibility(View.VISIBLE);
            return FeedsFragment.newInstance();
        }

    }

    /**
     * Returns null when the cache is missing or has no banners, so callers must check before use.
     */
    public Banner getRandomBanner() {

        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();

        if (feedsResponse != null && feedsResponse.getBanner_list() != null && feedsResponse.getBanner_list().size() > 0) {
            // Any banner in the list can be chosen.
            Random bannerRandom = new Random();
            return feedsResponse.getBanner_list().get(bannerRandom.nextInt(feedsResponse.getBanner_list().size()));
        }

        return null;
    }

    /**
     * Returns a shuffled sample of the cached suggested courses. Lists of 20 or fewer come back
     * whole; longer ones are cut to 30 percent with integer division, so 25 gives 7 and 21 gives
     * 6.
     */
    public ArrayList<Course> getSuggestedCourses() {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<Course> suggestedCourses = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getSuggested_course() != null && feedsResponse.getSuggested_course().size() > 0) {
            int max = feedsResponse.getSuggested_course().size();

            if (feedsResponse.getSuggested_course().size() > 20)
                max = (feedsResponse.getSuggested_course().size() * 30) / 100;

            // The response's own list is shuffled in place before the first max entries are taken,
            // which is what makes the sample random.
            Collections.shuffle(feedsResponse.getSuggested_course());

            for (int i = 0; i < max; i++) {
                suggestedCourses.add(feedsResponse.getSuggested_course().get(i));
            }
        }

        return suggestedCourses;
    }

    /**
     * max is a mode rather than a limit. 0 returns a shuffled sample sized like
     * getSuggestedCourses (all entries up to 20, else 30 percent), 1 returns the whole list in
     * cached order, and any other value leaves the list empty. The result is empty if the cache
     * has no experts.
     */
    public ArrayList<People> getExperts(int max) {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<People> experts = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getExpert_list() != null && feedsResponse.getExpert_list().size() > 0) {
            if (max == 0) {
                int size = feedsResponse.getExpert_list().size();

                if (feedsResponse.getExpert_list().size() > 20)
                    size = (feedsResponse.getExpert_list().size() * 30) / 100;

                Collections.shuffle(feedsResponse.getExpert_list());

                for (int i = 0; i < size; i++) {
                    experts.add(feedsResponse.getExpert_list().get(i));
                }

            } else if (max == 1) {

                experts.addAll(feedsResponse.getExpert_list());

            }

            // When the signed-in user has is_expert "1", a People entry built from the user's
            // profile goes in at index 0, even if the mode produced no other entries. This only
            // happens when the cached expert list is non-empty.
            if (AppPreferences.getInstance().getUser() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getUser().getIs_expert())
                    && AppPreferences.getInstance().getUser().getIs_expert().equals("1")) {
                People me = new People();
                me.setId(AppPreferences.getInstance().getUser().getId());
                me.setName(AppPreferences.getInstance().getUser().getName());
                me.setProfile_picture(AppPreferences.getInstance().getUser().getProfile_picture());
                me.setFollowers_count(AppPreferences.getInstance().getUser().getFollowers_count());
                experts.add(0, me);
            }
        }

        return experts;
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // Language preference 2 selects the "bn" locale; any other stored value gives "en".
        int lang = AppPreferences.getInstance().getInt("language");
        String language = "en";
        if (lang == 2) language = "bn";


        // The localized wrapper is applied only above API 25. On older versions the base context
        // passes through unchanged, so the chosen language is not applied here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, language);
        }
        super.attachBaseContext(newBase);

    }

    /**
     * Samples the cached suggested videos the same way as getSuggestedCourses: the whole list up
     * to 20 entries, otherwise 30 percent after an in-place shuffle.
     */
    public ArrayList<Video> getSuggestedVideos() {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<Video> suggestedVideos = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getSuggested_videos() != null && feedsResponse.getSuggested_videos().size() > 0) {
            int max = feedsResponse.getSuggested_videos().size();

            if (feedsResponse.getSuggested_videos().size() > 20)
                max = (feedsResponse.getSuggested_videos().size() * 30) / 100;

            Collections.shuffle(feedsResponse.getSuggested_videos());

            for (int i = 0; i < max; i++) {
                suggestedVideos.add(feedsResponse.getSuggested_videos().get(i));
            }
        }

        return suggestedVideos;
    }

    /**
     * Uses the same modes as getExperts on the people-you-may-know list but does not insert the
     * current user. Any max other than 0 or 1 returns an empty list.
     */
    public ArrayList<People> getPeopleYouMayKnow(int max) {
        feedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        ArrayList<People> experts = new ArrayList<>();
        if (feedsResponse != null && feedsResponse.getPeople_you_may_know_list() != null && feedsResponse.getPeople_you_may_know_list().size() > 0) {
            if (max == 0) {
                int size = feedsResponse.getPeople_you_may_know_list().size();

                if (feedsResponse.getPeople_you_may_know_list().size() > 20)
                    size = (feedsResponse.getPeople_you_may_know_list().size() * 30) / 100;

                Collections.shuffle(feedsResponse.getPeople_you_may_know_list());

                for (int i = 0; i < size; i++) {
                    experts.add(feedsResponse.getPeople_you_may_know_list().get(i));
                }

            } else if (max == 1) {

                experts.addAll(feedsResponse.getPeople_you_may_know_list());

            }
        }

        return experts;
    }

    @Override
    public void setupViews() {

        // createInitialFragment reads type. When the intent carries no extras or no "type" string,
        // type stays null and the doubts home is chosen.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check stops a second onPause from unregistering twice, which Android rejects
        // with IllegalArgumentException. Nulling the field lets onResume build a fresh receiver.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE: {
                boolean isAllGranted = true;

                // The loop stops at the first denied entry, so one result adds at most 1 to the
                // counter however many permissions were refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        multiplePermissionCounter++;
                        break;
                    }
                }

                if (isAllGranted) {
                    FeedPostView.triggerPendingClick();
                } else {
                    // after a second denial, stop asking again
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(this);
                    } else {
                        // On a first denial the counter is 1, so the same two storage permissions
                        // are requested again under the same request code, which routes the answer
                        // back to this method.
                        PermissionUtils.checkAndRequestPermissions(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens for Intent.ACTION_MAIN broadcasts and refreshes the notification
        // badge from the "notification_count" preference, hiding the badge when the count is 0.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        notificationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (AppPreferences.getInstance().getInt("notification_count") != 0) {
                    notificationCountTV.setVisibility(View.VISIBLE);
                    notificationCountTV.setText(String.valueOf(AppPreferences.getInstance().getInt("notification_count")));
                } else {
                    notificationCountTV.setVisibility(View.GONE);
                }

            }
        };
        // API 33 and later take an export flag; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }

        // Pending refresh flags apply only when the container currently holds a FeedsFragment;
        // otherwise they stay set for a later resume.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof FeedsFragment) {
            // The feeds are refreshed and the last post id cleared before the flag is reset, so a
            // cleared search is applied once.
            if (shouldClearSearch) {
                ((FeedsFragment) fragment).refreshFeeds(true);
                ((FeedsFragment) fragment).lastPostId = "";
                shouldClearSearch = false;
            }
            // The experts and suggested refreshes both call applyPostChange with 0, and the videos
            // refresh with 1, each passing the post cached in preferences. Each flag is reset even
            // when the adapter is null, so that change is dropped.
            if (shouldRefreshExperts) {
                FeedsAdapter postFeedAdapter = ((FeedsFragment) fragment).feedAdapter;
                if (postFeedAdapter != null) postFeedAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 0);
                shouldRefreshExperts = false;
            }
            if (shouldRefreshVideos) {
                FeedsAdapter postFeedAdapter = ((FeedsFragment) fragment).feedAdapter;
                if (postFeedAdapter != null) postFeedAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 1);
                shouldRefreshVideos = false;
            }
            if (shouldRefreshSuggested) {
                FeedsAdapter postFeedAdapter = ((FeedsFragment) fragment).feedAdapter;
                if (postFeedAdapter != null) postFeedAdapter.applyPostChange(AppPreferences.getInstance().getPost(), 0);
                shouldRefreshSuggested = false;
            }
        }

    }
}
