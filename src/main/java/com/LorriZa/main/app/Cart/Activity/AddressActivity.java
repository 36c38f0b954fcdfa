/*
 * Runs the book checkout screen: it shows a cart's price breakdown and delivery address, lets the
 * user pick another address, and takes payment through Razorpay. onCreate reads the cart and book
 * values from the launching intent, binds the views, then fills the address from the cart or sends
 * the user to add one. Paying is a chain of calls: proceedToPayment, initBookPayment,
 * openCheckout, onPaymentSuccess, then completeBookPayment. The chain passes state through fields
 * and through AppPreferences keys "pre_transaction_id" and "post_transaction_id". On success it
 * opens the order list and closes the cart and book screens when they are open.
 */
package com.LorriZa.main.app.Cart.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import common.ApiUtils;
import app.ui.cartorders.EstimateDeliveryAdapter;
import app.model.CartSummary;
import app.model.EmptyModel;
import app.model.UserAddress;
import app.course.item.LoadingDialog;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener,PaymentResultListener {

    //Toolbar
    public TextView toolbarTitle, cartProgressText, changeAddressButton, deliveryName, deliveryHome, proceedPaymentButton, deliveryMobile, addressProgressText, paymentProgressText;
    /**
     * Price views, filled once in bindViews from the string fields below.
     */
    public TextView estimateText, cartMrpText, cartGstText, deliveryChargeText, cartTotalText, finalPriceText;
    public TextView addressLabelText, priceLabelText, taxLabelText;
    public ImageView searchIcon, imgLogo,backButton;
    public View cartProgressBar, addressProgressBar, paymentProgressBar;

    //Recycler Views
    public RecyclerView addressList;
    /**
     * Declared for the address list, but no code here gives it a value or attaches it to
     * addressList.
     */
    public EstimateDeliveryAdapter addressAdapter;

    public int selectedPosition = -1;
    public LoadingDialog progressDialog;
    public Activity activity;
    public CartSummary cartData;
    /**
     * Defaults only; onCreate overwrites all five from cartData before bindViews reads them.
     * Despite the names, cartGst receives the shipping charge and deliveryCharge receives the tax.
     */
    public String cartMrp = "0", cartGst = "0", deliveryCharge = "0", cartTotal = "0", itemCount = "1";
    public TextView itemCountText;
    /**
     * Chooses the address source in bindAddress. False means the cart's own address is used; true
     * means selectedAddress, set from the picker result.
     */
    public Boolean addressChanged = false;
    public EmptyModel cartDataHolder;
    public static final String TAG = "Razorpay";
    /**
     * The address fields below hold the chosen delivery address. initBookPayment sends them to the
     * server, openCheckout uses the mobile as the prefill contact, and onClick passes them to the
     * address editor. proceedToPayment only continues while addressId is non-empty.
     */
    public String addressId = "";
    public String customerName  = "";
    public String customerMobile  = "";
    public String pinCode  = "";
    public String addressLine  = "";
    public String locality  = "";
    public String city  = "";
    public String state  = "";
    public UserAddress selectedAddress;
    /**
     * Raw book values from the intent extras; proceedToPayment strips brackets and parentheses
     * from each before use.
     */
    public String bookId;
    public String bookCoursePrice;
    public String bookShipCharge;
    public String bookTax;
    public String bookNo;
    /**
     * Cleaned copies of the book values; they stay empty until proceedToPayment runs, and
     * initBookPayment and completeBookPayment send them.
     */
    public String cleanBookId = "";
    public String cleanCoursePrice = "";
    public String cleanShipCharge = "";
    public String cleanTax = "";
    public String cleanBookNo = "";

    //For Payment Checkout

    public static void launchCheckout(AddressActivity addressActivity) {
        addressActivity.openCheckout();
    }

     /**
      * Static bridge the payment-init callback uses to show a server message in the auto-closing
      * dialog.
      */
     public static void showPaymentError(AddressActivity addressActivity, String message) {
        addressActivity.showOutOfStockDialog(message);
   }

    /**
     * Shows a non-cancelable dialog with the given message. A Handler created on the calling
     * thread dismisses it after 2000 ms, so the user cannot close it by tapping.
     */
    private void showOutOfStockDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dailog_out_stock_cart);
        // Layout is set after setContentView so the dialog spans the full width and wraps its
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tvText = dialog.findViewById(R.id.tv_msg);
        tvText.setText(msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Last step of payment. It sends the user id, book id and both stored transaction ids to the
     * server, then routes the user based on the reply. Only onPaymentSuccess calls it, after
     * post_transaction_id has been saved.
     */
    private void completeBookPayment() {
        if (AppUtils.isNetworkAvailable(AddressActivity.this)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .COMPLETE_BOOK_PAYMENT(ApiUtils.getUserId(),cleanBookId, AppPreferences.getInstance().getString("pre_transaction_id"),AppPreferences.getInstance().getString("post_transaction_id"))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // The progress dialog is hidden on every response, including one with
                            // a null body, where nothing else happens.
                            hideProgress();

                            if (response.body() != null) {
                                JsonElement ApiResponse = response.body();
                                new StringBuilder().append(ApiResponse.toString());

                                try {
                                    JSONObject jsonObject = new JSONObject(ApiResponse.toString());
                                    // The server reports success as the string "true" in "status";
                                    // any other value, including a missing key, takes the else
                                    // branch.
                                    if (jsonObject.optString("status").equals("true")) {
                                        Toast.makeText(activity,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(activity, MyOrderList.class);
                                        startActivity(intent);
                                        // The cart and book screens are closed when they are open;
                                        // a cart opened from the profile has no book screen.
                                        if (CartActivity.currentActivity != null)
                                            CartActivity.currentActivity.finish();
                                        // Finishing these static references stops the user going
                                        // back into a paid cart; each is null-checked because
                                        // either screen may not be open.
                                        if (BookDetails.currentActivity != null)
                                            BookDetails.currentActivity.finish();
                                        activity.finish();

                                    } else {
                                        // On a failed status the screen closes first, then the
                                        // message is matched against the known error texts. Auth
                                        // codes go to AuthErrorHandler.
                                        activity.finish();
                                        handleApiError(jsonObject.getString("message"),"https://app-backend.example/index.php/data_model/courses/Course/complete_course_transaction_new");
                                        AuthErrorHandler.handleAuthError(activity,jsonObject.optString("auth_code"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Network or conversion failures hide the progress dialog and hand the
                            // throwable to the shared error handler.
                            hideProgress();
                            new StringBuilder().append(t.toString());
                            ApiUtils.handleError(t,activity,0);
                        }
                    });
            return;
        }
        // Reached only when no network is available; the return above keeps the online path from
        // falling through to this toast.
        hideProgress();

        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * First payment step. It sends the book, price, address and payment method to the server; on a
     * "true" status it stores the returned pre_transaction_id, which completeBookPayment sends
     * later, and opens Razorpay checkout. No progress dialog is shown during this request.
     */
    private void initBookPayment() {
        if (AppUtils.isNetworkAvailable(AddressActivity.this)) {
            CareerPoint.createService(WebInterface.class).INITIALIZE_BOOK_PAYMENT(
                    ApiUtils.getUserId(), cleanBookId, cleanBookNo,cleanCoursePrice,  cleanShipCharge, cleanTax, cartTotal, "RAZORPAY",
                    customerName, customerMobile, pinCode, addressLine, locality, city, state, addressId)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.body() != null ) {
                                JsonElement ApiResponse = response.body();
                                try {
                                    JSONObject jsonObject = new JSONObject(ApiResponse.toString());
                                    // Any status other than "true" shows the server message in the
                                    // timed dialog instead of opening checkout.
                                    if (jsonObject.optString("status").equals("true")) {
                                        JSONObject jsonTransaction = jsonObject.getJSONObject("data");
                                        // Saved before checkout so the id survives until the
                                        // success callback.
                                        AppPreferences.getInstance().setString("pre_transaction_id", jsonTransaction.optString("pre_transaction_id"));
                                        launchCheckout(AddressActivity.this);
                                    } else {
                                        showPaymentError(AddressActivity.this, jsonObject.getString("message"));
                                        AuthErrorHandler.handleAuthError(activity,jsonObject.optString("auth_code"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Failures show the shared error handling; checkout is never opened on
                            // this path.
                            ApiUtils.handleError(t,activity,0);
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Treats the cart as having no address only when all eight address fields are null. In that
     * case it opens AddAddressActivity with request code 200, and onActivityResult binds the
     * result; otherwise it binds the cart's address directly.
     */
    private void verifyAddress() {
        if (cartData.getAddress().getId() == null && cartData.getAddress().getUsername() == null && cartData.getAddress().getMobile() == null && cartData.getAddress().getAddress() == null && cartData.getAddress().getLocality() == null && cartData.getAddress().getCity() == null && cartData.getAddress().getPincode() == null && cartData.getAddress().getState() == null) {
            // cart has no address yet
            startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class), 200);
        } else {
            // cart already has an address
            addressChanged = false;
            // Reset so bindAddress reads cartData rather than selectedAddress.
            bindAddress();
        }
    }

    /**
     * Copies the active address, from the cart or from selectedAddress depending on
     * addressChanged, into the fields used for payment. It then marks the address and payment
     * steps complete and shows the address.
     */
    private void bindAddress() {
        if (!addressChanged) {
            addressId = cartData.getAddress().getId();
            customerName = cartData.getAddress().getUsername();
            customerMobile = cartData.getAddress().getMobile();
            addressLine = cartData.getAddress().getAddress();
            locality = cartData.getAddress().getLocality();
            city = cartData.getAddress().getCity();
            state = cartData.getAddress().getState();
            pinCode = cartData.getAddress().getPincode();
        } else {
            // Requires selectedAddress to be set; onActivityResult assigns it before setting
            // addressChanged to true.
            addressId = selectedAddress.getId();
            customerName = selectedAddress.getUsername();
            customerMobile = selectedAddress.getMobile();
            addressLine = selectedAddress.getAddress();
            locality = selectedAddress.getLocality();
            city = selectedAddress.getCity();
            state = selectedAddress.getState();
            pinCode = selectedAddress.getPincode();
        }

        /* Setting Address in their views */
        addressProgressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_comlete_task, 0, 0, 0);
        paymentProgressBar.setBackgroundColor(ContextCompat.getColor(AddressActivity.this, R.color.colorPrimary));
        paymentProgressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_comlete_task, 0, 0, 0);
        deliveryName.setText(customerName);
        deliveryMobile.setText(customerMobile);
        // The three %s slots get the address line, then locality, city and state joined by commas,
        // then the pin code. The new_line string resource follows the first two parts.
        deliveryHome.setText(String.format("%s %s %s",
                addressLine + getResources().getString(R.string.new_line),
                locality + "," + city + "," + state + getResources().getString(R.string.new_line),
                pinCode), TextView.BufferType.SPANNABLE
        );
    }

    /**
     * Looks up every view and writes the price fields into them, so cartMrp, cartGst,
     * deliveryCharge, cartTotal and itemCount must already be set, as onCreate does before calling
     * this.
     */
    private void bindViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        //Cart Details
        cartProgressText = (TextView) findViewById(R.id.cart_text_progress);
        changeAddressButton = (TextView) findViewById(R.id.change_address);
        deliveryName = (TextView) findViewById(R.id.delievry_address_name);
        deliveryHome = (TextView) findViewById(R.id.delievry_address_home);
        proceedPaymentButton = (TextView) findViewById(R.id.proceed_payment);
        deliveryMobile = (TextView) findViewById(R.id.delievry_address_mobile);

        addressProgressText = (TextView) findViewById(R.id.address_progress_bar_text);
        paymentProgressText = (TextView) findViewById(R.id.tvPaymentProgressBar);
        estimateText = (TextView) findViewById(R.id.tvEstimate);
        cartMrpText = (TextView) findViewById(R.id.address_cart_mrp);
        cartGstText = (TextView) findViewById(R.id.address_cart_gst);
        deliveryChargeText = (TextView) findViewById(R.id.address_cart_dilevry_charge);
        cartTotalText = (TextView) findViewById(R.id.address_cart_total_amount);
        finalPriceText = (TextView) findViewById(R.id.address_cart_final_price);

        searchIcon = (ImageView) findViewById(R.id.search);
        imgLogo = (ImageView) findViewById(R.id.img_3);
        backButton = (ImageView) findViewById(R.id.back_press);

        cartProgressBar = findViewById(R.id.cart_progress_bar);
        addressProgressBar = findViewById(R.id.address_progress_bar);
        paymentProgressBar = findViewById(R.id.payment_progress_bar);

        addressList = findViewById(R.id.address_item_list);
        itemCountText = (TextView) findViewById(R.id.item_count_size);

        /* Setting price details in charges */
        cartMrpText.setText(cartMrp);
        // The crossed field names cancel out: the GST view shows deliveryCharge, which holds the
        // tax, and the delivery view shows cartGst, which holds the shipping charge.
        cartGstText.setText(deliveryCharge);
        deliveryChargeText.setText(cartGst);
        cartTotalText.setText(cartTotal);

        // Picks singular or plural: a list of 1 gives "Price Details (1 item)", a list of 3 gives
        // "Price Details (3 items)".
        if (itemCount.equals("1")) {
            itemCountText.setText(new StringBuilder().append("Price Details (").append(itemCount).append(" item)").toString());
        } else {
            itemCountText.setText(new StringBuilder().append("Price Details (").append(itemCount).append(" items)").toString());
        }

        // Shows the total with the Rs string resource before it and "/-" after it.
        finalPriceText.setText(getResources().getString(R.string.Rs) + " " + cartTotal + "/-");
    }

    /**
     * Cleans the book values, then starts payment only when an address id is set. Each raw value
     * must be non-null, since replaceAll is called on all five.
     */
    private void proceedToPayment() {
        // The pattern removes every '[', ']', '(' and ')'; for example "[12]" becomes "12" and
        // "(5)" becomes "5", while other characters such as commas stay.
        cleanBookId = bookId.replaceAll("[\\[\\]\\(\\)]", "");
        cleanCoursePrice = bookCoursePrice.replaceAll("[\\[\\]\\(\\)]", "");
        cleanBookNo = bookNo.replaceAll("[\\[\\]\\(\\)]", "");
        cleanTax = bookTax.replaceAll("[\\[\\]\\(\\)]", "");
        cleanShipCharge = bookShipCharge.replaceAll("[\\[\\]\\(\\)]", "");

        if (!addressId.equalsIgnoreCase("")) {
            String toastMessage = cleanBookId + '\n' + cleanCoursePrice + '\n' +
                    cleanBookNo +'\n'+ cleanTax + '\n' + cleanShipCharge+  '\n' + cartTotal + '\n' + addressId;
            initBookPayment();
        }
    }

    /**
     * Sets the title and hides search and logo. It colours the cart and address progress steps,
     * which are always complete on this screen, and wires the three click targets to onClick.
     */
    private void setupToolbar() {
        toolbarTitle.setText("Order Detail");
        searchIcon.setVisibility(View.GONE);
        imgLogo.setVisibility(View.GONE);

        cartProgressBar.setBackgroundColor(ContextCompat.getColor(AddressActivity.this, R.color.colorPrimary));
        cartProgressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_comlete_task, 0, 0, 0);
        addressProgressBar.setBackgroundColor(ContextCompat.getColor(AddressActivity.this, R.color.colorPrimary));

        changeAddressButton.setOnClickListener(this);
        proceedPaymentButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /*
    FUNCTION FOR RAZORPAY CHECKOUT
     */


    private void openCheckout() {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            // Razorpay reads these keys; "theme.color" is given as one dotted key name, and
            // prefill is a nested object.
            JSONObject options = new JSONObject();

            options.put("name",customerName);
            options.put("description", "Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("theme.color", "#56C3CE");
            // Amount is sent in the smallest currency unit: a cartTotal of "499.50" gives 499.50 ×
            // 100 = 49950, and Math.round absorbs floating-point error. A non-numeric total
            // throws, and the catch below shows it as a payment error.
            options.put("amount", String.valueOf(Math.round(Double.parseDouble(cartTotal) * 100)));

            JSONObject preFill = new JSONObject();
            // Email comes from the stored user and contact from the chosen address mobile, so the
            // checkout form opens pre-filled.
            preFill.put("email", AppPreferences.getInstance().getUser().getEmail());
            preFill.put("contact", customerMobile);

            options.put("prefill", preFill);

            checkout.open(this, options);
        } catch (Exception e) {
            // Any failure building options or opening checkout ends here with a toast; the
            // server-side transaction from initBookPayment stays as it is.
            Toast.makeText(AddressActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }


    /**
     * Matches the message against two string resources and shows the error state for the given
     * endpoint. The final argument is 1 for the internet error and 0 for the API exception; other
     * messages do nothing.
     */
    public void handleApiError(String message , String method_name) {
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(method_name, activity, 1, 1);
        }
        if (message.equalsIgnoreCase(getResources().getString(R.string.exception_api_error_message))) {
            AppUtils.showErrorState(method_name, activity, 1, 0);

        }
    }

    /**
     * Null- and showing-checked so it can run from any callback, even before the dialog exists or
     * after it closed.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Handles results from AddAddressActivity. requestCode is not checked, so any RESULT_OK result
     * is read as a new address. Cancelled results leave the current address unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker returns the address as a Serializable UserAddress under
            // "cart_data_address"; addressChanged must be set before bindAddress so it reads this
            // value.
            selectedAddress = (UserAddress) data.getSerializableExtra("cart_data_address");
            addressChanged = true;
            bindAddress();
            selectedAddress.toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the current address to the editor under the "cart_*" keys, using
            // "cart_lacality" as it stands, and waits for a result with request code 200.
            case R.id.change_address:
                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                intent.putExtra("cart_name", customerName);
                intent.putExtra("cart_city", city);
                intent.putExtra("cart_address", addressLine);
                intent.putExtra("cart_mobile", customerMobile);
                intent.putExtra("cart_lacality", locality);
                intent.putExtra("cart_pin", pinCode);
                intent.putExtra("cart_state", state);
                startActivityForResult(intent, 200);
                break;
            case R.id.proceed_payment:
                proceedToPayment();
                break;
            case R.id.back_press:
                onBackPressed();
                break;
        }
    }

    /**
     * The order here matters. Cart values are read before bindViews because it displays them;
     * setupToolbar needs the bound views; verifyAddress needs both cartData and the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        AppUtils.setupWindow(this);

        addressChanged = false;
        activity = AddressActivity.this;

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);


        // cartData is read only when extras exist, but it is used unconditionally below, so this
        // screen must be started with a "cart_data" extra.
        if (getIntent().getExtras() != null) {
            cartData = (CartSummary) getIntent().getSerializableExtra("cart_data");
            bookId = getIntent().getStringExtra("BookId");
            bookCoursePrice = getIntent().getStringExtra("bookCoursePrice");
            bookShipCharge = getIntent().getStringExtra("bookShipCharge");
            bookTax = getIntent().getStringExtra("bookTax");
            bookNo = getIntent().getStringExtra("bookNo");
        }


        cartMrp = cartData.getCoursePrice();
        cartGst = cartData.getShippingCharge();
        deliveryCharge = cartData.getTax();
        cartTotal = cartData.getTotalPrice();
        // The item count is the size of the cart's list, turned into a string for the
        // singular/plural check in bindViews.
        itemCount = String.valueOf(cartData.getList().size());


        bindViews();
        setupToolbar();
        verifyAddress();
    }

    /*
    FUNCTIONS FOR RAZORPAY CHECKOUT
     */
    @Override
    public void onPaymentError(int code, String description) {
        // Any Razorpay error or cancellation closes the screen; the code and description are not
        // used, and exceptions from finish are swallowed.
        try {
            activity.finish();
        } catch (Exception e) {}
    }

    /**
     * Razorpay calls this with the payment id. The id is stored twice, then completeBookPayment
     * confirms the order with the server.
     */
    @Override
    public void onPaymentSuccess(String s) {
        String message = "onPaymentSuccess: " + s;


        // Mode 0 is Context.MODE_PRIVATE; the id is kept in its own "PaymentID" preferences file
        // under the same key.
        SharedPreferences sharedPreferences = AddressActivity.this.getSharedPreferences("PaymentID", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("PaymentID", s);
        edit.apply();

        // Must be stored before completeBookPayment, which reads "post_transaction_id" from
        // AppPreferences rather than taking it as a parameter.
        AppPreferences.getInstance().setString("post_transaction_id", s);
        completeBookPayment();
    }

}
