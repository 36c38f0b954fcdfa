/*
 * Lists the files attached to a post that is being written in PostActivity. A file that already
 * has an in-memory bitmap shows it directly. Other files are loaded from their path: videos show a
 * thumbnail and a play icon, and pdf, doc and xls files show their name. Each row's delete button
 * removes the file from the shared list. A file with a non-empty id is first reported to the
 * activity through appendSelectedId. When the last file goes, the activity's four media-type flags
 * are cleared. clearItems empties the list in one step.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.R;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class NewPostMediaAdapter extends RecyclerView.Adapter<NewPostMediaAdapter.MediaViewHolder> {

    public ArrayList<MediaFile> mediaFiles;
    public Activity activity;

    public NewPostMediaAdapter(Activity activity, ArrayList<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return mediaFiles.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_newpost_image, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {
        MediaFile file = mediaFiles.get(position);
        // A null image means no bitmap is held in memory, so a preview has to be loaded from the
        // file's path.
        if(file.getImage() == null) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(file.getFile_type().equals("video")) {
                // Paths that already contain the storage host are loaded as given; other paths
                // have a thumbnail URL built from them, for example "clips/a.mp4" becomes the
                // thumbnail folder URL plus "clips/a.png".
                if(file.getFile().contains("https://s3.ap-south-1.amazonaws.com/")) {
                    Ion.with(activity)
                            .load(file.getFile())
                            .intoImageView(holder.imageView);
                } else {
                    Ion.with(activity)
                            .load("https://s3.ap-south-1.amazonaws.com/example-bucket/video_thumbnails/" + file.getFile().split(".mp4")[0] + ".png")
                            .intoImageView(holder.imageView);
                }
            } else {
                Ion.with(activity)
                        .load(file.getFile())
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // Only images go through a callback, so that a failed load can
                                // show the placeholder; video thumbnails load straight into the
                                // view.
                                if (e == null) {
                                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    holder.imageView.setImageBitmap(result);
                                } else {
                                    holder.imageView.setImageResource(R.mipmap.thumbnail_placeholder);
                                }
                            }
                        });
            }
        } else {
            holder.imageView.setImageBitmap(file.getImage());
        }
        // The holder is kept on the button so the click reads the row's position at click time
        // rather than the bound position, which is stale once earlier rows are removed.
        holder.deleteButton.setTag(holder);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaViewHolder viewHolder = (MediaViewHolder)view.getTag();
                // NO_POSITION comes back while the row is being removed or the data is changing;
                // returning avoids indexing the list with -1.
                if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(!TextUtils.isEmpty(mediaFiles.get(viewHolder.getAdapterPosition()).getId())) {
                    ((PostActivity)activity).appendSelectedId(mediaFiles.get(viewHolder.getAdapterPosition()).getId());
                }
                // Position is read again here and still matches, because the adapter is notified
                // only on the next line, after the list has changed.
                mediaFiles.remove(viewHolder.getAdapterPosition());
                notifyItemRemoved(viewHolder.getAdapterPosition());
                // With the list empty, all four media-type flags on the host are reset together.
                if(mediaFiles.size() == 0) {
                    ((PostActivity)activity).hasImageMedia = false;
                    ((PostActivity)activity).hasVideoMedia = false;
                    ((PostActivity)activity).hasDocumentMedia = false;
                    ((PostActivity)activity).hasYoutubeMedia = false;
                }
            }
        });

        // Visibility is set in both branches because holders are recycled, and a row may earlier
        // have shown a document name or a play icon.
        if(file.getFile_type().equals("pdf") || file.getFile_type().equals("doc") || file.getFile_type().equals("xls")) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(file.getFile_name());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if(file.getFile_type().equals("video")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the shared list in place and redraws every row; no ids are reported to the activity,
     * unlike single deletes.
     */
    public void clearItems() {
        mediaFiles.clear();
        notifyDataSetChanged();
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView deleteButton;
        public ImageView playIcon;
        public TextView nameView;

        public MediaViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.nameTV);
            playIcon = view.findViewById(R.id.playIV);
            imageView = view.findViewById(R.id.imageIV);
            deleteButton = view.findViewById(R.id.deleteIV);
        }
    }
}
