/*
 * Loads the signed-in user's orders once, while the screen is created, and lists them. onCreate
 * binds views, and bindViews calls setupViews, which calls loadOrders, so the request starts
 * during onCreate right after the views are looked up. When the status reads "true", each element
 * of "data" becomes an OrderStatus, and a new OrderAdapter receives this activity as its
 * ItemListener. onItemSelected then shows the chosen order's details in a fragment over the list.
 */
package com.LorriZa.main.app.Cart.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.ui.cartorders.OrderAdapter;
import app.order.details.OrderDetailsFragment;
import app.listener.ItemListener;
import com.LorriZa.main.app.Model.OrderStatus;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderList extends AppCompatActivity implements ItemListener {
    public TextView toolbarTitle;
    public ArrayList<OrderStatus> orders;
    public RecyclerView orderRecyclerView;
    public ImageView searchIcon;
    public ImageView headerImage;
    public ImageView backButton;
    public OrderAdapter orderAdapter;
    /**
     * An instance field, unlike CartActivity's static one, used as the Context for toasts and for
     * the adapter.
     */
    public Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        AppUtils.setupWindow(this);
        this.currentActivity = this;
        this.orders = new ArrayList<>();
        bindViews();
        // This back arrow uses the id ibt_toolbar_back, not the back_press view found in
        // bindViews; only this one gets a listener.
        ImageView btnBack = (ImageView) findViewById(R.id.ibt_toolbar_back);
        ((TextView) findViewById(R.id.title)).setText("My Order");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderList.this.onBackPressed();
            }
        });
    }

    private void bindViews() {
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.searchIcon = (ImageView) findViewById(R.id.search);
        this.headerImage = (ImageView) findViewById(R.id.img_3);
        this.backButton = (ImageView) findViewById(R.id.back_press);
        this.orderRecyclerView = (RecyclerView) findViewById(R.id.recylcer_order);
        // setupViews is called from here, so the recycler view is already found when the request
        // starts.
        setupViews();
    }

    private void setupViews() {
        loadOrders();
    }

    private void loadOrders() {
        // With no network, only a toast is shown and the list stays without an adapter.
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).BOOK_ORDR_LIST(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, as with a non-2xx reply, is ignored and nothing is shown.
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();
                            jsonObject.toString();
                            // The status is matched as the text "true", the same rule the cart
                            // screen uses.
                            if (jsonObject.optString("status").equals("true")) {
                                MyOrderList.this.orders = new ArrayList();
                                // optJSONArray returns null when "data" is missing or is not an
                                // array, so that case is read as an empty array. An empty array
                                // gives an empty list.
                                JSONArray orderArray = jsonObject.optJSONArray("data");
                                if (orderArray == null) {
                                    orderArray = new JSONArray();
                                }
                                for (int i = 0; i < orderArray.length(); i++) {
                                    // Each element is turned back into text and parsed by Gson
                                    // into an OrderStatus.
                                    MyOrderList.this.orders.add(jsonParser.fromJson(orderArray.get(i).toString(), OrderStatus.class));
                                }
                                // A new adapter and layout manager are set on each successful
                                // load, replacing any earlier ones.
                                MyOrderList.this.orderAdapter = new OrderAdapter(MyOrderList.this.currentActivity, MyOrderList.this.orders, MyOrderList.this);
                                MyOrderList.this.orderRecyclerView.setLayoutManager(new LinearLayoutManager(MyOrderList.this.currentActivity, 1, false));
                                MyOrderList.this.orderRecyclerView.setAdapter(MyOrderList.this.orderAdapter);
                            } else {
                                // Auth handling runs first. If "message" is missing, getString
                                // throws and the catch below only logs it.
                                AuthErrorHandler.handleAuthError(MyOrderList.this.currentActivity, jsonObject.optString("auth_code"));
                                MyOrderList.this.showToast(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/add_user_address");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(MyOrderList.this.currentActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(this.currentActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemSelected(OrderStatus course, int position) {
        // The detail fragment replaces whatever is in order_frame. Adding it to the back stack
        // makes Back return to the list instead of closing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.order_frame, OrderDetailsFragment.newInstance(course, position)).addToBackStack((String) null).commit();
    }

    /**
     * Shows the text as a short toast; the second argument is not used.
     */
    public void showToast(String text, String methodName) {
        Toast.makeText(this.currentActivity, text, Toast.LENGTH_SHORT).show();
    }
}
