/*
 * Binds reward transactions into rows showing their area, the reward and how long ago each was
 * created.
 */
package app.feeds.adapter;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.RewardTransaction;
import com.LorriZa.main.app.R;

import app.animation.AppUtils;

import java.util.ArrayList;
import common.ApiUtils;

/**
 * Declared with the generic ViewHolder type, so onBindViewHolder must cast; onCreateViewHolder
 * only ever returns RewardTransactionViewHolder, so the cast holds.
 */
public class RewardTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<RewardTransaction> transactions;

    public RewardTransactionAdapter(ArrayList<RewardTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ApiUtils.inflate(parent, R.layout.single_row_rewardtransaction_item, parent, false);
        return new RewardTransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardTransactionViewHolder rewardTransactionViewHolder = (RewardTransactionViewHolder) holder;
        rewardTransactionViewHolder.bind(transactions.get(position));
    }

    public class RewardTransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionTV;
        public TextView pointsTV;
        public TextView timeTV;

        public RewardTransactionViewHolder(View itemView) {
            super(itemView);
            descriptionTV = (TextView) itemView.findViewById(R.id.descriptionTV);
            pointsTV = (TextView) itemView.findViewById(R.id.pointsTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
        }

        /**
         * Fills the three text views from one transaction; it reads nothing from other rows or
         * from adapter state.
         */
        public void bind(RewardTransaction data) {
            descriptionTV.setText(data.getArea());
            // creation_time must be decimal epoch milliseconds, or parseLong throws
            // NumberFormatException. The span is matched as exact text: when it reads 0 minutes
            // ago, as it can for a time under a minute old, the row shows Just Now, while a time
            // two hours old shows 2 hours ago.
            CharSequence time = !DateUtils.getRelativeTimeSpanString(Long.parseLong(data.getCreation_time())).equals("0 minutes ago") ? DateUtils.getRelativeTimeSpanString(Long.parseLong(data.getCreation_time())) : "Just Now";
             timeTV.setText(time);
            pointsTV.setText(data.getReward());
        }
    }
}
