/*
 * Shows each category's name as a tappable label and reports the tapped position to the fragment
 * given in the constructor. That fragment must be a PracticeChildFragment, since the click casts
 * it.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.course.purchase.PracticeChildFragment;

import com.LorriZa.main.app.Model.Categoryinfo;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class PracticeCategoryAdapter extends RecyclerView.Adapter<PracticeCategoryAdapter.PracticeCategoryViewHolder> {

    public Context context;
    public ArrayList<Course_Data> categories;
    public Fragment fragment;

    public PracticeCategoryAdapter(Activity activity, ArrayList<Course_Data> categories,Fragment practiceChildFragment) {
        this.context = activity;
        this.categories = categories;
        this.fragment = practiceChildFragment;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public PracticeCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ibt_practice_single_blue_item, null);
        return new PracticeCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeCategoryViewHolder holder, int position) {
        // Only the Categoryinfo of each Course_Data is bound, and getCategory_info must be
        // non-null.
        holder.bind(categories.get(position).getCategory_info(), position);
    }

    public class PracticeCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public PracticeCategoryViewHolder(View itemView) {
            super(itemView);
            // The label itself is the tap target; the row root gets no listener.
            nameText = (TextView) itemView.findViewById(R.id.ibt_single_blue_item_tv);
        }

        /**
         * pos is the position at bind time, captured by the listener, so if items move without a
         * rebind the callback gets the old index.
         */
        public void bind(final Categoryinfo info, final int pos) {
            nameText.setText(info.getName());
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PracticeChildFragment) fragment).onCourseClicked(pos);
                }
            });
        }
    }
}
