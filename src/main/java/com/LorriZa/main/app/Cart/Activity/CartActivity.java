/*
 * Shows the signed-in user's cart and passes its totals on to AddressActivity; the cart is loaded
 * from the server again on every resume. loadUserCart, removeBookFromCart and bookFromCart each
 * send a request keyed by the user id. When the reply's status reads "true", each one rebuilds
 * cartItems and the total strings from the returned CartSummary, then calls setupCartAdapter and
 * updatePriceDetails, so the list and price panel show the latest successful reply. Any other
 * status goes to AuthErrorHandler and then to onCartApiError. The public static fields
 * (currentActivity, canProceed and the five book lists) are reset in onCreate, and onClick reads
 * them when the user continues to address selection.
 */
package com.LorriZa.main.app.Cart.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.CartList;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.ui.cartorders.CartAdapter;
import app.model.CartSummary;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static pointer to the live instance. It is set in onCreate and cleared in onDestroy only
     * while it still points at that same instance.
     */
    public static Activity currentActivity;
    public String defaultTotalMrp = "0";
    public String defaultTotalGst = "0";
    public String defaultTotalShipping = "0";
    public String defaultTotalCartAmount = "0";
    public String defaultDeliveryCharge = "0";
    public String defaultTotalAmount = "0";
    public String defaultItemCount = "0";
    public TextView totalMrpText;
    public TextView gstPriceText;
    public TextView totalAmountText;
    public TextView deliveryChargeText;
    public TextView selectAddressButton;
    public RecyclerView cartItemList;
    /**
     * Server totals kept as text. They are empty until the first successful reply and are emptied
     * again by onCartApiError, so a continue click before any load passes empty strings as extras.
     */
    public String totalMrp = "";
    public String totalShipping = "";
    public String totalGst = "";
    public String cartItemCount = "";
    public String totalCartAmount = "";
    public TextView totalOrderPriceText;
    public EditText optionalNotes;
    public CartAdapter cartAdapter;
    public LinearLayout cartDataLayout;
    public LinearLayout emptyCartLayout;
    public Activity activityContext;
    public String lastRequestUrl;
    public CartSummary cartResponse;
    /**
     * Static gate for the continue button. This class only ever sets it to true (in onCreate,
     * onResume and after a successful removal); when it is false, onClick shows the out-of-stock
     * dialog instead of moving on.
     */
    public static boolean canProceed = true;
    public TextView cartItemCountText;
    /**
     * Static per-book lists. This class only replaces, clears and reads them; onClick sends each
     * one as its toString text, so a list holding "12" and "15" is sent as "[12, 15]".
     */
    public static ArrayList<String> bookIds = new ArrayList<>();
    public static ArrayList<String> bookNumbers = new ArrayList<>();
    public static ArrayList<String> bookCoursePrices = new ArrayList<>();
    public static ArrayList<String> bookShipCharges = new ArrayList<>();
    public static ArrayList<String> bookTaxes = new ArrayList<>();
    /**
     * Replaced by a fresh list on each resume and each successful reply. An adapter keeps the list
     * instance it was built with, so a new list shows only once setupCartAdapter runs again.
     */
    public ArrayList<CartList> cartItems = new ArrayList<>();
    public CartAdapter itemAdapter;
    public int selectedPosition = -1;
    public static String cartSummary = "";
    public CartList cartList;
    public TextView toolbarTitle;
    public TextView progressText;
    public View progressBar;
    public ImageView headerImage;
    public ImageView backButton;
    public ImageView searchIcon;

    /**
     * Public entry point that forwards to removeBookFromCart. The activity passes itself to
     * CartAdapter, so code holding the activity can start a removal.
     */
    public void removeCartItem(String bookId) {
        removeBookFromCart(bookId);
    }

    /**
     * The URL is matched ignoring case. Only the cart-list and remove URLs take the empty-cart
     * path. A bookFromCart failure passes the add_book_to_cart URL, so it ends in the toast below.
     */
    public void onCartApiError(String message, String url) {
        // Failures of the cart list and remove calls show the empty cart instead of a toast
        if (url.equalsIgnoreCase("https://api.example/index.php/data_model/book/remove_book_from_cart") || url.equalsIgnoreCase("https://api.example/index.php/data_model/book/user_cart_list")) {
            // Totals are emptied so that a later continue click cannot pass stale values from an
            // earlier reply.
            this.totalMrp = "";
            this.totalShipping = "";
            this.totalGst = "";
            this.totalCartAmount = "";
            this.cartItemCount = "";
            this.cartItems = new ArrayList<>();
            this.cartDataLayout.setVisibility(View.GONE);
            this.emptyCartLayout.setVisibility(View.VISIBLE);
            return;
        }
        // For example, a failed add with the message "Out of stock" just shows that text and
        // leaves the cart as it was.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Public entry point that forwards the book number and id to bookFromCart.
     */
    public void bookCart(String bookNo, String bookId) {
        bookFromCart(bookNo, bookId);
    }

    @Override
    public void onClick(View view) {
        // back_press goes back, select_address continues to the address screen, and any other id
        // is ignored.
        int id = view.getId();
        if (id != R.id.back_press) {
            if (id == R.id.select_address) {
                if (canProceed) {
                    String appendedBookIds = String.valueOf(bookIds);
                    String appendedBookCoursePrice = String.valueOf(bookCoursePrices);
                    String appendedBookNumbers = String.valueOf(bookNumbers);
                    String appendedBookShipCharge = String.valueOf(bookShipCharges);
                    String appendedBookTax = String.valueOf(bookTaxes);
                    String appendedPrevAttr = new StringBuilder().append(appendedBookIds).append("\n").append(appendedBookCoursePrice).append("\n").append(appendedBookNumbers)
                            .append("\n").append(appendedBookShipCharge).append("\n").append(appendedBookTax).toString();
                    // Keys are sent exactly as spelled, including "total_shiping";
                    // "cart_item_list" carries the item count as text, not a list. cartResponse
                    // stays null if no load has succeeded yet.
                    Intent intent = new Intent(this, AddressActivity.class);
                    intent.putExtra("total_mrp", this.totalMrp)
                            .putExtra("total_gst", this.totalGst)
                            .putExtra("total_shiping", this.totalShipping)
                            .putExtra("total_cart_amount", this.totalCartAmount)
                            .putExtra("cart_item_list", this.cartItemCount)
                            .putExtra("cart_data", this.cartResponse)
                            .putExtra("BookId", appendedBookIds)
                            .putExtra("bookCoursePrice", appendedBookCoursePrice)
                            .putExtra("bookShipCharge", appendedBookShipCharge)
                            .putExtra("bookTax", appendedBookTax)
                            .putExtra("bookNo", appendedBookNumbers);
                    startActivity(intent);
                    return;
                }
                // Reached only when canProceed is false.
                showOutOfStockDialog();
            }
        } else {
            onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        AppUtils.setupWindow(this);
        this.activityContext = this;
        // These fields are static and outlive any one instance, so a new screen resets them rather
        // than inheriting book lists or a false gate from an earlier one.
        currentActivity = this;
        canProceed = true;
        bookIds = new ArrayList<>();
        bookNumbers = new ArrayList<>();
        bookCoursePrices = new ArrayList<>();
        bookShipCharges = new ArrayList<>();
        bookTaxes = new ArrayList<>();
        // Only views are bound here; the first request is sent by onResume, which always follows
        // onCreate.
        bindViews();
    }

    /**
     * Caches views by id. This must run before setupViews and the reply callbacks, which use these
     * fields without null checks.
     */
    private void bindViews() {
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.searchIcon = (ImageView) findViewById(R.id.search);
        this.headerImage = (ImageView) findViewById(R.id.img_3);
        this.backButton = (ImageView) findViewById(R.id.back_press);
        this.progressBar = findViewById(R.id.cart_progress_bar);
        this.progressText = (TextView) findViewById(R.id.cart_text_progress);
        this.selectAddressButton = (TextView) findViewById(R.id.select_address);
        this.backButton = (ImageView) findViewById(R.id.back_press);
        this.totalMrpText = (TextView) findViewById(R.id.total_mrp);
        this.gstPriceText = (TextView) findViewById(R.id.gst_price);
        this.totalAmountText = (TextView) findViewById(R.id.total_amount_cart);
        this.deliveryChargeText = (TextView) findViewById(R.id.delevry_charge);
        this.cartItemList = (RecyclerView) findViewById(R.id.cart_item_list);
        this.totalOrderPriceText = (TextView) findViewById(R.id.total_order_price);
        this.emptyCartLayout = (LinearLayout) findViewById(R.id.ll_not_found);
        this.cartItemCountText = (TextView) findViewById(R.id.cart_item_count);
        this.optionalNotes = (EditText) findViewById(R.id.et_optional_notes);
        this.cartDataLayout = (LinearLayout) findViewById(R.id.ll_data);
        // The data layout starts visible; loadUserCart and onCartApiError switch between it and
        // the empty layout later.
        this.cartDataLayout.setVisibility(View.VISIBLE);
        this.progressBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        this.progressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_green_progress, 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded on every resume, for example after coming back from
        // AddressActivity, so it reflects any server change.
        canProceed = true;
        this.cartItems = new ArrayList<>();
        setupViews();
    }

    @Override
    public void onDestroy() {
        // The guard keeps a newer instance's reference from being wiped when an older instance is
        // destroyed.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every resume. Setting a listener again replaces the old one, so clicks are not
     * handled twice.
     */
    private void setupViews() {
        this.cartItemList.setLayoutManager(new LinearLayoutManager(this));
        this.toolbarTitle.setText(R.string.cart);
        this.searchIcon.setVisibility(View.GONE);
        this.headerImage.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.selectAddressButton.setOnClickListener(this);
        this.cartItems.clear();
        loadUserCart();
    }

    /**
     * The static book lists are cleared before the new adapter is built. The adapter gets
     * cartItems and this activity in two argument positions.
     */
    private void setupCartAdapter() {
        bookTaxes.clear();
        bookCoursePrices.clear();
        bookNumbers.clear();
        bookIds.clear();
        bookShipCharges.clear();

        this.itemAdapter = new CartAdapter(this.cartItems, this, this);
        this.cartItemList.setAdapter(this.itemAdapter);
        this.itemAdapter.refreshItems();
    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap; it closes itself after 2000 ms.
     */
    private void showOutOfStockDialog() {
        final Dialog notifyDialog = new Dialog(this);
        notifyDialog.requestWindowFeature(1);
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.setContentView(R.layout.dailog_out_stock_cart);
        notifyDialog.getWindow().setLayout(-1, -2);
        notifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        notifyDialog.show();
        new Handler();
        // A Handler created on the main thread posts to the main looper, so the dismiss runs on
        // the UI thread 2 seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * With no network, only a toast is shown and no request is sent, so the screen keeps what it
     * showed before.
     */
    private void loadUserCart() {
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            // Retrofit's enqueue runs the call in the background and delivers the callbacks on
            // Android's main thread, so the views can be changed directly inside them.
            CareerPoint.createService(WebInterface.class).API_GET_USER_CART_LIST(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, as with a non-2xx reply, is ignored and the screen is left
                    // unchanged.
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            // The Gson tree is turned into text and parsed again with org.json so
                            // that optString can read fields. A missing "status" reads as "" and
                            // takes the else branch.
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();
                            jsonObject.toString();
                            String status = jsonObject.optString("status");
                            // The status is compared as text, so a JSON boolean true (optString
                            // gives "true") and the string "true" both match.
                            if (status.equals("true")) {
                                CartActivity.this.cartItems = new ArrayList();
                                CartActivity.this.cartItems.clear();
                                CartActivity.this.cartDataLayout.setVisibility(View.VISIBLE);
                                CartActivity.this.emptyCartLayout.setVisibility(View.GONE);
                                CartActivity.this.cartResponse = jsonParser.fromJson(jsonObject.optString("data"), CartSummary.class);
                                // Each line item is copied in order. A three-item list gives a
                                // cartItemCount of "3" and a label reading "3 items".
                                for (int i = 0; i < CartActivity.this.cartResponse.getList().size(); i++) {
                                    CartActivity.this.cartItems.add(CartActivity.this.cartResponse.getList().get(i));
                                }
                                CartActivity.this.totalMrp = CartActivity.this.cartResponse.getCoursePrice().toString();
                                CartActivity.this.totalShipping = CartActivity.this.cartResponse.getShippingCharge().toString();
                                CartActivity.this.totalGst = CartActivity.this.cartResponse.getTax().toString();
                                CartActivity.this.totalCartAmount = CartActivity.this.cartResponse.getTotalPrice().toString();
                                CartActivity.this.cartItemCount = String.valueOf(CartActivity.this.cartResponse.getList().size());
                                // The lists are replaced with empty ones here and then cleared
                                // again by setupCartAdapter.
                                CartActivity.bookIds = new ArrayList();
                                CartActivity.bookNumbers = new ArrayList();
                                CartActivity.bookCoursePrices = new ArrayList();
                                CartActivity.bookShipCharges = new ArrayList();
                                CartActivity.bookTaxes = new ArrayList();
                                // The adapter is built after the loop, so it sees every copied
                                // item.
                                CartActivity.this.setupCartAdapter();
                                CartActivity cartActivity = CartActivity.this;
                                cartActivity.updatePriceDetails(cartActivity.totalMrp, CartActivity.this.totalShipping, CartActivity.this.totalGst, CartActivity.this.totalCartAmount, String.valueOf(CartActivity.this.cartResponse.getList().size()));
                            } else {
                                // Auth handling runs first. If "message" is missing, getString
                                // throws, the catch below runs, and the switch to the empty cart
                                // is skipped.
                                AuthErrorHandler.handleAuthError(CartActivity.this, jsonObject.optString("auth_code"));
                                CartActivity.this.onCartApiError(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/user_cart_list");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the screen keeps its previous state.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure, such as a timeout, shows the throwable's message and
                    // leaves the screen unchanged.
                    Toast.makeText(CartActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the price panel with the values as given, as text, with no number formatting.
     */
    private void updatePriceDetails(String totalMrpText2, String totalShipping2, String totalTax, String totalAmount, String itemCount) {
        StringBuilder sb;
        this.totalMrpText.setText(totalMrpText2);
        this.gstPriceText.setText(totalTax);
        this.totalAmountText.setText(totalAmount);
        this.deliveryChargeText.setText(totalShipping2);
        // "1" gives "Price Details (1 item)". Any other text, including "0", gives the plural
        // form, e.g. "Price Details (3 items)".
        if (itemCount.equals("1")) {
            sb = new StringBuilder();
            sb.append("Price Details (");
            sb.append(itemCount);
            sb.append(" item)");
            this.cartItemCountText.setText(sb.toString());
        } else {
            sb = new StringBuilder();
            sb.append("Price Details (");
            sb.append(itemCount);
            sb.append(" items)");
            this.cartItemCountText.setText(sb.toString());
        }
        // A total of "450" is shown as the Rs string resource, a space, then "450/-".
        StringBuilder sb2 = new StringBuilder();
        sb2.append(getResources().getString(R.string.Rs));
        sb2.append(" ");
        sb2.append(totalAmount);
        sb2.append("/-");
        this.totalOrderPriceText.setText(sb2.toString());
    }

    /**
     * Sends the user id and book id. On success the whole cart is replaced by the cart the server
     * returns, not edited locally.
     */
    private void removeBookFromCart(String bookId) {
        if (AppUtils.isNetworkAvailable(this.activityContext)) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_REMOVE_BOOK_FROM_CART(AppPreferences.getInstance().getUser().getId(), bookId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();
                            jsonObject.toString();
                            String status = jsonObject.optString("status");
                            if (status.equals("true")) {
                                CartActivity.this.cartItems = new ArrayList();
                                CartActivity.this.cartResponse = jsonParser.fromJson(jsonObject.optString("data"), CartSummary.class);
                                for (int i = 0; i < CartActivity.this.cartResponse.getList().size(); i++) {
                                    CartActivity.this.cartItems.add(CartActivity.this.cartResponse.getList().get(i));
                                }
                                CartActivity.this.totalMrp = CartActivity.this.cartResponse.getCoursePrice().toString();
                                CartActivity.this.totalShipping = CartActivity.this.cartResponse.getShippingCharge().toString();
                                CartActivity.this.totalGst = CartActivity.this.cartResponse.getTax().toString();
                                CartActivity.this.totalCartAmount = CartActivity.this.cartResponse.getTotalPrice().toString();
                                CartActivity.this.cartItemCount = String.valueOf(CartActivity.this.cartResponse.getList().size());
                                // A successful removal opens the continue gate again.
                                CartActivity.canProceed = true;
                                // Unlike loadUserCart, this does not switch layouts; a cart
                                // emptied here keeps the data layout with "Price Details (0
                                // items)".
                                CartActivity.this.setupCartAdapter();
                                CartActivity.this.updatePriceDetails(CartActivity.this.totalMrp, CartActivity.this.totalShipping, CartActivity.this.totalGst, CartActivity.this.totalCartAmount, String.valueOf(CartActivity.this.cartResponse.getList().size()));
                            } else {
                                AuthErrorHandler.handleAuthError(CartActivity.this.activityContext, jsonObject.optString("auth_code"));
                                // The remove URL sends this failure down onCartApiError's
                                // empty-cart path.
                                CartActivity.this.onCartApiError(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/remove_book_from_cart");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(CartActivity.this.activityContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(this.activityContext, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the user id, book number and book id. A success refreshes the cart the same way
     * removal does, but canProceed is left as it is.
     */
    private void bookFromCart(String bookNo, String bookId) {
        if (AppUtils.isNetworkAvailable(this.activityContext)) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_BOOK_From_CART(AppPreferences.getInstance().getUser().getId(), bookNo, bookId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();
                            jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                CartActivity.this.cartItems = new ArrayList();
                                CartActivity.this.cartResponse = jsonParser.fromJson(jsonObject.optString("data"), CartSummary.class);
                                for (int i = 0; i < CartActivity.this.cartResponse.getList().size(); i++) {
                                    CartActivity.this.cartItems.add(CartActivity.this.cartResponse.getList().get(i));
                                }
                                CartActivity.this.totalMrp = CartActivity.this.cartResponse.getCoursePrice().toString();
                                CartActivity.this.totalShipping = CartActivity.this.cartResponse.getShippingCharge().toString();
                                CartActivity.this.totalGst = CartActivity.this.cartResponse.getTax().toString();
                                CartActivity.this.totalCartAmount = CartActivity.this.cartResponse.getTotalPrice().toString();
                                CartActivity.this.cartItemCount = String.valueOf(CartActivity.this.cartResponse.getList().size());
                                CartActivity.this.setupCartAdapter();
                                CartActivity.this.updatePriceDetails(CartActivity.this.totalMrp, CartActivity.this.totalShipping, CartActivity.this.totalGst, CartActivity.this.totalCartAmount, String.valueOf(CartActivity.this.cartResponse.getList().size()));
                            } else {
                                AuthErrorHandler.handleAuthError(CartActivity.this.activityContext, jsonObject.optString("auth_code"));
                                // This URL matches neither case in onCartApiError, so only a toast
                                // with the server's message appears.
                                CartActivity.this.onCartApiError(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/add_book_to_cart");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(CartActivity.this.activityContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(this.activityContext, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
}
