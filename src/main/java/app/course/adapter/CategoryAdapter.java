/*
 * Shows the category names of a list of entries, one text row each, and reports taps back to the
 * owning fragment. A tap calls onCategoryClick with the position the row was bound at. For that
 * call the stored fragment is cast to BooksFragment, so it must be one, or the click throws
 * ClassCastException.
 */
package app.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Book_Data;
import com.LorriZa.main.app.Model.Categoryinfo;
import com.LorriZa.main.app.R;

import app.books.BooksFragment;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public Context context;
    public ArrayList<Book_Data> categories;
    public Fragment fragment;

    public CategoryAdapter(Activity activity, ArrayList<Book_Data> categories, Fragment fragment) {
        this.context = activity;
        this.categories = categories;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return categories.size();

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ibt_practice_single_blue_item, null);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder ibtPracticeStudyViewHolder, int i) {
        // The holder gets only the entry's category info, together with its position at bind time.
        ibtPracticeStudyViewHolder.bind(categories.get(i).getCategory_info(), i);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.ibt_single_blue_item_tv);
        }

        public void bind(Categoryinfo category, int postiion) {
            nameView.setText(category.getName());
            // The position is captured at bind time, so if the list changes without a rebind, the
            // tap reports the old position.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BooksFragment) fragment).onCategoryClick(postiion);
                }
            });
        }
    }
}
