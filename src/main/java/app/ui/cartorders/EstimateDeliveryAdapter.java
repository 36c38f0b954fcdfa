/*
 * Adapter for estimate-delivery rows, each holding a product image and an estimated date from
 * estimate_delievery_item. getItemCount returns 0 and onBindViewHolder sets nothing, so a
 * RecyclerView using it shows no rows.
 */
package app.ui.cartorders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;

public class EstimateDeliveryAdapter extends RecyclerView.Adapter<EstimateDeliveryAdapter.EstimateViewHolder> {
    @Override
    public int getItemCount() {
        return 0;
    }

    @NonNull
    @Override
    public EstimateDeliveryAdapter.EstimateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, because RecyclerView attaches them
        // itself.
        final View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.estimate_delievery_item, parent, false);
        return new EstimateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstimateDeliveryAdapter.EstimateViewHolder holder, int position) {
    }

    /**
     * Finds the product image and date views once per inflated row, for onBindViewHolder to fill.
     */
    public class EstimateViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView dateText;
        public EstimateViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage=(ImageView) itemView.findViewById(R.id.cart_product_item);
            dateText=itemView.findViewById(R.id.estimate_date);
        }
    }
}
