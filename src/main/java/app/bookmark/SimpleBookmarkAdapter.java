/*
 * Shows Bookmark entries in a read-only form: same layout and text binding as the full bookmark
 * list, but the delete icon is hidden and only row taps are handled. A tap is passed on as
 * onBookmarkSelected to the stored activity. That activity is cast to LiveAwsActivity1 at click
 * time, so it must be of that type. The bookmark list is held by reference, and each count, bind
 * and click reads its current contents.
 */
package app.bookmark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.LiveAwsActivity1;
import com.LorriZa.main.app.Model.Bookmark;
import com.LorriZa.main.app.R;

import java.util.List;

public class SimpleBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<Bookmark> bookmarks;
    public int position;

    public SimpleBookmarkAdapter(Activity activity, List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_index_row, parent, false);
        SimpleBookmarkViewHolder holder = new SimpleBookmarkViewHolder(view);
        return holder;
    }

    /**
     * Binds the row at this position by copying the bookmark's time and info strings into the
     * reused text views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ((SimpleBookmarkAdapter.SimpleBookmarkViewHolder) holder).timeText.setText(bookmarks.get(position).getTime());
        ((SimpleBookmarkAdapter.SimpleBookmarkViewHolder) holder).titleText.setText(bookmarks.get(position).getInfo());

    }

    public class SimpleBookmarkViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteIcon;
        public TextView titleText;
        public TextView timeText;

        public SimpleBookmarkViewHolder(View itemView) {
            super(itemView);

            deleteIcon = (ImageView) itemView.findViewById(R.id.del_iv);
            timeText = (TextView) itemView.findViewById(R.id.feed_time_tv);
            titleText = (TextView) itemView.findViewById(R.id.feed_tittle);


            // GONE removes the icon from layout as well as hiding it, so the title and time take
            // its space. No delete listener is set, so this adapter never reports deletions.
            deleteIcon.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // A row with no adapter position, as during removal, is ignored instead of
                    // indexing the list with -1.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((LiveAwsActivity1) activity).onBookmarkSelected(bookmarks.get(pos));
                }
            });

        }
    }
}
