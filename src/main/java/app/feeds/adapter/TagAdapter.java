/*
 * Shows tag texts in a RecyclerView and routes a tap on a tag to onTagClick with that tag's Tags
 * object.
 */
package app.feeds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.R;


import java.util.ArrayList;
import common.ApiUtils;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    public Context context;

    /**
     * Stored as given; the adapter reads this list for its size and its rows.
     */
    public ArrayList<Tags> ListTitle;

    public TagAdapter(ArrayList<Tags> ListTitle, Context context) {
        this.ListTitle = ListTitle;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ListTitle.size();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_list_item, parent,false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        final Tags data = ListTitle.get(position);
        // The Tags object rides on the view as its tag and the click listener reads it back from
        // there, so a click always gets the tag bound last to that view.
        holder.titleView.setTag(data);
        // Visibility is reset on every bind, so a recycled row is shown even if it was hidden
        // before.
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(data.getText());

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTagClick((Tags) view.getTag());
            }
        });
    }

    /**
     * Receives the clicked tag; a subclass can override it to act on the tap.
     */
    public void onTagClick(Tags tags){

    }

    public void setExpanded(boolean checked) {

    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
         public TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.listItem);
        }
    }
}
