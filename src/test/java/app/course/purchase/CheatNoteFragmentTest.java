/*
 * Robolectric tests of the cheat-notes list, opened in CourseActivity with frag_type "CHEATNOTE"
 * against a local StandInServer that holds user 1's notes. Each test waits for list rows to be
 * laid out and presses a row's delete button, or empties the store's notes first. It then checks
 * the adapter count, the toast, the server's "cheat_notes" list or the empty-state layout. One
 * test wraps the registered delete endpoint so it can control when the second delete is tapped.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CheatNoteFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile's cheat-notes entry opens "CHEATNOTE". */
    private CheatNoteFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "CHEATNOTE");
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        // Returned at once; the notes arrive later, so callers wait for the adapter and the rows
        // before using them.
        return (CheatNoteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void userSeesTheirNotesAndDeletesOne() {
        CheatNoteFragment notes = open();
        // Row 1 must be attached before its delete button can be pressed; three notes are
        // expected.
        AppHost.waitFor(() -> notes.adapter != null && notes.conceptsRecycler.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, notes.adapter.getItemCount());

        // Deleting the row at position 1 removes note 7001 from the store and leaves 7002.
        notes.conceptsRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibt_delete).performClick();
        AppHost.waitFor(() -> notes.adapter.getItemCount() == 2);

        assertEquals("Note deleted.", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("cheat_notes", "id", "7001"));
        assertNotNull(server.store().find("cheat_notes", "id", "7002"));
    }

    @Test
    public void twoNotesDeletedBeforeTheRepliesArriveAreBothRemoved() throws InterruptedException {
        // The registered handler is kept and called inside the wrapper so deletes still reach the
        // store, and the latch opens once the first reply is ready.
        StandInServer.Endpoint delete = server.registered("cheat_code/delete_cheat_code");
        CountDownLatch answered = new CountDownLatch(1);
        server.on("cheat_code/delete_cheat_code", r -> {
            JsonObject reply = delete.handle(r);
            answered.countDown();
            return reply;
        });
        CheatNoteFragment notes = open();
        AppHost.waitFor(() -> notes.adapter != null && notes.conceptsRecycler.findViewHolderForAdapterPosition(2) != null);
        View first = notes.conceptsRecycler.findViewHolderForAdapterPosition(1).itemView;
        View second = notes.conceptsRecycler.findViewHolderForAdapterPosition(2).itemView;

        // The second note is tapped once the first is answered, before the app takes the reply.
        first.findViewById(R.id.ibt_delete).performClick();
        // The await result is ignored, so if 15 seconds pass without a reply the second tap goes
        // ahead anyway.
        answered.await(15, TimeUnit.SECONDS);
        second.findViewById(R.id.ibt_delete).performClick();
        // Both deletes must take effect, leaving one of the three notes.
        AppHost.waitFor(() -> notes.adapter.getItemCount() == 1);
    }

    @Test
    public void userWithoutNotesSeesTheEmptyState() {
        // With notes 7001 and 7002 removed before the page opens, the page shows its error layout
        // and hides the main layout.
        server.store().list("cheat_notes").remove(server.store().find("cheat_notes", "id", "7001"));
        server.store().list("cheat_notes").remove(server.store().find("cheat_notes", "id", "7002"));
        CheatNoteFragment notes = open();
        AppHost.waitFor(() -> notes.errorLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, notes.mainLayout.getVisibility());
    }
}
