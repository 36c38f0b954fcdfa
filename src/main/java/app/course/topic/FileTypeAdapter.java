/*
 * Shows a list of file-type keys as rows, each with a display label and an icon. The adapter keeps
 * the key list, builds one holder per row from a layout, and on binding hands the key to the
 * holder, which picks the label and icon. Tapping a row shows a short toast with the raw key read
 * from the same list at tap time.
 */
package app.course.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class FileTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, and its size is the row count; after changing it the caller must notify
     * the adapter, or counts and tap lookups go stale.
     */
    public ArrayList<String> ListTitle;
    public Context context;

    public FileTypeAdapter(ArrayList<String> ListTitle, Context context) {
        this.ListTitle = ListTitle;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return ListTitle.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false uses the parent's layout params without attaching the row, which
        // RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_list_group, parent, false);

        return new FileTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only FileTypeHolder rows.
        String title = ListTitle.get(position);

        ((FileTypeHolder) holder).setFileType(title);
    }


    /**
     * Non-static so the click listener can read the adapter's ListTitle.
     */
    public class FileTypeHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;


        public FileTypeHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.listTitle);
            icon = (ImageView) itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, so the toast shows the key now at that
                    // row, e.g. "pdf" rather than the label "PDF".
                    Toast.makeText(v.getContext(), ListTitle.get(getAdapterPosition()).toString(), Toast.LENGTH_SHORT).show();
                }
            });


        }

        public void setFileType(@NonNull String title) {

            // Set on every bind so a recycled row never stays hidden.
            this.title.setVisibility(View.VISIBLE);

            // Keys must match these lower-case strings exactly. Any other key is shown as its raw
            // text with no icon.
            switch (title) {
                case "pdf":
                    this.title.setText("PDF");
                    icon.setImageResource(R.mipmap.pdf_);
                    break;

                case "video":
                    this.title.setText("VIDEO");
                    icon.setImageResource(R.mipmap.play_);
                    break;

                case "epub":
                    this.title.setText("EPUB");
                    icon.setImageResource(R.mipmap.epub);
                    break;

                case "ppt":
                    this.title.setText("PPT");
                    icon.setImageResource(R.mipmap.ppt);
                    break;
                case "test":
                    this.title.setText("Test");
                    icon.setImageResource(R.mipmap.letter);
                    break;

                case "doc":
                    this.title.setText("Doc");
                    icon.setImageResource(R.mipmap.letter);
                    break;

                default:
                    this.title.setText(title);
                    // Clearing the image matters for recycled rows, which would otherwise keep an
                    // earlier icon such as the PDF one.
                    icon.setImageDrawable(null);
                    break;



            }

        }
    }
}
