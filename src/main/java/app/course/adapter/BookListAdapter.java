/*
 * Shows one row per category entry, each with a title, a "view all" link and a nested horizontal
 * list of that category's books. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * passes the entry at that position to the holder's bind. bind fills the row and builds a new
 * BookAdapter for the inner list each time the row is bound. All rows share the caller's listener,
 * which gets the category id, parent id and entry when "view all" is tapped.
 */
package app.course.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Book_Data;
import com.LorriZa.main.app.R;

import app.video.study.GridSpacingDecoration;
import app.ui.bookcallbacks.BookSelectListener;

import java.util.ArrayList;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookListViewHolder> {

    public Context context;
    public BookSelectListener listener;
    public String source;
    public ArrayList<Book_Data> books;
   public String categoryType;

    public BookListAdapter(Context context, ArrayList<Book_Data> books, String categoryType, String source, BookSelectListener listener) {
        this.context = context;
        this.books = books;
        this.listener = listener;
       this.categoryType=categoryType;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so any change to that list needs the matching
        // notify calls.
        return books.size();
    }

    @Override
    public BookListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_mult_booklist, null);
        return new BookListAdapter.BookListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookListViewHolder bookListViewHolder, int i) {
        bookListViewHolder.bind(books.get(i));
    }

    public class BookListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemsContainer;
        public RelativeLayout emptyContainer;
        public TextView titleView, viewAllView;
        public RecyclerView itemsList;

        public BookListViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.practiceNameTV);
            this.viewAllView = itemView.findViewById(R.id.viewAllTV);
            this.itemsList = itemView.findViewById(R.id.ibt_practice_single_RV);
            this.itemsContainer = itemView.findViewById(R.id.ibt_single_item_LL);
            this.emptyContainer = itemView.findViewById(R.id.ibt_single_item_RL);
        }

        /**
         * Converts density-independent pixels to whole pixels for the current screen; for example,
         * 2 dp at density 2.625 gives 5.25, which rounds to 5.
         */
        public int dpToPx(Context context, int dp) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        }

        public void bind(Book_Data book) {
            // A null entry returns before any view is touched, so the row keeps whatever an
            // earlier bind left in it.
            if (book == null)
                return;
            // An entry with a null or empty book list hides both containers, and a non-empty one
            // shows them again. This matters because holders are reused between entries.
            if (book.getList() == null || book.getList().size() <= 0) {
                itemsContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                itemsContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.VISIBLE);
                titleView.setText(book.getCategory_info().getName());

                BookAdapter adapter = new BookAdapter(context, book,categoryType,book.getCategory_info().getId());
                itemsList.setLayoutManager( new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
                // The holder is reused across binds, and each addItemDecoration call adds another
                // decoration, so the count check keeps one spacing decoration per inner list.
                if (itemsList.getItemDecorationCount() == 0)
                    itemsList.addItemDecoration(new GridSpacingDecoration(3, dpToPx(context, 2), true));
                itemsList.setHasFixedSize(true);
                itemsList.setAdapter(adapter);
                // The listener is replaced on each bind so that it refers to the entry currently
                // shown.
                viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBookSelected(book.getCategory_info().getId(),book.getCategory_info().getParent_id(), book);
                    }
                });
            }
        }
    }
}
