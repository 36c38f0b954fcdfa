/*
 * Displays books in a RecyclerView: each row is inflated from the single_book layout and filled by
 * BookViewHolder.Binditem from the Books entry at the same position in bookData's list. Binditem
 * loads the cover asynchronously through Ion. It sets the title, author and publisher text, and
 * opens BookDetails with the book's id when the tile is tapped. It then picks one of four price
 * displays by comparing course_sp and mrp as strings. The adapter keeps bookData by reference, so
 * the row count follows whatever getList() returns at each call.
 */
package app.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Model.Book_Data;
import com.LorriZa.main.app.Model.Books;
import com.LorriZa.main.app.R;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import pl.droidsonroids.gif.GifImageView;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    /**
     * Used for inflation, Ion loading, string lookups and startActivity in every row.
     */
    public Context context;
    public Book_Data bookData;
    public String label;
    public String tag;

    public BookAdapter(Context context, Book_Data bookData, String label,String tag) {
        this.context = context;
        this.bookData = bookData;
        this.label = label;
        this.tag=tag;
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so getList() must not return null, and the owner must
        // notify the adapter after the list changes.
        return bookData.getList().size();
    }

    @Override
    public BookAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the inflater does not apply the root's layout params from
        // single_book.
        View view = LayoutInflater.from(context).inflate(R.layout.single_book, null);
        BookAdapter.BookViewHolder myViewHolder = new BookAdapter.BookViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(BookAdapter.BookViewHolder holder, int position) {
        // The position indexes getList() directly and stays in range only while the list has not
        // shrunk since getItemCount was reported.
        holder.Binditem(bookData.getList().get(position));
    }

    /**
     * Looks up the row's views once per inflated item, so each rebind only sets content.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        public GifImageView liveImage;
        public ImageView videoImage;
        public TextView title, description, subDescription, validity, mrp, price,author;
        public RelativeLayout tileLayout, playerLayout;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.liveImage = (GifImageView) itemView.findViewById(R.id.liveIV);
            this.videoImage = (ImageView) itemView.findViewById(R.id.videoImage);
            this.title = (TextView) itemView.findViewById(R.id.titleTV);
            this.description = (TextView) itemView.findViewById(R.id.descriptionTV);
            this.subDescription = (TextView) itemView.findViewById(R.id.description_TV);
            this.validity = (TextView) itemView.findViewById(R.id.validityTextTV);
            this.mrp = (TextView) itemView.findViewById(R.id.mrpCutTV);
            this.price = (TextView) itemView.findViewById(R.id.priceTV);
            this.tileLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_test_tile_RL);
            this.playerLayout = (RelativeLayout) itemView.findViewById(R.id.videoplayerRL);
            this.author = (TextView) itemView.findViewById(R.id.bookWriter);
        }

        public void Binditem(Books book) {
            final String cover = book.getCover_image();
            // Tags the image with this book's cover URL, so the callback can tell whether the row
            // still shows the same book when the load finishes.
            videoImage.setTag(cover);
            Ion.with(context)
                    .load(cover)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // The tile may have been rebound to another book meanwhile.
                            if (videoImage.getTag() != cover) return;
                            // A null bitmap, as on a failed load, shows the placeholder instead of
                            // leaving the previous book's image.
                            if (result != null) videoImage.setImageBitmap(result);
                            else videoImage.setImageResource(R.drawable.landscape_placeholder);
                        }
                    });
            title.setText(book.getTitle());
            author.setText(book.getAuthor_name());
            description.setText(new StringBuilder()
                    .append("Published by : ")
                    .append(book.getPublisher()).toString());


            // Each bind sets a fresh listener that replaces the old one, so a tap opens the book
            // currently bound to the row.
            tileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BookDetails.class);
                    intent.putExtra("book_id", book.getId());
                    context.startActivity(intent);
                }
            });

            // Prices are compared as strings: only course_sp "0" together with mrp "0" counts as
            // free, so "0.00" would not match. Both getters must return non-null values or equals
            // throws.
            if (book.getCourse_sp().equals("0")&&book.getMrp().equals("0")) {
                price.setText(context.getResources().getString(R.string.free));
                mrp.setVisibility(View.GONE);
            } else {

                // When the prices are equal, only the MRP is shown. INVISIBLE keeps the
                // struck-through view's space in the layout, unlike the GONE in the free case.
                if (book.getCourse_sp().equalsIgnoreCase(book.getMrp())) {
                    mrp.setVisibility(View.INVISIBLE);
                    String s=context.getResources().getString(R.string.Rs)+" ";
                    price.setText(s+book.getMrp()+"/-");
                } else {

                    // For a discount, e.g. sp "299" and mrp "499", the price reads "X 299/-" and
                    // the MRP reads "X 499 /-" with the digits struck.
                    if(!book.getCourse_sp().equals("0")) {
                        String s=context.getResources().getString(R.string.Rs)+" ";
                        price.setText(s+book.getCourse_sp()+"/-");
                        mrp.setText(String.format("%s %s %s", context.getResources().getString(R.string.Rs), book.getMrp(), "/-"),
                                TextView.BufferType.SPANNABLE);
                        // The offset 2 holds only while R.string.Rs is one character, followed by
                        // the space from the format. For MRP "499" the text is "X 499 /-" and the
                        // span covers 2..5.
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        Spannable mySpannable = (Spannable) mrp.getText();
                        // Made visible again because a recycled row may have been hidden by an
                        // earlier bind.
                        mrp.setVisibility(View.VISIBLE);
                        // strike through the MRP digits that follow the currency prefix
                        mySpannable.setSpan(strikethroughSpan,2,new String(book.getMrp()).length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        // A course_sp of "0" with a nonzero MRP shows the MRP as the price, with
                        // nothing struck through.
                        mrp.setVisibility(View.INVISIBLE);
                        String s=context.getResources().getString(R.string.Rs)+" ";
                        price.setText(s+book.getMrp()+"/-");
                    }
                }
            }

        }
    }
}
