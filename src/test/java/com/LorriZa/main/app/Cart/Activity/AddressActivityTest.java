package com.LorriZa.main.app.Cart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Must hold before the first request, so Retrofit delivers its replies on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Every test here starts with one copy of book 601 in user 1's cart.
        CartActivityTest.inCart(server, "601", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds address 900 for user 1, so AddressActivity shows it instead of opening the form by
     * itself.
     */
    static void savedAddress(StandInServer server) {
        JsonObject address = new JsonObject();
        address.addProperty("id", "900");
        address.addProperty("user_id", "1");
        address.addProperty("username", "Asha Verma");
        address.addProperty("mobile", "9876543210");
        address.addProperty("pincode", "324005");
        address.addProperty("address", "12 Station Road");
        address.addProperty("locality", "Talwandi");
        address.addProperty("city", "Kota");
        address.addProperty("state", "Rajasthan");
        server.store().list("book_addresses").add(address);
    }

    /** The cart's "select address" step. */
    static AddressActivity fromCart() {
        CartActivity cart = CartActivityTest.openCart();
        // The cart's rows are laid out before the tap, as CartActivityTest does before each
        // select-address tap.
        CartActivityTest.row(cart.cartItemList, 0);
        cart.selectAddressButton.performClick();
        // The intent the cart started is run as a real activity, so the returned screen goes
        // through its own create and loading.
        return (AddressActivity) AppHost.follow(cart);
    }

    /** Hands the form's result back to the address screen that asked for it, as Android does. */
    static void returnResult(AddressActivity address, AddAddressActivity form) {
        ShadowActivity.IntentForResult asked = shadowOf(address).getNextStartedActivityForResult();
        // The form must have been started for result with request code 200; any other code fails
        // here before a result is delivered.
        assertEquals(200, asked.requestCode);
        // Robolectric does not route a finished activity's result by itself. The form's result
        // code and intent are therefore fed to the address screen by hand.
        shadowOf(address).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    static void fill(AddAddressActivity form, String pin, String house, String town, String city, String state) {
        form.pincodeInput.setText(pin);
        form.houseNumberInput.setText(house);
        form.townInput.setText(town);
        form.cityInput.setText(city);
        form.stateInput.setText(state);
    }

    @Test
    public void withNoAddressTheFormOpensAndTheSavedAddressIsShown() {
        AddressActivity address = fromCart();
        // With no saved address, AddressActivity starts the form on its own, so the form is
        // followed without any tap.
        AddAddressActivity form = (AddAddressActivity) AppHost.follow(address);
        assertEquals("Asha Verma", form.nameInput.getText().toString());
        assertEquals("9876543210", form.mobileInput.getText().toString());

        fill(form, "324005", "12 Station Road", "Talwandi", "Kota", "Rajasthan");
        form.submitButton.performClick();
        // The form finishes only after the save, so isFinishing marks the address as stored.
        AppHost.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject saved = server.store().find("book_addresses", "user_id", "1");
        assertEquals("Talwandi", saved.get("locality").getAsString());

        returnResult(address, form);
        assertEquals("Asha Verma", address.deliveryName.getText().toString());
        assertTrue(address.deliveryHome.getText().toString().contains("Talwandi,Kota,Rajasthan"));
        // The address id the screen keeps is the id of the new row in the server's store.
        assertEquals(saved.get("id").getAsString(), address.addressId);
    }

    @Test
    public void changeOpensTheFormWithTheAddressAndTheNewOneReplacesIt() {
        savedAddress(server);
        AddressActivity address = fromCart();
        // With address 900 saved, the screen shows it and starts nothing by itself.
        assertEquals("900", address.addressId);
        assertEquals("9876543210", address.deliveryMobile.getText().toString());
        assertNull(shadowOf(address).peekNextStartedActivity());

        address.changeAddressButton.performClick();
        AddAddressActivity form = (AddAddressActivity) AppHost.follow(address);
        assertEquals("12 Station Road", form.houseNumberInput.getText().toString());
        assertEquals("324005", form.pincodeInput.getText().toString());
        form.cityInput.setText("Jaipur");
        // A pincode with a space is accepted and later shown as typed.
        form.pincodeInput.setText("302 001");
        form.submitButton.performClick();
        AppHost.waitFor(form::isFinishing);

        returnResult(address, form);
        // The changed address is stored as a second row, next to 900, and the screen shows the new
        // one.
        assertEquals(2, server.store().list("book_addresses").size());
        assertTrue(address.deliveryHome.getText().toString().contains("Talwandi,Jaipur,Rajasthan"));
        assertTrue(address.deliveryHome.getText().toString().contains("302 001"));
    }

    @Test
    public void theFormRefusesAWrongMobilePinOrAMissingField() {
        AddressActivity address = fromCart();
        AddAddressActivity form = (AddAddressActivity) AppHost.follow(address);

        fill(form, "324005", "12 Station Road", "Talwandi", "Kota", "Rajasthan");
        form.mobileInput.setText("98765");
        form.submitButton.performClick();
        // A five-digit mobile is refused with its own message.
        assertEquals("Please enter a valid mobile number", form.mobileInput.getError().toString());

        form.mobileInput.setText("9876543210");
        // A pincode starting with 0 is refused, with the generic required message.
        form.pincodeInput.setText("024005");
        form.submitButton.performClick();
        assertEquals("This field is required", form.pincodeInput.getError().toString());

        form.pincodeInput.setText("324005");
        form.townInput.setText("");
        form.submitButton.performClick();
        assertEquals("This field is required", form.townInput.getError().toString());

        // Half a second of looper time lets any queued work run. Nothing is saved and the form
        // stays open, so none of the refused submits reached the server.
        AppHost.advance(java.time.Duration.ofMillis(500));
        assertEquals(0, server.store().list("book_addresses").size());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void payingForTheCartPlacesTheOrderOnlyOnceRazorpayReportsSuccess() {
        savedAddress(server);
        AddressActivity address = fromCart();

        address.proceedPaymentButton.performClick();
        // Payment first records a pending transaction on the server and keeps its id as
        // pre_transaction_id; both must exist before the checkout can report back.
        AppHost.waitFor(() -> !server.store().list("book_transactions").isEmpty()
                && !AppPreferences.getInstance().getString("pre_transaction_id").isEmpty());
        JsonObject transaction = server.store().list("book_transactions").get(0).getAsJsonObject();
        assertEquals("pending", transaction.get("status").getAsString());
        // 512.5 is one copy of 601 as the book screen shows it: offer price 450, plus 40 shipping,
        // plus 22.5 tax (5% of 450).
        assertEquals("512.5", transaction.get("total_price").getAsString());
        assertEquals("RAZORPAY", transaction.get("pay_via").getAsString());
        // No order exists until the checkout reports success.
        assertTrue(server.store().list("book_orders").isEmpty());

        // Razorpay's checkout reports back to the app's listener.
        address.onPaymentSuccess("pay_T3st0001");
        AppHost.waitFor(address::isFinishing);

        // The transaction object read earlier is the store's own row, so its status reads paid
        // once the app has confirmed the payment.
        assertEquals("paid", transaction.get("status").getAsString());
        JsonObject order = server.store().find("book_orders", "book_id", "601");
        assertEquals("pay_T3st0001", order.get("post_transaction_id").getAsString());
        assertEquals("Talwandi", order.get("locality").getAsString());
        // Placing the order takes one copy off the stock, from 10 to 9, and empties the cart.
        assertEquals("9", server.store().find("books", "id", "601").get("stock").getAsString());
        assertTrue(server.store().list("book_carts").isEmpty());
        assertEquals("Your order has been placed", ShadowToast.getTextOfLatestToast());

        // After the order the app opens the order list, which loads the new order from the server.
        MyOrderList orders = (MyOrderList) AppHost.follow(address);
        AppHost.waitFor(() -> orders.orderAdapter != null);
        assertEquals(1, orders.orders.size());
        assertEquals("Mechanics Step by Step", orders.orders.get(0).getTitle());
    }

    @Test
    public void aFailedPaymentLeavesTheOrderUnplaced() {
        savedAddress(server);
        AddressActivity address = fromCart();
        address.proceedPaymentButton.performClick();
        AppHost.waitFor(() -> !server.store().list("book_transactions").isEmpty());

        // The error path finishes the screen within the call itself, so the checks below need no
        // wait.
        address.onPaymentError(0, "Payment cancelled by user");

        assertTrue(address.isFinishing());
        assertTrue(server.store().list("book_orders").isEmpty());
        // Stock stays at 10 and the cart line is kept, ready for another attempt.
        assertEquals("10", server.store().find("books", "id", "601").get("stock").getAsString());
        assertEquals(1, server.store().list("book_carts").size());
    }

    @Test
    public void aBookThatSoldOutBeforePaymentIsRefusedAtCheckout() {
        savedAddress(server);
        AddressActivity address = fromCart();
        // Stock is changed on the server after the cart has loaded, so only the checkout's own
        // check can catch it.
        server.store().find("books", "id", "601").addProperty("stock", "0");

        address.proceedPaymentButton.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals("Mechanics Step by Step is out of stock", message.getText().toString());
        // The refusal comes before any pending transaction is recorded.
        assertTrue(server.store().list("book_transactions").isEmpty());
    }
}
