/*
 * Drives the MyOrderList screen under Robolectric against a StandInServer seeded with book_orders
 * rows. It checks the listing order, the details pane, an empty store, a reply with no list, and
 * going back while a request is still open. setUp resets the install, takes the server and signs
 * user 1 in before each test, and tearDown stops the server, so every test starts from a fresh
 * store. Tests seed rows with order() before starting the activity, because the list is fetched
 * when the screen opens. They then poll with AppHost.waitFor until the adapter or fragment appears
 * instead of asserting at once.
 */
package com.LorriZa.main.app.Cart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.order.details.OrderDetailsFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Makes System.getProperty("java.vm.name") return Dalvik for the rest of the run, for any
        // code that checks which runtime it is on.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A paid order of the user, as complete_book_transaction leaves it. */
    private void order(String id, String bookId, String title, String time) {
        JsonObject order = new JsonObject();
        // Every field is stored as a JSON string, numbers included. user_id is fixed at "1" to
        // match the signed-in user. pre_transaction_id is "BK" plus the order id, which the
        // details screen is expected to show as the order number.
        for (String[] field : new String[][]{{"id", id}, {"user_id", "1"}, {"book_id", bookId}, {"title", title}, {"author_name", "R. Sharma"},
                {"publisher", "Blue Quill Press"}, {"cover_image", ""}, {"quantity", "2"}, {"course_price", "900"}, {"shipping_charge", "80"},
                {"tax", "45"}, {"creation_time", time}, {"delv_date", "data-not-updated"}, {"order_status", "2"}, {"pre_transaction_id", "BK" + id},
                {"name", "Asha Verma"}, {"mobile", "9876543210"}, {"pin", "324005"}, {"address", "12 Station Road"}, {"locality", "Talwandi"},
                {"city", "Kota"}, {"state", "Rajasthan"}}) {
            order.addProperty(field[0], field[1]);
        }
        // Appended to the server's live list, so it has to happen before the screen asks for
        // orders.
        server.store().list("book_orders").add(order);
    }

    @Test
    public void ordersAreListedNewestFirstAndATapShowsTheOrdersDetails() {
        // creation_time is in epoch milliseconds: 1710000000000 is later than 1700000000000, so
        // order 1202 must be listed first although it was stored second.
        order("1201", "602", "Electricity Without Tears", "1700000000000");
        order("1202", "601", "Mechanics Step by Step", "1710000000000");
        MyOrderList list = AppHost.start(MyOrderList.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderList.class));
        // The test treats a non-null orderAdapter as the sign that the list reply has been
        // handled.
        AppHost.waitFor(() -> list.orderAdapter != null);

        assertEquals(2, list.orders.size());
        assertEquals("Mechanics Step by Step", list.orders.get(0).getTitle());
        // CartActivityTest.row gives the first bound row of the RecyclerView; clicking its
        // orderDetail_list view is expected to put OrderDetailsFragment into order_frame.
        CartActivityTest.row(list.orderRecyclerView, 0).findViewById(R.id.orderDetail_list).performClick();
        // Waits for both the fragment and its filled order number, BK1202, because the fragment
        // can be present before its own details reply has been shown.
        AppHost.waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.order_frame) instanceof OrderDetailsFragment
                && "BK1202".equals(((OrderDetailsFragment) list.getSupportFragmentManager().findFragmentById(R.id.order_frame)).orderNo.getText().toString()));

        OrderDetailsFragment details = (OrderDetailsFragment) list.getSupportFragmentManager().findFragmentById(R.id.order_frame);
        assertEquals("2", details.orderItem.getText().toString());
        // 1025.00 is course_price 900 plus shipping_charge 80 plus tax 45, so quantity 2 does not
        // multiply the price in this expectation. endsWith leaves room for any prefix before the
        // number.
        assertTrue(details.totalAmount.getText().toString().endsWith("1025.00"));
        assertEquals("Talwandi", details.locality.getText().toString());
        // The placeholder delv_date string is expected exactly as stored.
        assertEquals("data-not-updated", details.deliverDate.getText().toString());
    }

    @Test
    public void noOrdersShowsTheServersMessage() {
        MyOrderList list = AppHost.start(MyOrderList.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderList.class));
        // No order() call here, so user 1 has no book_orders and the server's message is expected
        // as a toast.
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No orders yet", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyWithoutAnOrderListShowsNoOrders() {
        // Replaces the list endpoint with a success reply titled Orders whose data is null, so a
        // missing list must end in an empty adapter rather than a failure.
        server.on("book/get_order_list", r -> StandInServer.ok("Orders", null));
        MyOrderList list = AppHost.start(MyOrderList.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderList.class));
        AppHost.waitFor(() -> list.orderAdapter != null);

        assertEquals(0, list.orders.size());
        assertEquals(0, list.orderRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void goingBackBeforeTheOrdersDetailsArriveDoesNotCrash() {
        order("1201", "602", "Electricity Without Tears", "1700000000000");
        // The latch holds the details reply until back has been pressed; answered records that the
        // normal reply was actually produced.
        java.util.concurrent.CountDownLatch back = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        // Keeps the handler registered before the override, so the wrapper can still build the
        // normal reply.
        StandInServer.Endpoint details = server.registered("book/get_order_list_details");
        server.on("book/get_order_list_details", r -> {
            try {
                // Blocks the server's request thread, not the test thread, until the countDown
                // after back is pressed.
                back.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            JsonObject reply = details.handle(r);
            answered.set(true);
            return reply;
        });
        MyOrderList list = AppHost.start(MyOrderList.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderList.class));
        AppHost.waitFor(() -> list.orderAdapter != null);
        CartActivityTest.row(list.orderRecyclerView, 0).findViewById(R.id.orderDetail_list).performClick();
        AppHost.waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.order_frame) instanceof OrderDetailsFragment);

        // Back pops the details fragment while its request is still held open.
        list.onBackPressed();
        AppHost.waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.order_frame) == null);
        back.countDown();
        // Once the reply exists, 500 ms more gives its delivery time to reach the popped fragment
        // before the final check.
        long settled = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> answered.get() && System.currentTimeMillis() > settled);
        // The list still holds its one order, which shows the activity came through the late reply
        // intact.
        assertEquals(1, list.orders.size());
    }
}
