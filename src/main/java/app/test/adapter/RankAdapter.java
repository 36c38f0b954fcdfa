/*
 * Shows a ranked list of TopTenList entries in a RecyclerView, one item_rank row per entry, and
 * the list order alone decides the rank shown. onCreateViewHolder inflates a row, and
 * RankViewHolder looks up its child views once. onBindViewHolder then fills in the name and a
 * one-based rank label. It styles the first three positions apart from the rest and shows either a
 * photo loaded by Glide or a generated initials drawable.
 */
package app.test.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppUtils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.TopTenList;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {

    /**
     * The constructor replaces this starting empty list with the caller's list, and index 0 of
     * that list is shown as first place.
     */
    public List<TopTenList> rankList = new ArrayList<>();
    public Context context;

    public RankAdapter(Context context, List<TopTenList> rankList) {
        this.context = context;
        this.rankList = rankList;
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the row count follows the list's current size.
        return rankList.size();
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // The row is inflated with attachToRoot false because RecyclerView attaches the returned
        // view itself.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rank, viewGroup, false);
        return new RankViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {

        // Rows are recycled, so a null name is written as an empty string; otherwise the previous
        // entry's name would stay visible.
        if (rankList.get(position).getName() != null) {
            holder.nameView.setText(rankList.get(position).getName());
        } else {
            holder.nameView.setText("");
        }

        // The rank comes from the adapter position rather than the model: position 0 gives "Rank :
        // 1" and position 3 gives "Rank : 4".
        holder.rankView.setText(new StringBuilder("Rank : ").append(String.valueOf(position + 1)).toString());

        // Every branch sets both the background and the icon visibility, so a recycled row that
        // was first place does not keep its highlight when bound at a later position.
        if (position == 0)
        {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.background_rank_one));
            holder.successIcon.setVisibility(View.VISIBLE);

        }
        else if(position == 1)
        {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.background_rank_two));
            holder.successIcon.setVisibility(View.VISIBLE);

        }
        else if(position == 2)
        {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.background_rank_three));
            holder.successIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.rankLayout.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            holder.successIcon.setVisibility(View.GONE);

        }

        // TextUtils.isEmpty treats null and "" alike, so both send the entry down the initials
        // path.
        if (!TextUtils.isEmpty(rankList.get(position).getProfilePicture())) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.initialsView.setVisibility(View.GONE);
            // The initials view is hidden before the image starts loading, so only the photo slot
            // is showing while Glide fills it.
            Glide.with(context).load(rankList.get(position).getProfilePicture()).into(holder.avatar);
        } else {
            TextDrawable avatarBuilder;

            // The drawable is built from the entry's name and user id.
            avatarBuilder = AppUtils.createAvatar(rankList.get(position).getName(), context, rankList.get(position).getUserId());


            // If no drawable could be made, the row falls back to the bundled default picture in
            // the photo view.
            if (avatarBuilder != null) {
                holder.avatar.setVisibility(View.GONE);
                holder.initialsView.setVisibility(View.VISIBLE);
                holder.initialsView.setImageDrawable(avatarBuilder);
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.initialsView.setVisibility(View.GONE);
                holder.avatar.setImageResource(R.mipmap.default_pic);
            }
        }
    }

    /**
     * Holds the row's child views so that binding does not repeat the findViewById lookups.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, rankView;
        public CircleImageView avatar;
        public ImageView successIcon, initialsView;
        public LinearLayout rankLayout;

        public RankViewHolder(@NonNull View view) {
            super(view);

            avatar = (CircleImageView) view.findViewById(R.id.imgthumb);
            nameView = (TextView) view.findViewById(R.id.textname);
            rankView = (TextView) view.findViewById(R.id.textrank);
            initialsView = (ImageView) view.findViewById(R.id.imageIVText);
            rankLayout = view.findViewById(R.id.rankLL);
            successIcon = view.findViewById(R.id.imgSuccess);
        }
    }
}
