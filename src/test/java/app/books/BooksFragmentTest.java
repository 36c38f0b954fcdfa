/*
 * Tests the Books tab of the home screen and the book search behind the toolbar's search view, for
 * a signed-in user "1" whose preferred streams are saved on the server. booksTab starts
 * FeedsActivity, taps the Books entry and waits until BooksFragment and its adapter exist. The
 * tests then lay out lists to reach rows and read the intent the home screen starts; a tapped book
 * must start BookDetails with its book id.
 */
package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import app.ui.bookfragments.BookSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BooksFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Retrofit answers on the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Saves the user's preferred streams on the server; the subtitle test calls this again
        // after changing them.
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Books tab of the home screen, as the splash opens it. */
    static FeedsActivity booksTab() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.booksLayout.performClick();
        // The tab's fragment and its adapter can arrive after the click returns, so the wait
        // covers both.
        AppHost.waitFor(() -> home.currentFragment instanceof BooksFragment
                && ((BooksFragment) home.currentFragment).booksAdapter != null);
        return home;
    }

    @Test
    public void booksTabListsTheStreamsCategoriesAndOpensABook() {
        FeedsActivity home = booksTab();
        BooksFragment books = (BooksFragment) home.currentFragment;

        assertEquals("Engineering", home.toolbarSubtitle.getText().toString());
        // Two categories come back, the first being Physics Books, and the title strip lists the
        // same two.
        assertEquals(2, books.booksDataArrayList.size());
        assertEquals("Physics Books", books.booksDataArrayList.get(0).getCategory_info().getName());
        assertEquals(2, books.booksTitleRecyclerView.getAdapter().getItemCount());

        // Each category row holds its own RecyclerView; tapping that list's first tile must open
        // book 601.
        RecyclerView categoryRow = (RecyclerView) layout(books.booksRecyclerView).getChildAt(0).findViewById(R.id.ibt_practice_single_RV);
        layout(categoryRow).getChildAt(0).findViewById(R.id.ibt_test_tile_RL).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("book_id"));
    }

    @Test
    public void searchFromTheToolbarShowsMatchingBooksThatOpenTheirDetails() {
        FeedsActivity home = booksTab();

        home.searchView.setQuery("blue quill", true);
        // Submitting the query puts BookSearchFragment into fragment_container, which may happen
        // after setQuery returns.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookSearchFragment);

        BookSearchFragment results = (BookSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(2, results.bookList.size());
        assertEquals("blue quill", results.titleText.getText().toString());
        // The second result row opens book 602.
        layout(results.resultsView).getChildAt(1).findViewById(R.id.currentAffairRL).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("book_id"));
    }

    @Test
    public void aSecondQueryTypedOnTheResultsShowsItsOwnBooks() {
        FeedsActivity home = booksTab();
        home.searchView.setQuery("blue quill", true);
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookSearchFragment);
        BookSearchFragment first = (BookSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        home.searchView.setQuery("lantern", true);
        // The wait also requires a different instance from the first search; otherwise it would
        // pass at once on the old results.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookSearchFragment
                && home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != first);
        BookSearchFragment results = (BookSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("lantern", results.titleText.getText().toString());
        assertEquals(2, results.bookList.size());
        assertEquals("603", results.bookList.get(0).getId());
        assertEquals("604", results.bookList.get(1).getId());
    }

    @Test
    public void theSavedSubtitlesStreamIsKeptWithoutACachedStudyTitle() {
        // The user's stored preferences are changed to "11,21" and applied again, with the
        // subtitle preference set to "Medical"; the tab must still pick category "2" and show
        // "Medical".
        server.store().find("users", "id", "1").addProperty("prefrences", "11,21");
        AppHost.preferredStreams(server, "1");
        AppPreferences.getInstance().setString("subtitle", "Medical");

        FeedsActivity home = booksTab();
        BooksFragment books = (BooksFragment) home.currentFragment;
        assertEquals("2", books.cat_id);
        assertEquals("Medical", home.toolbarSubtitle.getText().toString());
    }

    /**
     * Fixed width and a height of up to 4000 pixels; the assertion fails the test early when the
     * list has no rows after layout, and the list is returned so that getChildAt can be chained.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertTrue(list.getChildCount() > 0);
        return list;
    }
}
