package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.AppPreferences;
import app.ui.AppConstants;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NordeNixFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void savedNotesTabShowsTheStreamsDailyDoseAndATileOpensIt() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.saveNotesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof NordeNixFragment
                && ((NordeNixFragment) home.currentFragment).nordeNixRV.getAdapter() != null);
        NordeNixFragment dose = (NordeNixFragment) home.currentFragment;

        assertEquals("1", dose.currentStreamId);
        assertEquals("1", AppPreferences.getInstance().getString("MAIN_CAT"));
        assertEquals(3, dose.nordeNixRV.getAdapter().getItemCount());
        assertEquals("Daily Quiz", ((TextView) row(dose.nordeNixRV, 1).findViewById(R.id.itemTitleTV)).getText().toString());

        row(dose.nordeNixRV, 0).findViewById(R.id.parentLL).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NordeNix.class.getName(), next.getComponent().getClassName());
        assertEquals("user_post_type_article", next.getStringExtra("frag_type"));
        assertEquals("801", next.getStringExtra("dose_id"));
        assertEquals("1", next.getStringExtra("main_cat"));
        assertEquals("Articles", next.getStringExtra("title"));
        assertEquals("801", AppConstants.currentToken);
    }
}
