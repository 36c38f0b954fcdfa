/*
 * RecyclerView adapter for mock test rows that keeps the context and the single Course passed to
 * its constructor. onCreateViewHolder inflates the row layout with that stored context and wraps
 * it in a plain ItemViewHolder.
 */
package app.course.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;

public class MockTestAdapter extends RecyclerView.Adapter<MockTestAdapter.ItemViewHolder>{

    public Context context;
    public Course course;

    public MockTestAdapter(Context context, Course course) {
        this.context = context;
        this.course = course;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the constructor's context rather than the parent's, with no parent view.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.ibt_single_item_buy_mock_test,null));
    }

    @Override
    public void onBindViewHolder(@NonNull MockTestAdapter.ItemViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds only the row's root view; it looks up no child views.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
