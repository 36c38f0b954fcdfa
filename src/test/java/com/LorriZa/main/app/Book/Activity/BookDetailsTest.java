package com.LorriZa.main.app.Book.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Cart.Activity.CartActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The VM name must read as Android before the first request of the run, so Retrofit posts
        // its callbacks to the main looper that waitFor drives. freshInstall then clears the app's
        // static preferences and user.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The book screen as a book tile opens it. */
    static BookDetails open(String bookId) {
        BookDetails details = AppHost.start(BookDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetails.class).putExtra("book_id", bookId));
        // Start returns the screen before its data arrives. waitFor keeps idling the main looper
        // until the server's reply has filled bookDetail, and gives up after 15 seconds.
        AppHost.waitFor(() -> details.bookDetail != null);
        return details;
    }

    @Test
    public void detailsShowPricesSliderStockAndALongDescriptionCutToReadMore() {
        BookDetails details = open("601");

        assertEquals("Mechanics Step by Step", details.titleText.getText().toString());
        assertTrue(details.priceText.getText().toString().endsWith(" 500/-"));
        assertTrue(details.offerPriceText.getText().toString().endsWith(" 450/-"));
        assertTrue(details.shippingText.getText().toString().endsWith(" 40/-"));
        assertEquals("5%", details.gstText.getText().toString());
        assertEquals(2, details.detailPager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.purchaseLayout.getVisibility());
        assertEquals(View.GONE, details.outOfStockLayout.getVisibility());

        // The description is cut to "...Read More" in a later pass on the main looper, so the test
        // polls for it rather than asserting it at once.
        AppHost.waitFor(() -> details.descriptionText.getText().toString().endsWith("...Read More"));
    }

    @Test
    public void outOfStockBookHidesTheButtons() {
        BookDetails details = open("603");

        assertEquals(View.VISIBLE, details.outOfStockLayout.getVisibility());
        assertEquals(View.GONE, details.purchaseLayout.getVisibility());
    }

    @Test
    public void addToCartPutsOneCopyInTheCartAndBuyNowOpensTheCart() {
        BookDetails details = open("602");

        details.addToCartButton.performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Book added to cart", ShadowToast.getTextOfLatestToast());
        JsonObject line = server.store().find("book_carts", "book_id", "602");
        assertEquals("1", line.get("number").getAsString());
        // Add to cart stays on this screen; only Buy Now moves on.
        assertNull(shadowOf(details).getNextStartedActivity());

        details.buyNowButton.performClick();
        // Buy Now on a book already in the cart still opens the cart. The count of one line shows
        // it added no second line.
        AppHost.waitFor(() -> "Book is already in your cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.store().list("book_carts").size());
    }
}
