/*
 * Shows the signed-in user's cart as a vertical list fetched from the server. onCreate sets up the
 * toolbar with a back arrow and the RecyclerView, then calls fetchCartList. Its reply handler
 * parses each entry into cartItems and only then creates the adapter through onCartListLoaded and
 * setupAdapter. A failed status goes to the auth error handler and then to a toast. removeFromCart
 * sends its request in the same way to the remove endpoint, but leaves the screen unchanged when
 * it succeeds.
 */
package com.LorriZa.main.app.Book.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.CartList;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.course.adapter.CartAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class PreviousCartActivity extends AppCompatActivity {

    public RecyclerView cartRecycler;

    public CartAdapter cartAdapter;
    /**
     * Created once with the activity and added to by each successful fetch; the adapter is given
     * this same list.
     */
    public ArrayList<CartList> cartItems =new ArrayList<>();
    /**
     * Holds the most recently parsed entry while the array is being read.
     */
    public CartList currentCart;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cart_item);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        // The back arrow triggers the activity's normal back behaviour.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });




        cartRecycler = findViewById(R.id.cart_item_list);
        // The layout manager is set before any adapter exists, so the list is empty until the
        // reply arrives.
        cartRecycler.setLayoutManager(new LinearLayoutManager(this));

        fetchCartList();
    }
    private void fetchCartList(){
        // When offline, only a toast is shown and the list stays empty.
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // The cart is requested for the id of the stored user.
            Call<JsonObject> call = webInterface.API_GET_USER_CART_LIST(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonObject generalResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(generalResponse.toString());
                            Gson parser = new Gson();

                            String outputString = jsonObject.toString();
                            // Only the string "true", or a JSON boolean true read through
                            // optString, counts as success.
                            boolean status = jsonObject.optString("status").equals("true");
                            if (status) {
                                // The cart's books are data.list, as CartActivity reads them; a
                                // missing list throws JSONException, caught below, and then no
                                // adapter is set.
                                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < data.length(); i++) {
                                    // Each array element is turned back into text and mapped by
                                    // Gson onto a CartList, so cartItems keeps the server's order.
                                    currentCart = parser.fromJson(data.get(i).toString(), CartList.class);
                                    cartItems.add(currentCart);
                                }
                                // The adapter is created only after every entry has been added, so
                                // it receives the full list at once.
                                onCartListLoaded();
                            } else {
                                // Auth Error handler
                                AuthErrorHandler.handleAuthError(PreviousCartActivity.this, jsonObject.optString("auth_code"));
                                // getString throws JSONException when the reply has no message;
                                // that skips the toast, but the auth handling above has already
                                // run.
                                showMessage(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/user_cart_list");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(PreviousCartActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    private void onCartListLoaded(){
        setupAdapter();
    }
    private void removeFromCart(){
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // Here the user id comes from ApiUtils and the book id is the value stored under "id"
            // in AppPreferences, while the cart list request uses the stored user's id.
            Call<JsonObject> call = webInterface.API_REMOVE_BOOK_FROM_CART(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"));

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonObject generalResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(generalResponse.toString());
                            Gson parser = new Gson();

                            String outputString = jsonObject.toString();
                            boolean status = jsonObject.optString("status").equals("true");
                            // Only a failed status is acted on; a successful removal leaves
                            // cartItems and the on-screen list as they are.
                            if (!status) {
                                // Auth Error handler
                                AuthErrorHandler.handleAuthError(PreviousCartActivity.this, jsonObject.optString("auth_code"));
                                showMessage(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/remove_book_from_cart");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(PreviousCartActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The adapter gets the shared cartItems list and this activity as its context.
     */
    private void setupAdapter(){
        cartAdapter = new CartAdapter(cartItems,this);
        cartRecycler.setAdapter(cartAdapter);
    }
    /**
     * Shows only the message, as a short toast; msgUrl is not read here.
     */
    public void showMessage(String message, String msgUrl) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
