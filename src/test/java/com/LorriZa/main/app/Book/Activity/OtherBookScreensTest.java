/*
 * Covers two book screens that these tests open by direct intent: DemoViepageractivity's slider
 * for book 601, and PreviousCartActivity over cart lines the test writes straight into the
 * server's book_carts list. Each screen is started with AppHost.start and polled with
 * AppHost.waitFor until its loaded field is set. row forces a layout so that list rows exist as
 * views that can be clicked. Removals are checked both in the activity's list and in the server's
 * store.
 */
package com.LorriZa.main.app.Book.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The book screens no other screen opens: the slider demo and the older cart list. */
@RunWith(RobolectricTestRunner.class)
public class OtherBookScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and before any request, since Retrofit decides once whether
        // to post its callbacks on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sliderDemoShowsTheBooksImages() {
        DemoViepageractivity demo = AppHost.start(DemoViepageractivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DemoViepageractivity.class).putExtra("book_id", "601"));
        // The adapter is attached only after the server's reply, so its presence marks the images
        // as loaded.
        AppHost.waitFor(() -> demo.viewPager.getAdapter() != null);

        assertEquals(2, demo.viewPager.getAdapter().getItemCount());
        assertEquals("https://cdn.example/books/601-2.jpg", demo.sliderImages.get(1).getUrl());
    }

    /** The previous-cart screen over one saved line for each book, its list shown. */
    private PreviousCartActivity previousCart(String... bookIds) {
        for (String bookId : bookIds) {
            JsonObject line = new JsonObject();
            line.addProperty("user_id", "1");
            line.addProperty("book_id", bookId);
            line.addProperty("number", "1");
            // Lines go straight into the store, so they exist before the screen asks for the cart;
            // the screen is started only after this loop.
            server.store().list("book_carts").add(line);
        }
        PreviousCartActivity cart = AppHost.start(PreviousCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviousCartActivity.class));
        AppHost.waitFor(() -> cart.cartAdapter != null);
        return cart;
    }

    @Test
    public void previousCartListsTheCartAndRemovesABook() {
        PreviousCartActivity cart = previousCart("601", "602");
        assertEquals(2, cart.cartRecycler.getAdapter().getItemCount());

        // Row 1 holds book 602, as the assertions below confirm.
        row(cart.cartRecycler, 1).findViewById(R.id.remove_item).performClick();
        AppHost.waitFor(() -> cart.cartItems.size() == 1);

        assertNull(server.store().find("book_carts", "book_id", "602"));
        assertEquals("601", cart.cartItems.get(0).getId());
    }

    @Test
    public void twoRemovalsTappedQuicklyRemoveBothBooks() throws Exception {
        PreviousCartActivity cart = previousCart("601", "602", "604");
        // Both rows are taken before any tap, so the second view still belongs to book 602 even
        // after the first removal shifts the list.
        View first = row(cart.cartRecycler, 0);
        View second = row(cart.cartRecycler, 1);
        // The registered handler is kept and wrapped, so the server still answers as before but
        // also counts the latch down once the first reply is built.
        StandInServer.Endpoint remove = server.registered("book/remove_book_from_cart");
        CountDownLatch answered = new CountDownLatch(1);
        server.on("book/remove_book_from_cart", r -> {
            JsonObject reply = remove.handle(r);
            answered.countDown();
            return reply;
        });

        // The second book is tapped once the first is answered, before the app takes the reply.
        first.findViewById(R.id.remove_item).performClick();
        // The wait runs on the test thread without idling the main looper. The first reply is
        // therefore ready but not yet handled by the app when the second tap lands.
        answered.await(15, TimeUnit.SECONDS);
        second.findViewById(R.id.remove_item).performClick();
        AppHost.waitFor(() -> cart.cartItems.size() == 1);

        assertNull(server.store().find("book_carts", "book_id", "601"));
        assertNull(server.store().find("book_carts", "book_id", "602"));
        // Only 604 is left, so the second removal was neither lost nor applied to the wrong line.
        assertEquals("604", cart.cartItems.get(0).getId());
    }

    private static View row(RecyclerView list, int position) {
        // Rows appear only after a layout pass. Measuring 1080 wide and up to 4000 tall lets every
        // row of these short lists fit, so the child index equals the list position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }
}
