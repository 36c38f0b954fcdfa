/*
 * Shows a list of course PDFs and lets the user open or save each one. onBindViewHolder hands each
 * FileMeta to PdfViewHolder.bind, which fills the texts and loads the thumbnail with Ion. It also
 * hides the download button for locked rows and wires two taps: the card starts WebViewPdfActivity
 * with the file URL and title, and the download button passes the URL and a derived file name to
 * downloadPdf. downloadPdf runs a DownloadTask, which writes the file under Download/Learning-Docs
 * on external storage in the background and reports the outcome with a toast on the main thread.
 * The lock rule reads the shared AppConstants.currentUserName on every bind and tap.
 */
package app.course.adapter2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileDownloader;
import app.ui.AppConstants;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
import com.LorriZa.main.app.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Lists course PDFs. Tapping a row opens it in WebViewPdfActivity, and the download button saves it
 * under external storage.
 */
public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfViewHolder> {

    /**
     * Used as the Context for views, toasts and Ion, and as the target of permission requests and
     * startActivity.
     */
    public Activity activity;
    /**
     * The adapter keeps this list reference and reads the count and rows straight from it, so
     * changes to the list show only after the owner notifies the adapter.
     */
    public List<FileMeta> itemList;
    public SinglestudyModel courseModel;
    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it back to tell this request apart.
     */
    public static final int REQUEST = 112;
    public final String viewerUrlPrefix = "https://docs.google.com/viewer?url=";


    /**
     * Asks for write access only when it is not yet granted and Android does not want a rationale
     * shown first. After a denial, the download tap asks again.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);
            }
        }
    }


    public PdfListAdapter(Activity act, List<FileMeta> thItemList, SinglestudyModel courseModel) {
        this.activity = act;
        this.itemList = thItemList;
        this.courseModel = courseModel;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf, parent, false);
        return new PdfViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        holder.bind(itemList.get(position),position);
    }



    /**
     * Holds one row's views. bind must run on each reuse because listeners, visibility and the
     * thumbnail tag all carry over from the row shown before.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView logoView,downloadButton,lockIcon;
        public TextView titleView, descriptionView;
        public CardView cardView;

        public PdfViewHolder(View view) {
            super(view);
            titleView =  view.findViewById(R.id.titleTV);
            descriptionView =  view.findViewById(R.id.discTV);
            logoView = view.findViewById(R.id.logoIV);
            lockIcon = view.findViewById(R.id.pdf_lock_con);
            cardView = view.findViewById(R.id.rootLayout);
            downloadButton = view.findViewById(R.id.ibt_download);
            itemView = view;
        }

        public void bind(final FileMeta fileMeta, int position) {
            titleView.setText(fileMeta.getTitle());
            descriptionView.setText(fileMeta.getDescription());

            // Runs on every bind; once access is granted it returns right after the check.
            requestStoragePermission(); //request for download permission

            //downloading pdf
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request does not wait for the user's answer, so the toast and download
                    // below start in the same tap either way.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);
                    }
                    Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
                    // The file name is the title followed by the id in brackets: title "Algebra"
                    // and id "7" give "Algebra (7).pdf". Two files with the same title but
                    // different ids therefore get different names.
                    downloadPdf(fileMeta.getFile_url(),fileMeta.getTitle()+" ("+fileMeta.getId()+").pdf");
                }
            });

            // A row is locked only when currentUserName is "1" and the file's is_locked is "1":
            // the lock icon shows and download is hidden. Every other case sets both back, which
            // matters because a recycled row may still show the previous file's state.
            if(AppConstants.currentUserName.equals("1")){
                if(fileMeta.getIs_locked().equals("1")){
                    lockIcon.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                }else {
                    lockIcon.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }else {
                 lockIcon.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);

            }



            // A null or empty thumbnail URL takes the else branch and shows the placeholder.
            if (fileMeta.getThumbnail_url() != null && !TextUtils.isEmpty(fileMeta.getThumbnail_url())) {
                final String thumbUrl = fileMeta.getThumbnail_url();
                // The tag records which URL this ImageView is waiting for. A recycled row gets a
                // new tag, so a late result for the old URL fails the check in the callback and is
                // dropped.
                logoView.setTag(thumbUrl);
                logoView.setImageResource(R.mipmap.thumbnail_placeholder);
                Ion.with(activity)
                        .load(Uri.parse(thumbUrl).toString())
                        .withBitmap()
                        .error(R.mipmap.thumbnail_placeholder)
                        .placeholder(R.mipmap.thumbnail_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                if (!thumbUrl.equals(logoView.getTag())) {
                                    return;
                                }
                                // result is null when the load failed, so the placeholder is put
                                // back.
                                if (result != null) {
                                    logoView.setImageBitmap(result);
                                } else {
                                    logoView.setImageResource(R.mipmap.thumbnail_placeholder);
                                }
                            }
                        });

            } else {
                // Clearing the tag makes any load still pending for this view fail the equals
                // check, so it cannot overwrite the placeholder.
                logoView.setTag(null);
                logoView.setImageResource(R.mipmap.thumbnail_placeholder);
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iPdf = null;

                    // Same lock rule as the row's icon: a locked file only shows a toast, and no
                    // activity starts.
                    if (AppConstants.currentUserName.equals("1")) {
                        if (fileMeta.getIs_locked().equals("1")) {
                            Toast.makeText(activity, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            iPdf =  new Intent(activity, WebViewPdfActivity.class);
                        }
                    } else {
                        iPdf = new Intent(activity, WebViewPdfActivity.class);
                    }
                    // The viewer receives the raw file URL and the title as the extras "url" and
                    // "title".
                    iPdf.putExtra("url", fileMeta.getFile_url());
                    iPdf.putExtra("title", fileMeta.getTitle());
                    activity.startActivity(iPdf);
                }
            });
        }
    }


    public void downloadPdf(String downloadpdfUrl, String downloadpdfUrl_string) {
        // execute returns at once; the file is written on a background thread and the result comes
        // back through onPostExecute.
        new DownloadTask().execute(downloadpdfUrl, downloadpdfUrl_string);
        String urlMessage = "downloadpdfUrl--: " + downloadpdfUrl;
        String fileNameMessage = "downloadpdfUrl--------: " + downloadpdfUrl_string;

    }


    /**
     * Takes two strings: the source URL and the file name to save under.
     */
    public class DownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute. It stays false on every early
         * return, so those paths report failure.
         */
        private boolean saved;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        private void showMessage(String message) {
            // Builds a dialog that can be closed only with its OK button.
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public Void doInBackground(String... strings) {

            String baseUrl = strings[0];
            String filename = strings[1];

            String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
            File file = new File(path, "Download/Learning-Docs");
            // mkdir creates only the last folder, so Download must already exist. When
            // Learning-Docs already exists, mkdir returns false and the code goes on.
            file.mkdir();
            File outputFile = new File(file, filename);

            try {
                // The name comes from the file's title, so a title with path parts could point
                // outside the folder. Comparing canonical paths rejects that: "../a (7).pdf"
                // resolves to Download/a (7).pdf, which lacks the Learning-Docs/ prefix, so
                // nothing is written.
                if (!outputFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                // A failure here is only logged; the download still runs, and the size check below
                // decides the outcome.
                outputFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            FileDownloader.downloadFile(baseUrl, outputFile);
            // Success means the file exists and is not empty. A zero-byte file left by
            // createNewFile after a failed download therefore counts as failure.
            saved = outputFile.exists() && outputFile.length() > 0;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (saved) {
                Toast.makeText(activity, "Document Download successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Document download failed", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
