/*
 * Starts FeedsActivity as the splash does, for a signed-in user with stream preference "1". It
 * switches to the Study tab and checks the course list, the banner slider and the "study" entry
 * cached in AppUtils preferences. `openStudyTab` is static and takes the server as a parameter.
 * One test calls it twice to model a later visit, and that visit reads the cache rather than the
 * server until a refresh is triggered. The other tests cover a pull-to-refresh while offline and a
 * stream whose course list is empty.
 */
package app.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.animation.AppUtils;
import standin.server.StandInServer;

/** The Study tab, from the app's start: streams, the banner slider and the courses of the chosen stream. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    /**
     * A new server for each test, stopped in `tearDown`; each test changes its `study_courses`
     * store freely.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Retrofit answers on the main thread, as on a phone.
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The signed-in user's home screen, as the splash opens it, switched to the Study tab. */
    static StudyFragment openStudyTab(StandInServer server) {
        // Sign-in and stream preference are both set up before the home screen starts, so the
        // Study tab's first request already carries the user's stream.
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
        BaseABNavActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        // The tap on the courses tab swaps `currentFragment`. The returned fragment is the one
        // whose `studyRecycler` already has an adapter, so its item count can be read right away.
        home.coursesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof StudyFragment
                && ((StudyFragment) home.currentFragment).studyRecycler.getAdapter() != null);
        return (StudyFragment) home.currentFragment;
    }

    @Test
    public void studyTabListsTheCoursesOfTheUsersStreamAndOpensOne() {
        StudyFragment study = openStudyTab(server);
        BaseABNavActivity home = (BaseABNavActivity) study.getActivity();

        // The user's preference (JEE Main) belongs to the Engineering stream.
        assertEquals("Engineering", home.toolbarSubtitle.getText().toString());
        assertEquals(2, study.studyRecycler.getAdapter().getItemCount());
        // The banner URLs arrive separately from the course list, so they are waited for before
        // counting. One dot view per banner gives 2 dots for 2 URLs.
        AppHost.waitFor(() -> study.bannereUrls != null);
        assertEquals(2, study.bannereUrls.size());
        assertEquals(2, study.dotsLayout.getChildCount());
        // The list is cached for the next visit.
        assertEquals(2, ((ArrayList<?>) AppUtils.getPreferences(home).get("study")).size());

        // The list is measured with unspecified specs and laid out at 1080x1920, so that position
        // 0 has a bound view holder to read and click.
        RecyclerView list = study.studyRecycler;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Physics for JEE", ((TextView) row.itemView.findViewById(R.id.study_item_titleTV)).getText().toString());
        row.itemView.findViewById(R.id.study_single_itemLL).performClick();

        // The intent is read without a wait, so the click is expected to start StudyActivtiy
        // directly. It carries the tapped row's Course, id "901", as a serializable extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StudyActivtiy.class.getName(), next.getComponent().getClassName());
        Course course = (Course) next.getSerializableExtra("course_data");
        assertNotNull(course);
        assertEquals("901", course.getId());
    }

    @Test
    public void theNextVisitShowsTheCachedCoursesUntilTheUserPullsToRefresh() {
        // The first visit caches both courses. Row 1 is then removed only on the server, so the
        // second visit's count of 2 can only come from the cache.
        openStudyTab(server);
        server.store().list("study_courses").remove(1);

        // The home screen opened again: the courses come from the offline store, not the server.
        StudyFragment again = openStudyTab(server);
        assertEquals(2, again.studyRecycler.getAdapter().getItemCount());

        // The refresh listener is read by reflection from SwipeRefreshLayout's `mListener` field
        // and called directly, in place of a pull gesture.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refresh =
                org.robolectric.util.ReflectionHelpers.getField(again.swipeRefreshLayout, "mListener");
        refresh.onRefresh();
        // After the refresh the server's single course replaces the list, and the cached "study"
        // entry shrinks to one course as well.
        AppHost.waitFor(() -> again.studyRecycler.getAdapter().getItemCount() == 1);
        assertEquals(1, ((ArrayList<?>) AppUtils.getPreferences(again.getActivity()).get("study")).size());
    }

    @Test
    public void pullToRefreshWhileOfflineStopsTheSpinner() {
        StudyFragment study = openStudyTab(server);
        AppHost.waitFor(() -> study.bannereUrls != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reports itself offline, which is the refresh path
        // under test.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The user pulls the list down: the spinner shows and the listener is told.
        study.swipeRefreshLayout.setRefreshing(true);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refresh =
                org.robolectric.util.ReflectionHelpers.getField(study.swipeRefreshLayout, "mListener");
        refresh.onRefresh();
        AppHost.waitFor(() -> true);
        assertFalse(study.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aStreamWithoutCoursesShowsTheServersMessageAndCachesNothing() {
        // Index 1 is removed before index 0. Doing it the other way round would shift the second
        // row down to index 0, and `remove(1)` would then fail on a one-item list.
        server.store().list("study_courses").remove(1);
        server.store().list("study_courses").remove(0);
        StudyFragment study = openStudyTab(server);

        // With no courses the adapter is still set but empty. The toast carries the server's own
        // message, and no "study" key is written to the preferences.
        assertEquals(0, study.studyRecycler.getAdapter().getItemCount());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Course not found."));
        assertTrue(AppUtils.getPreferences(study.getActivity()).get("study") == null);
    }
}
