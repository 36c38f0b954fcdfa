/*
 * Checks the book list opened by a category's "view all" on the Books tab. viewAll() switches the
 * home screen to the Books tab, waits for its adapter, and taps "view all" on the first category
 * row. It then waits until a CategoryBooksFragment with an adapter sits in fragment_container. One
 * test checks the toolbar title, the two listed books and the details intent. The other makes the
 * category endpoint answer with no data and expects an empty list.
 */
package app.ui.bookfragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.books.BooksFragment;
import app.course.CourseScreens;
import standin.server.StandInServer;

/** A book category's "view all" from the Books tab: the category's books, each opening its details. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBooksFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Books tab's first category, opened with its "view all", once its list is set. */
    private static CategoryBooksFragment viewAll(FeedsActivity home) {
        home.booksLayout.performClick();
        // booksAdapter is set only after the Books tab's data arrives, so tapping sooner would
        // find no category rows.
        AppHost.waitFor(() -> home.currentFragment instanceof BooksFragment && ((BooksFragment) home.currentFragment).booksAdapter != null);
        BooksFragment books = (BooksFragment) home.currentFragment;

        // Child 0 of the laid-out books list is the first category row, which holds the viewAllTV
        // link.
        CourseScreens.layout(books.booksRecyclerView).getChildAt(0).findViewById(R.id.viewAllTV).performClick();
        // The wait checks the adapter as well as the fragment type, so no assertion reads the list
        // before it is filled.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryBooksFragment
                && ((CategoryBooksFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).adapter != null);
        return (CategoryBooksFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void viewAllListsTheCategorysBooks() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        CategoryBooksFragment category = viewAll(home);

        assertEquals("Physics Books", home.toolbarTitle.getText().toString());
        // The category's data list and the list adapter must both count the same two books.
        assertEquals(2, category.bookListArrayList.size());
        RecyclerView list = CourseScreens.layout(category.courseListView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the row titled "Electricity Without Tears" starts BookDetails with that book's
        // id, "602", as "book_id".
        CourseScreens.rowWith(list, "Electricity Without Tears").findViewById(R.id.videoplayerRLl).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("602", details.getStringExtra("book_id"));
    }

    @Test
    public void aCategoryAnsweredWithoutBooksShowsAnEmptyList() {
        // The handler replies ok with the message "No books" and null data. The fragment must
        // still create its adapter, with zero items.
        server.on("book/get_all_category_data_exam", r -> StandInServer.ok("No books", null));
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        CategoryBooksFragment category = viewAll(home);
        assertEquals(0, category.courseListView.getAdapter().getItemCount());
    }
}
