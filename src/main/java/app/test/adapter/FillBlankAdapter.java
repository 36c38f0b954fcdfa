/*
 * Feeds a RecyclerView one row per element of the list handed to the constructor, each inflated
 * from layout_option_test_view_fib into a holder that keeps the row container and option label. A
 * click listener can be registered through the setter and is kept in a public field, and binding
 * casts each holder to this adapter's own holder type.
 */
package app.test.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.Social;

import java.util.ArrayList;

public class FillBlankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList blanks = new ArrayList();
    public OnFillBlankClickListener mOnItemClickListener;
    public Activity ctx;
    public int position, items;

    public interface OnFillBlankClickListener {
        void onFillBlankClick(View view, int position, Social item, int bgcolor, int circlecolor, boolean isSelect);
    }

    public void setOnFillBlankClickListener(final OnFillBlankClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear once the
     * adapter is notified; a null list makes getItemCount throw.
     */
    public FillBlankAdapter(Activity context, int position, ArrayList items) {
        this.blanks = items;
        this.position = position;
        this.ctx = context;
    }

    public class FillBlankViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutView;
        public EditText answerEdit;

        public TextView optionIconView;

        public ImageView indicatorImage;
        public ImageButton actionButton;


        /**
         * Only viewLL and optionIconTV are looked up, so the other view fields stay null after
         * this constructor.
         */
        public FillBlankViewHolder(View v) {
            super(v);
            layoutView = v.findViewById(R.id.viewLL);
            optionIconView = (TextView) v.findViewById(R.id.optionIconTV);
        }
    }

    @Override
    public int getItemCount() {
        return blanks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // it while RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_option_test_view_fib, parent, false);
        return new FillBlankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FillBlankViewHolder) {
            final FillBlankViewHolder vItem = (FillBlankViewHolder) holder;


        }
    }


}
