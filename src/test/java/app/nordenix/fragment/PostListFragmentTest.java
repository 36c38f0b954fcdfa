package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PostListFragment open(String fragType) {
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class).putExtra("frag_type", fragType));
        AppHost.waitFor(() -> dose.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof PostListFragment
                && ((PostListFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).groupedAdapter != null);
        return (PostListFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    @Test
    public void currentAffairsAreListedByDayAndOpenTheirArticle() {
        PostListFragment affairs = open("current_affair");

        assertEquals(2, affairs.postsByDate.size());
        assertEquals("9112", affairs.postsByDate.values().iterator().next().get(0).getId());
        RecyclerView newest = layout((RecyclerView) layout(affairs.recyclerView).getChildAt(0).findViewById(R.id.quizRV));
        newest.getChildAt(0).findViewById(R.id.currentAffairRL).performClick();

        AppHost.waitFor(() -> affairs.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof NordeNixDetailFragment);
        assertEquals("9112", ((NordeNixDetailFragment) affairs.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study)).post.getId());
    }

    @Test
    public void theReviewOfTheDayListsOnlyReviews() {
        PostListFragment reviews = open("review_of_day");

        assertEquals(1, reviews.postsByDate.size());
        assertEquals("9121", reviews.postsByDate.values().iterator().next().get(0).getId());
    }
}
