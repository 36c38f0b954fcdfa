/*
 * Shows a list of totals, one text row each, reading the count and label of each Total.
 */
package app.course.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.SubItemHolder>{
    public Activity activity;
    public ArrayList<Total> totals;

    public SubItemAdapter(Activity activity, ArrayList<Total> totals){
        this.activity=activity;
        this.totals=totals;
    }

    @Override
    public int getItemCount() {
        return totals.size();
    }

    @Override
    public SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.exam_prep_subitem,null);

        return new SubItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SubItemHolder holder, int position) {
        // Joins count and text with a single space, so a count of 12 with the text "Videos" shows
        // "12 Videos".
        holder.textView.setText(String.format("%s %s", totals.get(position).getCount(), totals.get(position).getText()));
    }


    public class SubItemHolder extends RecyclerView.ViewHolder{

        public TextView textView;

        public SubItemHolder(View itemView) {
            super(itemView);

            textView=(TextView)itemView.findViewById(R.id.row1_1TV);

        }
    }
}
