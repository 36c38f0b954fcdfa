/*
 * Lists past orders with cover image, title, author, publisher and order date, and reports a
 * tapped row to the ItemListener given at construction. onBindViewHolder reads each OrderStatus by
 * position, and the static formatDate turns the order's creation time into display text.
 */
package app.ui.cartorders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;

import app.listener.ItemListener;
import com.LorriZa.main.app.Model.OrderStatus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    public Activity activity;
    public ItemListener clickListener;
    public ArrayList<OrderStatus> orders;
    public OrderStatus selectedOrder;

    public OrderAdapter(Activity activity, ArrayList<OrderStatus> orders, ItemListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_order, parent, false);
        return new OrderAdapter.OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull OrderViewHolder holder, final int position) {
        // A landscape placeholder is shown while loading and when loading fails, and Glide caches
        // both original and resized images on disk.
        Glide.with(activity).load(orders.get(position).getCoverImage()).apply(RequestOptions.placeholderOf(R.drawable.landscape_placeholder)
                .error(R.drawable.landscape_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.orderImage);
        // Author and publisher labels are prefixed with fixed English text rather than string
        // resources.
        holder.authorText.setText("By " + orders.get(position).getAuthorName());
        holder.publisherText.setText("Published By:- " + orders.get(position).getPublisher());
        holder.titleText.setText(orders.get(position).getTitle());
        // creationTime must be a numeric string, read as milliseconds since the epoch. For
        // example, "86400000" formats as "02 Jan, 1970 " in a UTC time zone, with the trailing
        // space coming from the pattern. Non-numeric text throws NumberFormatException.
        String date = formatDate(Long.parseLong(orders.get(position).getCreationTime()), "dd MMM, yyyy ");
        holder.orderTimeText.setText("Order on " + date);
        // The click hands the listener the order and the position captured at bind time.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemSelected(orders.get(position), position);
            }
        });
    }

    /**
     * Creates a new SimpleDateFormat on each call, using the device's default locale for month
     * names and its default time zone. The same timestamp can therefore show a different day on
     * devices in different zones.
     */
    public static String formatDate(long currentTimestamp, String format) {
        final Date date = new Date(currentTimestamp);
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Holds the row views, looked up once per inflated single_item_order layout.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView orderImage;
        public TextView titleText, authorText, purchaseText, publisherText, orderTimeText;
        public TextView mrpText, mrpEarlierText;
        public RelativeLayout detailLayout;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            orderImage = (ImageView) itemView.findViewById(R.id.order_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            purchaseText = (TextView) itemView.findViewById(R.id.pucrchase_text_book);
            publisherText = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            orderTimeText = (TextView) itemView.findViewById(R.id.tv_order_time);
            mrpText = (TextView) itemView.findViewById(R.id.tvMrp);
            mrpEarlierText = (TextView) itemView.findViewById(R.id.tvMrpEarlier);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.orderDetail_list);
        }
    }
}
