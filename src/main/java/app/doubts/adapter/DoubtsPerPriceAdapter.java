/*
 * Lists per-price doubt options as radio rows that allow a single choice. The choice is held in
 * the adapter's sSelected index instead of a RadioGroup. Tapping a row stores its position and
 * rebinds every row so that only that row is checked. It then passes the chosen DoubtsPerPrice to
 * the host DoubtsDetailActivity through applyDoubtPrice.
 */
package app.doubts.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Doubts.Activity.DoubtsDetailActivity;
import com.LorriZa.main.app.Doubts.Model.DoubtsPerPrice;
import com.LorriZa.main.app.R;

import common.ApiUtils;

import java.util.List;

public class DoubtsPerPriceAdapter extends RecyclerView.Adapter<DoubtsPerPriceAdapter.PerPriceViewHolder> {

    public List<DoubtsPerPrice> priceList;
     public Activity activity;
    /**
     * -1 means no row is chosen, so no radio is checked until the user taps one.
     */
    public int sSelected = -1;

    public DoubtsPerPriceAdapter(Activity activity, List<DoubtsPerPrice> priceList) {
        this.activity = activity;
        this.priceList = priceList;

    }

    @NonNull
    @Override
    public PerPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_day_per_price, parent, false);
        return new PerPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerPriceViewHolder holder, int position) {
        holder.bind(priceList.get(position));
        // The checked state is set again on every bind from sSelected, because a reused holder
        // would otherwise keep the tick of the position it showed before.
        holder.daysRadio.setChecked(sSelected == position);

    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    public class PerPriceViewHolder extends RecyclerView.ViewHolder {
        public TextView priceText;
        public RadioButton daysRadio;
        public View itemView;

        public PerPriceViewHolder(View view) {
            super(view);
            priceText = view.findViewById(R.id.priceTV);
            daysRadio = view.findViewById(R.id.daysRB);
            this.itemView = view;
        }

        public void bind(DoubtsPerPrice price) {
             // For example, a price of 49 is shown as "Rs 49".
             priceText.setText(new StringBuilder("Rs ").append(price.getPrice()).toString());
             daysRadio.setText(price.getNoOfDoubts() + "  doubt/day");
             daysRadio.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // getAdapterPosition gives the row's current position at click time, and
                     // notifyDataSetChanged then rebinds all rows so the earlier pick is unticked.
                     // The cast that follows needs the adapter's activity to be a
                     // DoubtsDetailActivity, otherwise it throws ClassCastException.
                     sSelected = getAdapterPosition();
                     notifyDataSetChanged();
                     ((DoubtsDetailActivity) activity).applyDoubtPrice(price);

                 }
             });
        }
    }
}
