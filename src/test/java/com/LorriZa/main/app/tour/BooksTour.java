package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Book.Activity.PreviousCartActivity;
import com.LorriZa.main.app.Cart.Activity.CartActivity;
import com.LorriZa.main.app.Cart.Activity.MyOrderList;
import com.LorriZa.main.app.Doubts.Activity.DoubtsActivity;
import com.LorriZa.main.app.Doubts.Activity.DoubtsDetailActivity;
import com.LorriZa.main.app.Doubts.Fragement.DoubtsFragment;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.MyProfile.MyNotes;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

import app.books.BooksFragment;
import app.ui.AppConstants;
import app.animation.AppPreferences;
import standin.server.StandInServer;

/**
 * The books, cart, orders, doubts and daily-dose screens as a user sees them: each opened as the
 * app opens it against the stand-in server, drawn at a phone's 1080x1920 into
 * target/screens/books-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BooksTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent, java.util.function.Predicate<T> loaded) {
        T screen = AppHost.start(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        AppHost.waitFor(() -> loaded.test(screen));
        return screen;
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.screenshot(screen, "books-" + name);
    }

    private void inCart(String bookId) {
        JsonObject line = new JsonObject();
        line.addProperty("user_id", "1");
        line.addProperty("book_id", bookId);
        line.addProperty("number", "1");
        server.store().list("book_carts").add(line);
    }

    private static Fragment shown(androidx.fragment.app.FragmentActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void booksTab() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.booksLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof BooksFragment && ((BooksFragment) home.currentFragment).booksAdapter != null);
        shoot(home, "tab");
        home.searchView.setQuery("blue quill", true);
        AppHost.waitFor(() -> shown(home, R.id.fragment_container) instanceof app.ui.bookfragments.BookSearchFragment
                && ((app.ui.bookfragments.BookSearchFragment) shown(home, R.id.fragment_container)).bookList.size() > 0);
        shoot(home, "search");
    }

    @Test
    public void categoryBooks() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.booksLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof BooksFragment && ((BooksFragment) home.currentFragment).booksAdapter != null);
        AppHost.advance(Duration.ofMillis(100));
        ((BooksFragment) home.currentFragment).booksRecyclerView.getChildAt(0).findViewById(R.id.viewAllTV).performClick();
        AppHost.waitFor(() -> shown(home, R.id.fragment_container) instanceof app.ui.bookfragments.CategoryBooksFragment
                && ((app.ui.bookfragments.CategoryBooksFragment) shown(home, R.id.fragment_container)).adapter != null);
        shoot(home, "category");
    }

    @Test
    public void bookDetails() throws IOException {
        shoot(open(BookDetails.class, new Intent().putExtra("book_id", "601"), details -> details.bookDetail != null), "details");
    }

    @Test
    public void cartAddressAndForm() throws IOException {
        inCart("601");
        inCart("602");
        CartActivity cart = open(CartActivity.class, new Intent(), screen -> screen.cartResponse != null);
        shoot(cart, "cart");
        cart.selectAddressButton.performClick();
        Activity form = AppHost.follow(AppHost.follow(cart));
        shoot(form, "address-form");
    }

    @Test
    public void savedAddress() throws IOException {
        inCart("601");
        JsonObject address = new JsonObject();
        for (String[] field : new String[][]{{"id", "900"}, {"user_id", "1"}, {"username", "Asha Verma"}, {"mobile", "9876543210"},
                {"pincode", "324005"}, {"address", "12 Station Road"}, {"locality", "Talwandi"}, {"city", "Kota"}, {"state", "Rajasthan"}}) {
            address.addProperty(field[0], field[1]);
        }
        server.store().list("book_addresses").add(address);
        CartActivity cart = open(CartActivity.class, new Intent(), screen -> screen.cartResponse != null);
        cart.selectAddressButton.performClick();
        shoot(AppHost.follow(cart), "address");
    }

    @Test
    public void previousCart() throws IOException {
        inCart("601");
        inCart("602");
        shoot(open(PreviousCartActivity.class, new Intent(), screen -> screen.cartAdapter != null), "previous-cart");
    }

    @Test
    public void orders() throws IOException {
        for (String[] book : new String[][]{{"1201", "602", "Electricity Without Tears"}, {"1202", "601", "Mechanics Step by Step"}}) {
            JsonObject order = new JsonObject();
            for (String[] field : new String[][]{{"id", book[0]}, {"user_id", "1"}, {"book_id", book[1]}, {"title", book[2]},
                    {"author_name", "R. Sharma"}, {"publisher", "Blue Quill Press"}, {"cover_image", ""}, {"quantity", "2"},
                    {"course_price", "900"}, {"shipping_charge", "80"}, {"tax", "45"}, {"creation_time", "1710000000000"},
                    {"delv_date", "data-not-updated"}, {"order_status", "2"}, {"pre_transaction_id", "BK" + book[0]},
                    {"name", "Asha Verma"}, {"mobile", "9876543210"}, {"pin", "324005"}, {"address", "12 Station Road"},
                    {"locality", "Talwandi"}, {"city", "Kota"}, {"state", "Rajasthan"}}) {
                order.addProperty(field[0], field[1]);
            }
            server.store().list("book_orders").add(order);
        }
        MyOrderList list = open(MyOrderList.class, new Intent(), screen -> screen.orderAdapter != null);
        shoot(list, "orders");
        list.orderRecyclerView.getChildAt(0).findViewById(R.id.orderDetail_list).performClick();
        AppHost.waitFor(() -> shown(list, R.id.order_frame) instanceof app.order.details.OrderDetailsFragment);
        shoot(list, "order-details");
    }

    @Test
    public void doubtsHome() throws IOException {
        DoubtsActivity doubts = open(DoubtsActivity.class, new Intent(), screen -> shown(screen, R.id.fragment_container) instanceof DoubtsFragment
                && ((DoubtsFragment) shown(screen, R.id.fragment_container)).plansAdapter != null
                && ((DoubtsFragment) shown(screen, R.id.fragment_container)).feedAdapter != null);
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        shoot(doubts, "doubts");
        DoubtsFragment home = (DoubtsFragment) shown(doubts, R.id.fragment_container);
        ((View) home.subscrbeRV.getParent().getParent()).scrollTo(0, home.subscrbeRV.getTop());
        shoot(doubts, "doubts-plans");
    }

    @Test
    public void doubtPlan() throws IOException {
        DoubtPlans plan = new Gson().fromJson(server.store().find("doubt_plans", "id", "951"), DoubtPlans.class);
        shoot(open(DoubtsDetailActivity.class, new Intent().putExtra("doubt_plan_data", plan), screen -> screen.rewardPoints != null), "doubt-plan");
    }

    @Test
    public void myNotes() throws IOException {
        int saved = 0;
        for (JsonElement e : server.store().list("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (saved++ < 4) {
                if (!post.has("bookmarked_by")) {
                    post.add("bookmarked_by", new JsonArray());
                }
                post.getAsJsonArray("bookmarked_by").add(new JsonPrimitive("1"));
            }
        }
        shoot(open(MyNotes.class, new Intent(), screen -> !screen.swipeRefresh.isRefreshing() && screen.adapter != null), "notes");
    }

    @Test
    public void dailyDoseArticles() throws IOException {
        AppPreferences.getInstance().setString("MAIN_CAT", "1");
        AppConstants.currentToken = "801";
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class)
                .putExtra("frag_type", "user_post_type_article").putExtra("child_type", "user_post_type_article")
                .putExtra("main_cat", "1").putExtra("dose_id", "801").putExtra("title", "Articles"));
        AppHost.waitFor(() -> shown(dose, R.id.container_study) instanceof app.nordenix.fragment.NordeNixFeedFragment
                && ((app.nordenix.fragment.NordeNixFeedFragment) shown(dose, R.id.container_study)).newVocabDoseAdapter != null);
        shoot(dose, "dose-articles");
        RecyclerView days = ((app.nordenix.fragment.NordeNixFeedFragment) shown(dose, R.id.container_study)).recyclerView;
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.quizRV)).getChildAt(0).findViewById(R.id.ibt_daily_dose_vocabRL).performClick();
        AppHost.waitFor(() -> shown(dose, R.id.container_study) instanceof app.nordenix.fragment.NordeNixDetailFragment);
        shoot(dose, "dose-article");
    }

    @Test
    public void dailyDoseCurrentAffairs() throws IOException {
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class).putExtra("frag_type", "current_affair"));
        AppHost.waitFor(() -> shown(dose, R.id.container_study) instanceof app.nordenix.fragment.PostListFragment
                && ((app.nordenix.fragment.PostListFragment) shown(dose, R.id.container_study)).groupedAdapter != null);
        shoot(dose, "dose-affairs");
    }

    @Test
    public void dailyDoseQuiz() throws IOException {
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class)
                .putExtra("frag_type", "quiz").putExtra("child_type", "user_post_type_quiz")
                .putExtra("main_cat", "1").putExtra("dose_id", "802").putExtra("title", "Daily Quiz"));
        AppHost.waitFor(() -> shown(dose, R.id.container_study) instanceof app.nordenix.fragment.QuizFeedFragment
                && ((app.nordenix.fragment.QuizFeedFragment) shown(dose, R.id.container_study)).quizAdapter != null);
        shoot(dose, "dose-quiz");
    }
}
