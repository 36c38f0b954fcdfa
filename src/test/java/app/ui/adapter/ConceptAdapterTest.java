/*
 * Exercises the concept notes list in CourseActivity for a signed-in user who has not bought the
 * course. open() builds the FileMeta list from the server's course_concepts records, marks every
 * non-free concept as locked, and starts the activity with that list as an extra. row() scrolls
 * the RecyclerView and waits until a holder is bound at the position. Each test then clicks views
 * in the bound rows and checks the fragment's files list, the server's concept_bookmarks records,
 * the WebView shadow, the latest toast or the next started activity.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.course.purchase.ConceptListFragment;
import app.ui.AppConstants;
import standin.server.StandInServer;

/** Concept notes (ConceptListFragment with this adapter): expandable rows behind the lock, bookmarks, PDF links. */
@RunWith(RobolectricTestRunner.class)
public class ConceptAdapterTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees bookmarks written by another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // the course home of a course not bought leaves this behind
        AppConstants.currentUserName = "1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The concepts of the first subject's topics, as the concept layer lists them for a user who has not bought the course. */
    private ConceptListFragment open() {
        JsonArray concepts = new JsonArray();
        for (JsonElement e : server.store().list("course_concepts")) {
            JsonObject concept = e.getAsJsonObject();
            // Only concepts whose topic_id starts with "31" are kept, and the store's list order
            // decides the row order.
            if (concept.get("topic_id").getAsString().startsWith("31")) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "title", "description", "file_url", "thumbnail_url"}) {
                    row.add(field, concept.get(field));
                }
                // Every concept starts unbookmarked, so one click must turn the flag to "1" and a
                // second click must turn it back to "0".
                row.addProperty("is_bookmarked", "0");
                // An is_free of "1" gives is_locked "0". Any other value, for example "0", gives a
                // locked row with is_locked "1".
                row.addProperty("is_locked", "1".equals(concept.get("is_free").getAsString()) ? "0" : "1");
                concepts.add(row);
            }
        }
        // Gson maps each row's fields onto FileMeta through the TypeToken of ArrayList<FileMeta>,
        // which is the list type put under "study_concept".
        ArrayList<FileMeta> files = new Gson().fromJson(concepts, new TypeToken<ArrayList<FileMeta>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "concepts");
        intent.putExtra("study_concept", files);
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        // The cast holds only if the "concepts" frag_type leads CourseActivity to put a
        // ConceptListFragment in fragment_container.
        return (ConceptListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first lets the RecyclerView bind a holder for a position that is off screen.
        // findViewHolderForAdapterPosition returns null until layout has run, which is why the
        // next line waits.
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void freeConceptExpandsAndLockedOneAsksToBuy() {
        ConceptListFragment concepts = open();
        // The clicks below map adapter position 1 to files.get(0) and position 2 to files.get(1),
        // so the rows are offset by one from the files list.
        assertEquals(3, concepts.adapter.getItemCount());

        row(concepts.conceptsRecycler, 1).findViewById(R.id.upperLL).performClick();
        assertTrue(concepts.files.get(0).isSetExpanded());
        WebView text = row(concepts.conceptsRecycler, 1).findViewById(R.id.concept_single_item_TV);
        // The expanded note's text reaches the WebView through loadData with base64 encoding,
        // which the shadow records as its last load.
        assertEquals("base64", shadowOf(text).getLastLoadData().encoding);

        View locked = row(concepts.conceptsRecycler, 2);
        // The lock icon shows on the second concept because open() marked every non-free concept
        // as locked.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.locIV).getVisibility());
        locked.findViewById(R.id.upperLL).performClick();
        assertEquals("Please buy this course or add to my course", ShadowToast.getTextOfLatestToast());
        // A click on a locked row only shows the buy toast; files.get(1) stays collapsed.
        assertFalse(concepts.files.get(1).isSetExpanded());
    }

    @Test
    public void conceptIsBookmarkedAndUnbookmarked() {
        ConceptListFragment concepts = open();

        row(concepts.conceptsRecycler, 1).findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        // The bookmark request completes asynchronously, so the test waits for the model flag
        // before it reads the server store.
        AppHost.waitFor(() -> "1".equals(concepts.files.get(0).getIs_bookmarked()));
        // Bookmarking adds a record with post_id "461" to concept_bookmarks, and the second click
        // below must remove it.
        assertNotNull(server.store().find("concept_bookmarks", "post_id", "461"));

        row(concepts.conceptsRecycler, 1).findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        AppHost.waitFor(() -> "0".equals(concepts.files.get(0).getIs_bookmarked()));
        assertNull(server.store().find("concept_bookmarks", "post_id", "461"));
    }

    @Test
    public void twoConceptsBookmarkedBeforeTheFirstReplyAreBothBookmarked() {
        ConceptListFragment concepts = open();
        // Both rows are fetched before any click, so both taps go out before either bookmark reply
        // returns.
        View first = row(concepts.conceptsRecycler, 1);
        View second = row(concepts.conceptsRecycler, 2);

        first.findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        second.findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        // The single wait needs both flags at "1", so a reply to the first tap that overwrote the
        // second would time out.
        AppHost.waitFor(() -> "1".equals(concepts.files.get(0).getIs_bookmarked())
                && "1".equals(concepts.files.get(1).getIs_bookmarked()));
    }

    @Test
    public void pdfLinkInANoteOpensInAPdfAppOrTheOnlineViewer() {
        ConceptListFragment concepts = open();
        WebView text = row(concepts.conceptsRecycler, 1).findViewById(R.id.concept_single_item_TV);

        // Calls the row's WebViewClient directly with a PDF link. With no app registered for PDFs,
        // the link loads in the online viewer URL, which wraps the original link.
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://media.example/notes/kinematics.pdf");
        assertEquals("https://docs.google.com/viewer?url=https://media.example/notes/kinematics.pdf", shadowOf(text).getLastLoadedUrl());

        ResolveInfo pdfApp = new ResolveInfo();
        pdfApp.activityInfo = new android.content.pm.ActivityInfo();
        pdfApp.activityInfo.packageName = "com.example.pdf";
        pdfApp.activityInfo.name = "com.example.pdf.Viewer";
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(android.net.Uri.parse("https://media.example/notes/kinematics.pdf"), "application/pdf");
        // Registers an app that resolves an ACTION_VIEW intent with the same Uri and the
        // application/pdf type, so the package manager now finds a PDF handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, pdfApp);
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://media.example/notes/kinematics.pdf");
        // With a handler available, the same link starts an ACTION_VIEW activity of type
        // application/pdf instead of loading in the viewer.
        Intent opened = shadowOf(concepts.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
    }
}
