/*
 * Lists the cart's books and removes one through a server call when its remove button is pressed.
 * Each row shows the title, MRP, selling price, author, publisher and cover. A remove click sends
 * the stored user's id and the book id. Only a reply whose "status" is "true" removes the item
 * from the shared cartItems list and notifies the adapter. Any other reply goes to the auth error
 * handler and shows the server's message, while a failed call or a missing connection shows a
 * toast.
 */
package app.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.CartList;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    public Context context;
    public ArrayList<CartList> cartItems;
    public Fragment fragment;

    public CartAdapter(ArrayList<CartList> cartItems, Context context) {
        this.context = context;
        this.cartItems = cartItems;
        this.fragment = fragment;

    }


    @Override
    public int getItemCount() {
        // Successful removals change the caller's list in place, and the count follows it.
        return cartItems.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_cart_item, null);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder cartViewHolder, int i) {
        cartViewHolder.bind(cartItems.get(i),i);
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, mrpView, priceView, authorView, publisherView;
        public ImageView coverView;
        public Button removeButton;

        public CartViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.cartItem_name);
            mrpView = itemView.findViewById(R.id.mrpCutTV);
            priceView = itemView.findViewById(R.id.priceTV);
            authorView = itemView.findViewById(R.id.cartItem_aurthorName);
            publisherView = itemView.findViewById(R.id.cartItem_publisherName);
            coverView = itemView.findViewById(R.id.cartItem_image);
            removeButton = itemView.findViewById(R.id.remove_item);

        }


        public void bind(final CartList cartList,int position) {

            nameView.setText(cartList.getTitle());
            // Prices are shown as the currency string, a space, the value and "/-"; for an MRP of
            // "500", the text is the currency string followed by " 500/-".
            mrpView.setText(context.getResources().getString(R.string.rs) + " "+ cartList.getMrp() + "/-");
            priceView.setText(context.getResources().getString(R.string.rs) + " "+ cartList.getCourse_sp() + "/-");
            authorView.setText(cartList.getAuthor_name());
            publisherView.setText("Published by : " + cartList.getPublisher());
            // Glide loads the cover asynchronously, and a later load into the same view replaces
            // the earlier request for it.
            Glide.with(context).load(cartList.getCover_image()).into(coverView);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is found again by its id when the reply arrives, since earlier
                    // replies may have shifted it.
                    sendRemoveRequest(cartList.getId(), position);
                }
            });
        }




        private void sendRemoveRequest(String bookId, int index) {
            // Without a connection no request is made, and a long toast asks the user to retry.
            if (AppUtils.isNetworkAvailable(context)) {

                PostMCQ.getInstance();
                // The user id is read from the stored preferences at click time, not when the row
                // was bound.
                Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_REMOVE_BOOK_FROM_CART(AppPreferences.getInstance().getUser().getId(), bookId);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A reply with no body, such as a non-2xx response, is ignored without any
                        // message, since Retrofit fills body() only for successful responses.
                        if (response.body() != null) {
                            JsonObject entityListResponse = response.body();
                            try {
                                // The Gson tree is turned back into text and parsed as an org.json
                                // object so that optString and getString can be used on it.
                                JSONObject jsonObject = new JSONObject(entityListResponse.toString());
                                Gson mJsonParser = new Gson();
                                String jsonAsPrettyStr = jsonObject.toString();
                                // optString returns an empty string when "status" is missing, so
                                // such a reply takes the error branch.
                                if (jsonObject.optString("status").equals("true")) {
                                    int current = findIndexOf(bookId);
                                    // A result of -1 means the item is already gone, for example
                                    // after a second tap sent a duplicate request, and then
                                    // nothing is changed.
                                    if (current != -1) {
                                        cartItems.remove(current);
                                        notifyItemRemoved(current);
                                        // Rebinds the rows from current onward, so their remove
                                        // listeners capture their new positions.
                                        notifyItemRangeChanged(current, cartItems.size());
                                    }
                                } else {
                                    // The server's auth code goes to the shared handler before the
                                    // message is shown.
                                    AuthErrorHandler.handleAuthError(context, jsonObject.optString("auth_code"));
                                    // getString throws JSONException when "message" is absent, and
                                    // the catch below only prints the trace, so no toast appears
                                    // although the auth handler has already run.
                                    showMessage(jsonObject.getString("message"), "https://books.example/index.php/data_model/book/remove_book_from_cart");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network or conversion failures show the throwable's message as a short
                        // toast.
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Scans the current list by id and returns the first matching index, or -1 for a null id
         * or when nothing matches.
         */
        private int findIndexOf(String bookId) {
            for (int k = 0; k < cartItems.size(); k++) {
                if (bookId != null && bookId.equals(cartItems.get(k).getId())) {
                    return k;
                }
            }
            return -1;
        }

        public void showMessage(String message, String link){

            // The message is shown as a short toast, and the link argument plays no part in it.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }
    }
}
