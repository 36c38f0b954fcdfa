/*
 * Shows Bookmark entries in a RecyclerView and sends taps on a row or on its delete icon to the
 * hosting activity. Each row uses the bookmark_index_row layout and shows the bookmark's time and
 * info text. The click handlers cast the stored activity to LiveAwsActivity1, so any other
 * activity type throws ClassCastException on the first tap. The list is kept by reference and read
 * on every count, bind and click, so changes to it must be followed by a notify call on the
 * adapter.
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

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<Bookmark> bookmarks;
    public int position;

    public BookmarkAdapter(Activity activity, List<Bookmark> bookmarks) {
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
        BookmarkAdapter.BookmarkViewHolder holder = new BookmarkAdapter.BookmarkViewHolder(view);
        return holder;
    }

    /**
     * Only the two text views need filling here. The delete icon and row listeners were set once
     * in the holder and find their bookmark when clicked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ((BookmarkAdapter.BookmarkViewHolder) holder).timeText.setText(bookmarks.get(position).getTime());
        ((BookmarkAdapter.BookmarkViewHolder) holder).titleText.setText(bookmarks.get(position).getInfo());

    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteIcon;
        public TextView titleText;
        public TextView timeText;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            deleteIcon = (ImageView) itemView.findViewById(R.id.del_iv);
            timeText = (TextView) itemView.findViewById(R.id.feed_time_tv);
            titleText = (TextView) itemView.findViewById(R.id.feed_tittle);


            // Each listener looks up its bookmark at click time through getAdapterPosition rather
            // than capturing a position. A recycled holder therefore reports the row it currently
            // shows.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) while a pending update leaves
                    // the row without a place, for example just after it is removed. Without this
                    // return, bookmarks.get(-1) would throw.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((LiveAwsActivity1) activity).onBookmarkDeleted(bookmarks.get(pos));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((LiveAwsActivity1) activity).onBookmarkSelected(bookmarks.get(pos));
                }
            });

        }
    }
}
