package com.LorriZa.main.app.Cart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.CartSummary;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Must hold before the first request, so Retrofit posts its replies to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A cart line on the server, as a book screen's "add to cart" leaves it. */
    static void inCart(StandInServer server, String bookId, String copies) {
        JsonObject line = new JsonObject();
        line.addProperty("user_id", "1");
        line.addProperty("book_id", bookId);
        line.addProperty("number", copies);
        server.store().list("book_carts").add(line);
    }

    /** The cart as the book screen's cart menu opens it, loaded. */
    static CartActivity openCart() {
        CartActivity cart = AppHost.start(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // cartResponse is set only once the server's reply has been handled, so a test never reads
        // a cart that has not loaded.
        AppHost.waitFor(() -> cart.cartResponse != null);
        return cart;
    }

    static View row(RecyclerView list, int position) {
        // Rows exist only after a layout pass. A width of 1080 and a height of up to 4000 fit
        // every row of these short carts, so the child index matches the list position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void quantityAndRemovalChangeTheServerCartAndItsTotals() {
        inCart(server, "601", "1");
        inCart(server, "602", "1");
        CartActivity cart = openCart();

        assertEquals("Price Details (2 items)", cart.cartItemCountText.getText().toString());
        assertEquals("700", cart.totalMrpText.getText().toString());
        assertEquals("70", cart.deliveryChargeText.getText().toString());
        assertEquals("22.5", cart.gstPriceText.getText().toString());
        // The total adds MRP, delivery and GST: 700 + 70 + 22.5 = 792.5.
        assertEquals("792.5", cart.totalAmountText.getText().toString());

        row(cart.cartItemList, 0).findViewById(R.id.quantity_add).performClick();
        // One more copy of 601 adds 512.5 (450 + 40 + 22.5), taking the total from 792.5 to 1305.
        // Each copy therefore carries its own shipping and tax.
        AppHost.waitFor(() -> "1305".equals(cart.totalAmountText.getText().toString()));
        assertEquals("2", server.store().find("book_carts", "book_id", "601").get("number").getAsString());
        // The row is fetched again after the change, since the list redraws its rows.
        assertEquals("2", ((android.widget.TextView) row(cart.cartItemList, 0).findViewById(R.id.product_quantitiy)).getText().toString());

        row(cart.cartItemList, 1).findViewById(R.id.rl_delete).performClick();
        AppHost.waitFor(() -> cart.cartItems.size() == 1);
        assertNull(server.store().find("book_carts", "book_id", "602"));
        assertEquals("Price Details (1 item)", cart.cartItemCountText.getText().toString());
        // With 602 gone, two copies of 601 remain: 2 × 512.5 = 1025, and the heading drops to the
        // singular "item".
        assertEquals("1025", cart.totalAmountText.getText().toString());
    }

    @Test
    public void aBookThatRanOutBlocksTheAddressStepUntilItIsRemoved() {
        inCart(server, "601", "1");
        inCart(server, "604", "1");
        // The book is marked out of stock on the server before the cart loads, so its row shows
        // the out-of-stock banner.
        server.store().find("books", "id", "604").addProperty("stock", "0");
        CartActivity cart = openCart();
        row(cart.cartItemList, 1);
        assertEquals(View.VISIBLE, row(cart.cartItemList, 1).findViewById(R.id.ll_out_of_stock).getVisibility());

        cart.selectAddressButton.performClick();
        // While an out-of-stock line is in the cart, select address shows a dialog and starts
        // nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(cart).getNextStartedActivity());

        row(cart.cartItemList, 1).findViewById(R.id.rl_delete).performClick();
        AppHost.waitFor(() -> cart.cartItems.size() == 1);
        // The remaining row is laid out again before the next tap.
        row(cart.cartItemList, 0);
        cart.selectAddressButton.performClick();

        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        // Each extra to the address step is a list-shaped string with one entry per line: book
        // ids, copies and tax. The summary's total of 512.5 matches one copy of 601.
        assertEquals("[601]", next.getStringExtra("BookId"));
        assertEquals("[1]", next.getStringExtra("bookNo"));
        assertEquals("[22.5]", next.getStringExtra("bookTax"));
        assertEquals("512.5", ((CartSummary) next.getSerializableExtra("cart_data")).getTotalPrice());
    }

    @Test
    public void moreCopiesThanTheStockAreRefused() {
        inCart(server, "602", "2");
        CartActivity cart = openCart();

        row(cart.cartItemList, 0).findViewById(R.id.quantity_add).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // Book 602 has 2 left, so a third copy is refused and the server line stays at 2.
        assertEquals("Only 2 left in stock", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.store().find("book_carts", "book_id", "602").get("number").getAsString());
        assertEquals(View.VISIBLE, cart.cartDataLayout.getVisibility());
    }

    @Test
    public void anEmptyCartShowsTheEmptyState() {
        // No cart lines are written, so the server's cart is empty. The test waits for the empty
        // layout to show rather than for cartResponse.
        CartActivity cart = AppHost.start(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        AppHost.waitFor(() -> cart.emptyCartLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, cart.cartDataLayout.getVisibility());
    }
}
