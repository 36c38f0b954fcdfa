/*
 * Shows one plan's price options, one row each, with the validity in days, the MRP struck through
 * and the offer price. DoubtPlansAdapter creates a new instance inside every plan row it binds, so
 * each list holds only one plan's options.
 */
package app.doubts.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Doubts.Model.PriceInfo;
import com.LorriZa.main.app.R;

import common.ApiUtils;

import java.util.List;

public class PriceInfoAdapter extends RecyclerView.Adapter<PriceInfoAdapter.PriceInfoViewHolder> {
    /**
     * This is the same list object as the plan's price info in DoubtPlansAdapter.bind, not a
     * separate list.
     */
    public List<PriceInfo> priceList;
    public Activity activity;

    public PriceInfoAdapter(Activity activity, List<PriceInfo> priceList) {
        this.activity = activity;
        this.priceList = priceList;
    }

    @NonNull
    @Override
    public PriceInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_doubts_price, parent, false);
        return new PriceInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceInfoViewHolder holder, int position) {
        holder.bind(priceList.get(position));
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    public class PriceInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView validityText, mrpText, offerText;
        public View itemView;

        public PriceInfoViewHolder(View view) {
            super(view);
            validityText = view.findViewById(R.id.timeTV);
            mrpText = view.findViewById(R.id.mrpPriceTV);
            offerText = view.findViewById(R.id.offerPriceTV);

            this.itemView = view;
        }

        public void bind(PriceInfo info) {
            // For example, a validity of "30" is shown as "30 Days".
            validityText.setText(info.getValidityDays() + " Days");
            // The format joins the rs string resource, the MRP and an empty string with single
            // spaces, so an MRP of 499 becomes that label, a space, 499 and a trailing space.
            mrpText.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), info.getMrp(), ""), TextView.BufferType.SPANNABLE);
            // The strike flag is ORed into the existing paint flags, so other flags stay set.
            // Every row sets it, so a reused holder never shows an MRP without the strike.
            mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // Striking through text

            // Built the same way as the MRP text, but the offer price is not struck through.
            offerText.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), info.getOfferPrice(), ""), TextView.BufferType.SPANNABLE);
        }
    }
}
