/*
 * Shows report reasons as a single-choice list of radio buttons and tells a FeedPostView which
 * reason's id was picked. The adapter keeps the chosen row index itself: each tap updates it,
 * reports the id and rebinds every row, so only that row stays checked.
 */
package app.feeds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Report_reasons;
import com.LorriZa.main.app.R;

import app.course.item.FeedPostView;
import app.animation.AppUtils;

import java.util.ArrayList;
import common.ApiUtils;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReportReasonViewHolder> {
    public Context context;
    /**
     * -1 means nothing is chosen yet, so no row is checked on the first bind.
     */
    public int lastSelectedPosition = -1;
    public FeedPostView listener;
    public ArrayList<Report_reasons> reasons;

    public ReportReasonAdapter(Context context, ArrayList<Report_reasons> reasons, FeedPostView listener) {
        this.context = context;
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    @Override
    public ReportReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ApiUtils.inflate(parent, R.layout.single_report_abuse_item, parent, false);
        return new ReportReasonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReportReasonViewHolder holder, int position) {
        holder.radioOption.setText(reasons.get(position).getReason());
        // The checked state comes only from lastSelectedPosition, so a recycled view does not keep
        // a stale tick from its former row.
        holder.radioOption.setChecked(lastSelectedPosition == position);
    }

    public class ReportReasonViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioOption;
        public LinearLayout mainLayout;

        public ReportReasonViewHolder(View itemView) {
            super(itemView);
            radioOption = (RadioButton) itemView.findViewById(R.id.radioOption);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLL);

            radioOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the reported id matches the row's
                    // current place in the list.
                    lastSelectedPosition = getAdapterPosition();
                    listener.setReportId(reasons.get(getAdapterPosition()).getId());
                    // The full rebind is what unchecks the previously chosen button; without it,
                    // two rows could show as checked.
                    notifyDataSetChanged();
                }
            });
        }

    }
}
