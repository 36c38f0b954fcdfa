/*
 * Shows the details of one order: newInstance stores an OrderStatus in the fragment arguments,
 * onCreate copies it into orderModel, and onCreateView inflates the layout, wires the back button
 * and calls bindViews. bindViews looks up every view and then immediately starts
 * fetchOrderDetails, which requests the full order from the server asynchronously. A successful
 * reply's "data" object is parsed with Gson into OrderDetails and handed to bindOrderDetails,
 * which fills the text fields, the cover image and a four-step progress track. The steps rely on
 * this order: orderModel must be set before bindViews runs, and the views must be bound before the
 * callback writes to them.
 */
package app.order.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Model.OrderDetails;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.LorriZa.main.app.Model.OrderStatus;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class OrderDetailsFragment extends Fragment {
    /**
     * Set by readArguments during onCreate and read by fetchOrderDetails for the order id and
     * creation time, so it must be non-null by the time bindViews runs.
     */
    public OrderStatus orderModel;


    /**
     * Assigned from layout ids in bindViews and written by bindOrderDetails once the server reply
     * arrives.
     */
    public TextView orderNo,orderDate,orderItem,totalAmount,purchaseTextBook,userName,deliverDate
     ,mobileNo,locality,address,city,state,pin,currentStatus,itemTitle,authorText,publisherName,orderTime,mrp,mrpEarlier
            ,orderPlacedText,placedText,onTheWayText,deliveredText;
    public LinearLayout deliverLayout;
    public ImageView orderImage;
    public View progressPlacedView,onTheWayView,deliveredView;
    public RelativeLayout orderDetailList;
    public OrderDetailsFragment() {}

    /**
     * The model is stored under the "order_data" key that readArguments looks for, and the later
     * cast back to OrderStatus relies on it being Serializable.
     */
    public static OrderDetailsFragment newInstance(OrderStatus myOrderModel, int pos) {
        Bundle args = new Bundle();
        args.putSerializable("order_data", myOrderModel);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * timeStamp is read as epoch milliseconds and formatted in the default time zone and locale;
     * with "dd MMM, yyyy " a value of 0 in a UTC English setting yields "01 Jan, 1970 ", trailing
     * space included.
     */
    public static String formatDate(long timeStamp, String dateFormat) {
        Date d = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String date = format.format(d);
        return date;
    }

    /**
     * Only the first entry of the status list is used, and the list must have at least one entry.
     * Long.parseLong and Float.parseFloat throw NumberFormatException on non-numeric strings, and
     * nothing here catches it, so one malformed field stops the binding partway through.
     */
    private void bindOrderDetails(final OrderDetails data) {

        // The creation time arrives as a string of epoch milliseconds.
        orderDate.setText(formatDate(Long.parseLong(data.getStatus().get(0).getCreationTime()), "dd MMM, yyyy ").toString());

        // In both branches the raw delivery string is shown unformatted, so the placeholder value
        // "data-not-updated" appears verbatim on screen.
        if (data.getStatus().get(0).getDelvDate().equals("data-not-updated")) {
            deliverDate.setText(data.getStatus().get(0).getDelvDate());
        } else {
            try {

                deliverDate.setText(data.getStatus().get(0).getDelvDate());

            } catch (Exception e) {
            }
        }

        orderNo.setText(data.getStatus().get(0).getPreTransactionId());
        orderItem.setText(data.getStatus().get(0).getQuantity());
         // The total is the sum of the course price, shipping charge and tax fields, each parsed
         // from a string; for example "100", "40" and "18" give 158.0.
         float cost = Float.parseFloat(data.getStatus().get(0).getCoursePrice());
        float activated = Float.parseFloat(data.getStatus().get(0).getShippingCharge());
        float earlier=Float.parseFloat(data.getStatus().get(0).getTax());
        float total=cost+activated+earlier;

        // The rs string resource is prepended and the total is rounded to two decimals, so 158.0
        // shows as "158.00". The decimal separator follows the default locale.
        totalAmount.setText(getString(R.string.rs) + String.format("%.2f", total));
        userName.setText(data.getStatus().get(0).getName());
        mobileNo.setText(data.getStatus().get(0).getMobile());
        locality.setText(data.getStatus().get(0).getLocality());
        address.setText(data.getStatus().get(0).getAddress());
        city.setText(data.getStatus().get(0).getCity());
       state.setText(data.getStatus().get(0).getState());
        pin.setText(data.getStatus().get(0).getPin());

        // The landscape placeholder is shown while the cover loads and also when loading fails.
        // DiskCacheStrategy.ALL lets later visits reuse the cached image.
        Glide.with(getContext())
                .load(data.getStatus().get(0).getCoverImage())
                .apply(RequestOptions.placeholderOf(R.drawable.landscape_placeholder).error(R.drawable.landscape_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(orderImage);
        authorText.setText(ApiUtils.newBuilder("By ")
                .append(data.getStatus().get(0).getAuthorName())
                .toString());
        publisherName.setText(ApiUtils.newBuilder("Published By:- ")
                .append(data.getStatus().get(0).getPublisher())
                .toString());
        itemTitle.setText(data.getStatus().get(0).getTitle());
        // The same creation timestamp and pattern as orderDate are used, here prefixed with "Order
        // on ".
        orderTime.setText(ApiUtils.newBuilder("Order on ")
                .append(formatDate(Long.parseLong(data.getStatus().get(0).getCreationTime()), "dd MMM, yyyy ").toString())
                .toString());

        // Order status codes "1" to "4" light up one more label, and from "2" onward one more
        // connector view, in light green with a tick icon. Code "5" marks cancellation. Any other
        // value leaves the track at its layout defaults and does not set currentStatus.
        if (data.getStatus().get(0).getOrderStatus().equals("1")) {

            currentStatus.setText("Order Placed");
            orderPlacedText.setTextColor(getResources().getColor(R.color.light_green));
            orderPlacedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);

        } else if (data.getStatus().get(0).getOrderStatus().equals("2")) {
            // The "Confirmed" status greens the first two labels and the first connector.
            currentStatus.setText("Confirmed");
            orderPlacedText.setTextColor(getResources().getColor(R.color.light_green));
            placedText.setTextColor(getResources().getColor(R.color.light_green));
            progressPlacedView.setBackgroundColor(getResources().getColor(R.color.light_green));
            orderPlacedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            placedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
        }else if (data.getStatus().get(0).getOrderStatus().equals("3")) {

            // The "Shipped" status greens three labels and two connectors; the delivered step
            // stays untouched.
            currentStatus.setText("Shipped");
            orderPlacedText.setTextColor(getResources().getColor(R.color.light_green));
            placedText.setTextColor(getResources().getColor(R.color.light_green));
            onTheWayText.setTextColor(getResources().getColor(R.color.light_green));
            progressPlacedView.setBackgroundColor(getResources().getColor(R.color.light_green));
            onTheWayView.setBackgroundColor(getResources().getColor(R.color.light_green));
            orderPlacedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            placedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            onTheWayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);

        }else if (data.getStatus().get(0).getOrderStatus().equals("4")) {

            // The "Delivered" status greens all four labels and all three connectors.
            currentStatus.setText("Delivered");

            orderPlacedText.setTextColor(getResources().getColor(R.color.light_green));
            placedText.setTextColor(getResources().getColor(R.color.light_green));
            onTheWayText.setTextColor(getResources().getColor(R.color.light_green));
            deliveredText.setTextColor(getResources().getColor(R.color.light_green));

            progressPlacedView.setBackgroundColor(getResources().getColor(R.color.light_green));
            onTheWayView.setBackgroundColor(getResources().getColor(R.color.light_green));
            deliveredView.setBackgroundColor(getResources().getColor(R.color.light_green));

            orderPlacedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            placedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            onTheWayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            deliveredText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);

        }else if (data.getStatus().get(0).getOrderStatus().equals("5")) {

            // The "Cancelled" status keeps the first two steps green and reuses the on-the-way
            // label to show "Cancelled" in the accent colour with a cancel icon. It also hides
            // deliverLayout, so no delivery section remains visible.
            currentStatus.setText("Cancelled");
            orderPlacedText.setTextColor(getResources().getColor(R.color.light_green));
            placedText.setTextColor(getResources().getColor(R.color.light_green));
            onTheWayText.setTextColor(getResources().getColor(R.color.colorAccent));
            onTheWayText.setText("Cancelled");
            progressPlacedView.setBackgroundColor(getResources().getColor(R.color.light_green));
            onTheWayView.setBackgroundColor(getResources().getColor(R.color.light_green));
            orderPlacedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            placedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct, 0, 0, 0);
            onTheWayText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_cancel_24, 0, 0, 0);
            deliverLayout.setVisibility(View.GONE);

        }
    }

    /**
     * This static entry point is used by the response callback, which passes the enclosing
     * fragment explicitly.
     */
    public static void updateDetails(OrderDetailsFragment fragment, final OrderDetails data) {
        fragment.bindOrderDetails(data);
    }

    /**
     * Every view field must be assigned before bindOrderDetails can run. Because this method ends
     * by starting the request, a new fetch begins each time the view is recreated, for example
     * when the fragment returns from the back stack.
     */
    private void bindViews(View rootView) {

               orderPlacedText=rootView.findViewById(R.id.progressOrderPlaced);
               placedText=rootView.findViewById(R.id.progressPlaced);
               onTheWayText=rootView.findViewById(R.id.progressOntheWay);
               deliveredText=rootView.findViewById(R.id.progressDelivered);

             orderNo=rootView.findViewById(R.id.order_no);
             orderDate=rootView.findViewById(R.id.order_date);
             deliverDate=rootView.findViewById(R.id.order_date_deliver);
             orderItem=rootView.findViewById(R.id.order_item);
              totalAmount=rootView.findViewById(R.id.order_totalAmount);
              currentStatus=rootView.findViewById(R.id.order_currentStatus);
              userName =rootView.findViewById(R.id.order_userName);
             mobileNo=rootView.findViewById(R.id.order_mobileNo);
             locality=rootView.findViewById(R.id.order_locality);
             address=rootView.findViewById(R.id.order_address);
              city=rootView.findViewById(R.id.order_city);
              state=rootView.findViewById(R.id.order_state);
              pin=rootView.findViewById(R.id.order_pin);
              deliverLayout=rootView.findViewById(R.id.liner_deliver);
              progressPlacedView=rootView.findViewById(R.id.progressPlaced_view);
        onTheWayView=rootView.findViewById(R.id.progressOntheWay_view);
        deliveredView=rootView.findViewById(R.id.progressDelivered_view);
              orderImage=rootView.findViewById(R.id.order_image);
               itemTitle=rootView.findViewById(R.id.tv_item_title);
            authorText=rootView.findViewById(R.id.tv_author);
        purchaseTextBook=rootView.findViewById(R.id.pucrchase_text_book);
           publisherName=rootView.findViewById(R.id.tv_publisher_name);
             orderTime=rootView.findViewById(R.id.tv_order_time);
            mrp=rootView.findViewById(R.id.tvMrp);
            mrpEarlier=rootView.findViewById(R.id.tvMrpEarlier);
            orderDetailList=rootView.findViewById(R.id.orderDetail_list);

           fetchOrderDetails();
    }
    /**
     * When the key is absent, orderModel keeps its previous value.
     */
    private void readArguments(Bundle args) {
        if (args.containsKey("order_data")) {
            orderModel = (OrderStatus) args.getSerializable("order_data");
        }
    }


    /**
     * Connectivity is checked first; when offline, only a long toast is shown and no request is
     * made. The request sends the user id from ApiUtils together with the order id and creation
     * time from orderModel. It is enqueued, so the callbacks run later, after onCreateView has
     * returned.
     */
    private void fetchOrderDetails() {

        if (AppUtils.isNetworkAvailable(getContext())) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class)
                    .API_ORDER_LIST_DETAILS(ApiUtils.getUserId(), orderModel.getId(),orderModel.getCreationTime())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            // A null body, for example on a non-2xx response, or a reply after the
                            // fragment has left is ignored without any message to the user.
                            if (response.body() != null && isAdded()) {
                                JsonElement finalResponse = response.body();
                                try {
                                    // The Gson tree is reparsed into an org.json object so that
                                    // the opt methods can be used. optString turns a boolean true
                                    // into "true", so the status check below accepts either a
                                    // string or a boolean.
                                    JSONObject jsonObject = new JSONObject(finalResponse.toString());
                                    Gson parser = new Gson();
                                    String json = jsonObject.toString();
                                    String status = jsonObject.optString("status");
                                    // Binding requires both a "true" status and a "data" value
                                    // that is a JSON object; anything else falls to the error
                                    // branch.
                                    if (status.equals("true") && jsonObject.optJSONObject("data") != null) {

                                        OrderDetails data = parser.fromJson(jsonObject.optJSONObject("data").toString(), OrderDetails.class);

                                        updateDetails(OrderDetailsFragment.this, data);



                                    }else {

                                        // The auth code, or an empty string if it is absent, is
                                        // passed to the handler before the message is shown.
                                        // getString throws JSONException when "message" is
                                        // missing; that exception is caught below, so no toast
                                        // appears in that case.
                                        AuthErrorHandler.handleAuthError(getContext(), jsonObject.optString("auth_code"));

                                        showMessage(jsonObject.getString("message"), "https://bookstore.example/index.php/data_model/book/add_user_address");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            // After detachment getContext returns null, so a late failure is
                            // ignored rather than toasted.
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(getContext(),R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

        }

    }


    /**
     * On ParseException the initial value of today is kept, so the result falls back to the
     * current time in milliseconds at the moment of the call.
     */
    public long parseDateToMillis(String date_str) {

        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
        try {
            today = formatter.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("Today is  " + today);
        return today.getTime();

    }
    /**
     * The message is shown as a short toast.
     */
    public void showMessage(String message, String action_url) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reading the arguments here, before onCreateView, ensures orderModel is set when bindViews
     * starts the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot set to false because the fragment manager adds
        // the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_order_info_details, container, false);

        ImageView back = view.findViewById(R.id.ibt_toolbar_back);
        TextView cardsHeader = view.findViewById(R.id.title);
        cardsHeader.setText("Order Details");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button delegates to the host activity's normal back handling, which
                // pops this fragment or finishes the activity.
                getActivity().onBackPressed();
            }
        });

        // bindViews must run before the view is returned, because it also starts the network
        // request whose callback writes into these views.
        bindViews(view);
        return view;
    }
}
