/*
 * Shows a vertical list of doubt plans, one row per DoubtPlans entry. Each row's bind nests a
 * PriceInfoAdapter list for that plan's price options and fills in the title and description. It
 * then switches between a subscribed and an unsubscribed layout based on the plan's subscription
 * flag. For a price option marked as subscribed, it works out an expiry date as today plus that
 * option's validity days. The row's button starts DoubtsDetailActivity and passes the plan as an
 * intent extra, so the detail screen gets its data only through that intent.
 */
package app.doubts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Doubts.Activity.DoubtsDetailActivity;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.Doubts.Model.PriceInfo;
import com.LorriZa.main.app.R;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import common.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The adapter keeps the list reference it was given, and getItemCount reads the size on every
 * call, so later changes to that list appear after a notify call.
 */
public class DoubtPlansAdapter extends RecyclerView.Adapter<DoubtPlansAdapter.DoubtPlanViewHolder> {
    public List<DoubtPlans> doubtPlansList;
    public Activity activity;

    public DoubtPlansAdapter(Activity activity, List<DoubtPlans> doubtPlansList) {
        this.activity = activity;
        this.doubtPlansList = doubtPlansList;
    }

    @NonNull
    @Override
    public DoubtPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_doubt_plan, parent, false);
        return new DoubtPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DoubtPlanViewHolder holder, int position) {
        holder.bind(doubtPlansList.get(position));
    }

    @Override
    public int getItemCount() {
        return doubtPlansList.size();
    }

    /**
     * Looks up each row's views once and caches them in fields, so that bind can refill the same
     * views whenever RecyclerView reuses the row for another plan.
     */
    public class DoubtPlanViewHolder extends RecyclerView.ViewHolder {
        public TextView planDescription, planTitle, mrpPrice, subscribeTime, subscribePlan, validity;
        public Button subscribeButton;
        public LinearLayout subscribedLayout,unsubscribedLayout;
        public ImageView planImage;
        public PriceInfoAdapter priceAdapter;
        public RecyclerView priceList;
        public View itemView;

        public DoubtPlanViewHolder(View view) {
            super(view);
            planDescription = view.findViewById(R.id.planDesTV);
            planTitle = view.findViewById(R.id.planTitleTV);
            mrpPrice = view.findViewById(R.id.mrpPriceTV);
            subscribeTime = view.findViewById(R.id.subscibeTimeTV);
            subscribePlan = view.findViewById(R.id.subscribePlanTV);
            validity = view.findViewById(R.id.subscriptionValidityTV);
            subscribeButton = view.findViewById(R.id.subscribeNowBT);
            planImage = view.findViewById(R.id.doubtPlanIMG);
            subscribedLayout = view.findViewById(R.id.alreadysubscribedLL);
            priceList = view.findViewById(R.id.priceRV);
            unsubscribedLayout = view.findViewById(R.id.unsubscribedLL);
            this.itemView = view;

        }

        public void bind(DoubtPlans plan) {
            // The empty list is replaced at once by the plan's own list, so the nested adapter and
            // the loop below work on that same list object; a null from getPriceInfo makes the
            // loop throw.
            List<PriceInfo> priceInfo = new ArrayList<>();
            priceInfo = plan.getPriceInfo();

            // A new layout manager and PriceInfoAdapter are created on every bind, so a reused row
            // shows only the current plan's prices.
            priceList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            priceAdapter = new PriceInfoAdapter(activity, priceInfo);
            priceList.setAdapter(priceAdapter);
            planTitle.setText(plan.getTitle());
            planDescription.setText(plan.getShortDesc());
            // Every option whose isSubscribed equals 1 writes the same two views, so with several
            // flagged options the last one in list order wins; with none flagged, these views are
            // not touched here.
            for (PriceInfo info : priceInfo) {
                if (info.getIsSubscribed() == 1) {
                    subscribeTime.setText(info.getValidityDays() + " Days");
                    // Expiry is today moved forward by the validity days, then formatted as day,
                    // short month name and four-digit year: "30" moves the calendar 30 days ahead,
                    // across month and year ends. A non-numeric value makes parseInt throw
                    // NumberFormatException.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, Integer.parseInt(info.getValidityDays()));
                    String validityDate = dateFormat.format(c.getTime());
                    validity.setText("Valid till " + validityDate);
                }
            }

            // The flag is compared as a string, so only exactly "0" counts as unsubscribed. Any
            // other value shows the subscribed layout and labels the button with the update
            // string, and a null value throws here.
            if (plan.getIsSubscribed().equals("0")) {
                unsubscribedLayout.setVisibility(View.VISIBLE);
                subscribedLayout.setVisibility(View.GONE);
                subscribeButton.setText(R.string.subscribe_now);
                // Clears all four compound drawables on the title. The subscribed branch leaves
                // the title's drawables as they are.
                planTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            } else {
                unsubscribedLayout.setVisibility(View.GONE);
                subscribedLayout.setVisibility(View.VISIBLE);
                subscribeButton.setText(R.string.update);
            }

            ((Builders.IV.F) Ion.with(planImage).
                    error(R.mipmap.default_pic))
                    .load(plan.getImage());
            // The listener is replaced on every bind and captures this bind's plan, so a reused
            // row opens the plan it currently shows.
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plan travels under the key "doubt_plan_data", and the receiving screen
                    // has to read it with that same key.
                    Intent intent = new Intent(activity, DoubtsDetailActivity.class);
                    intent.putExtra("doubt_plan_data", plan);
                    activity.startActivity(intent);
                }
            });
        }


    }
}
