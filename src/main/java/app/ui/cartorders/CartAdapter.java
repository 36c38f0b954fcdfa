/*
 * Shows each cart line as a row with a cover image, struck-through MRP, selling price, quantity,
 * GST and shipping charge, and routes delete and quantity taps back to CartActivity. Rows read
 * from cartItems by position, and the activity passed in must be a CartActivity, since every click
 * casts to it. Quantity changes call CartActivity.bookCart with the new count as a String, and
 * deletions call removeCartItem with the line id. The adapter itself does not change cartItems;
 * refreshItems redraws the rows after the list changes.
 */
package app.ui.cartorders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Cart.Activity.CartActivity;
import com.LorriZa.main.app.Model.CartList;
import com.LorriZa.main.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * Binds cart lines. While binding, it feeds each line's tax, price, quantity, id and shipping
 * charge into CartActivity's static lists, once per line.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    public Context context;
    public ArrayList<CartList> cartItems;
    public Activity activity;
    /**
     * Last quantity computed by a plus or minus tap; it is shared by all rows, not kept per line.
     */
    public int newQuantity = 0;

    /**
     * cartItems is read on every bind and for the item count, so it must not be null.
     */
    public CartAdapter(ArrayList<CartList> cartItems, Context context, Activity activity) {
        this.context = context;
        this.cartItems = cartItems;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull @NotNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull final CartViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each line's values are added once; a row bound again after scrolling or a refresh is
        // already in the lists.
        if (!CartActivity.bookIds.contains(cartItems.get(position).getId())) {
            CartActivity.bookTaxes.add(cartItems.get(position).getTax());
            CartActivity.bookCoursePrices.add(cartItems.get(position).getCourse_sp());
            CartActivity.bookNumbers.add(cartItems.get(position).getNumber());
            CartActivity.bookIds.add(cartItems.get(position).getId());
            CartActivity.bookShipCharges.add(cartItems.get(position).getShipping_charge());
        }
        // A remaining stock of exactly "0" dims the row to 30% opacity, shows the out-of-stock
        // banner and clears CartActivity.canProceed. The else branch resets alpha and banner for
        // recycled rows, but this adapter never sets canProceed back to true.
        if (cartItems.get(position).getRemaining_stock().equalsIgnoreCase("0")) {
            holder.itemsLayout.setAlpha((float) 0.3);
            holder.outOfStockLayout.setVisibility(View.VISIBLE);
            CartActivity.canProceed = false;
        } else {
            holder.itemsLayout.setAlpha(1);
            holder.outOfStockLayout.setVisibility(View.GONE);
        }
        Glide.with(context).load(cartItems.get(position).getCover_image())
                .into(holder.bookImage);
        String normalText = String.format("%s %s %s", context.getResources().getString(R.string.Rs), cartItems.get(position).getMrp(), "/-");
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast on the next
        // line needs; a plain buffer would make that cast throw ClassCastException.
        holder.mainPriceText.setText(normalText, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) holder.mainPriceText.getText();
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        holder.mainPriceText.setVisibility(View.VISIBLE);
        // Strike through the MRP that follows the currency prefix
        spannable.setSpan(strikethroughSpan, 2, (new String(cartItems.get(position).getMrp()).length() + 2), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String priceText = context.getResources().getString(R.string.Rs) + " " + cartItems.get(position).getCourse_sp() + "" + "/-";
        holder.priceText.setText(priceText);
        holder.titleText.setText(cartItems.get(position).getTitle());
        holder.quantityText.setText(cartItems.get(position).getNumber());
        // GST is shown only when gstInclude equals "1", ignoring case, as a plus icon and a label
        // such as "18 % Gst" built from the line's gst value.
        if (cartItems.get(position).getGstInclude().equalsIgnoreCase("1")) {
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.gstText.setVisibility(View.VISIBLE);
            holder.gstText.setText(cartItems.get(position).getGst() + " % Gst");
        } else {
            holder.plusIcon.setVisibility(View.GONE);
            holder.gstText.setVisibility(View.GONE);
        }
        holder.shippingText.setText(context.getResources().getString(R.string.Rs) + " " + cartItems.get(position).getShipping_charge() + "" + "/-");
        // Listeners capture the position passed to this bind, so a click acts on whatever line
        // sits at that index of cartItems when it is tapped.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((CartActivity) activity).removeCartItem(cartItems.get(position).getId());

            }
        });
        // Out-of-stock lines ignore taps. Quantity 3 sends bookCart(id, "2"), while quantity 1
        // yields 0 and sends nothing, so the minus button cannot take a line below one. A
        // non-numeric quantity makes parseInt throw NumberFormatException.
        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!cartItems.get(position).getRemaining_stock().equalsIgnoreCase("0")) {
                    newQuantity = Integer.parseInt(cartItems.get(position).getNumber()) - 1;
                    String s = String.valueOf(newQuantity);
                    if (newQuantity > 0) {

                        ((CartActivity) activity).bookCart(cartItems.get(position).getId(), String.valueOf(newQuantity));
                    }
                }
            }

        });
        // Increment mirrors decrement: quantity 3 sends bookCart(id, "4"), and out-of-stock lines
        // are skipped.
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!cartItems.get(position).getRemaining_stock().equalsIgnoreCase("0")) {
                    newQuantity = Integer.parseInt(cartItems.get(position).getNumber()) + 1;
                    String s = String.valueOf(newQuantity);
                    if (newQuantity > 0) {
                        ((CartActivity) activity).bookCart(cartItems.get(position).getId(), String.valueOf(newQuantity));
                    }
                }
            }
        });

    }


    /**
     * Holds the row's views, looked up once per inflated cart_list_item, so rebinding only sets
     * their contents.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, priceText, quantityText, outOfStockText, mainPriceText;
        public ImageView decrementButton, incrementButton, videoImage, plusIcon;
        public RoundedImageView bookImage;
        public LinearLayout outOfStockLayout, removeLayout, itemsLayout;
        public RelativeLayout deleteLayout, rootLayout;

        public TextView gstText, shippingText;

        public CartViewHolder(@NonNull @NotNull final View itemView) {
            super(itemView);
            bookImage = (RoundedImageView) itemView.findViewById(R.id.iv_book);
            videoImage = (ImageView) itemView.findViewById(R.id.cart_video_Image);
            decrementButton = (ImageView) itemView.findViewById(R.id.quantity_less);
            incrementButton = (ImageView) itemView.findViewById(R.id.quantity_add);
            titleText = (TextView) itemView.findViewById(R.id.cart_title);
            priceText = (TextView) itemView.findViewById(R.id.cart_price);
            mainPriceText = (TextView) itemView.findViewById(R.id.tv_main_price);
            removeLayout = (LinearLayout) itemView.findViewById(R.id.remove_item);
            gstText = (TextView) itemView.findViewById(R.id.tv_gst);
            shippingText = (TextView) itemView.findViewById(R.id.tv_ship_charge);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            plusIcon = (ImageView) itemView.findViewById(R.id.iv_plus);
            quantityText = (TextView) itemView.findViewById(R.id.product_quantitiy);
            outOfStockText = (TextView) itemView.findViewById(R.id.tv_out_stock);
            itemsLayout = (LinearLayout) itemView.findViewById(R.id.ll_items);
            outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.ll_out_of_stock);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.bool_list_view_root_layout);


        }
    }

    /**
     * Redraws the rows from cartItems.
     */
    public void refreshItems() {
        // Rebinding leaves CartActivity's lists unchanged for ids already recorded, so a changed
        // quantity or price for an existing id is not re-added there.
        notifyDataSetChanged();
    }
}
