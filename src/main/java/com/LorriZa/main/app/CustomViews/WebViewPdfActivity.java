/*
 * Shows a web page or document in a WebView and lets the user save it as a PDF and open it in
 * another app. onCreate reads the url, html data and title from the launching intent. If the url
 * contains ".pdf" it loads through the Google Docs viewer, otherwise it loads the html data, or
 * the url itself when there is no html. The download button runs startDownloadFlow, which checks
 * the network and, on Android M and later, the storage permissions; onRequestPermissionsResult
 * runs that flow again once permission is granted. downloadPdf either enqueues the file with
 * DownloadManager and polls its progress on a background thread, or passes an existing file to
 * openFile, which opens it through a FileProvider uri.
 */
package com.LorriZa.main.app.CustomViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;

import app.animation.PermissionUtils;
import app.animation.AppUtils;

import java.io.File;
import java.util.ArrayList;

/*
 *  Activity Class Created to open pdf file in External application or Google docs application.
 * */
public class WebViewPdfActivity extends AppCompatActivity {
    /**
     * pdf is both the page to show and the download source, htmlDta is inline html used when pdf
     * has no ".pdf", and pageTitle is both the toolbar text and the saved file name.
     */
    public String pdf, htmlDta, pageTitle;
    /**
     * Shared between the loading dialog from onCreate and the download dialog that downloadPdf
     * assigns later; onPageFinished and the polling thread dismiss whichever dialog the field
     * holds at that moment.
     */
    public ProgressDialog progressDialog;
    public Activity hostActivity;
    public ImageView iv_back, iv_download;
    public TextView tv_title;
    /**
     * Passed to every permission request here; onRequestPermissionsResult matches it with the
     * literal 123, so the two values must stay equal.
     */
    public final int PERMISSION_REQUEST_CODE = 123;
    /**
     * Rebuilt on each startDownloadFlow pass on M and later, and reused when permissions are
     * requested again after a denial.
     */
    public ArrayList<PermissionUtils.PermissionType> permissionsList;
    /**
     * Counts permission results that held a denial and is never reset, so within one activity
     * instance the first denial asks again and the second opens the app settings.
     */
    public int multiplePermissionCounter = 0;
    public String tag = WebViewPdfActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_new_pdf);
        /** Initialize Activity Class */
        hostActivity = WebViewPdfActivity.this;
        AppUtils.setupWindow(WebViewPdfActivity.this);
        /** Get The View Buttons used for Download and back press */
        WebView myWebView = findViewById(R.id.webView);
        iv_back = findViewById(R.id.iv_back);
        iv_download = findViewById(R.id.iv_download);
        tv_title = findViewById(R.id.tv_title);
        /** Progress Dialog */
        progressDialog = ProgressDialog.show(WebViewPdfActivity.this, "", "loading...");
        /** get Pdf Url from Intent Extras and Html Body*/
        pdf = getIntent().getExtras().getString("url");
        htmlDta = getIntent().getExtras().getString("data");
        pageTitle = getIntent().getExtras().getString("title");
        /** Find Toolbar View and Set Navigation Click for finish current Activity */
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // With an empty or missing title the layout's own text stays in tv_title.
        if (!TextUtils.isEmpty(pageTitle)) {
            tv_title.setText(pageTitle);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** Back Button Click Finish Current Activity */
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** Download Button Click Process Download Pdf Process */
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadFlow();
            }
        });
        // let the window draw the system bar backgrounds
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setProgressBarVisibility(true);
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        /** onbodyLoaded Dismiss Progress Dialog */
        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Setting a WebViewClient keeps page navigation inside this WebView; the client's only
        // extra job is to close the loading dialog once the first page finishes.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        /** Load the pdf through the Google Docs viewer, else the html data or the url */
        if (pdf != null && pdf.contains(".pdf")) {
            myWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf, ":/"));
        } else {
            // Inline html is preferred over the url only when the url has no ".pdf" in it.
            if (!TextUtils.isEmpty(htmlDta)) {
                myWebView.loadData(htmlDta, "text/html", "UTF-8");
            } else {
                myWebView.loadUrl(pdf);
            }
        }
    }

    /**
     * @param item menu Item
     * @return true when the home item finished the current activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen, like the back button and the navigation icon.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** On Request Permission result Check Permissions are Allowed or Not */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                boolean is_denied_found = false;
                // The loop stops at the first denied entry, so the counter grows by one per
                // result, however many permissions were denied in it.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        is_denied_found = true;
                        multiplePermissionCounter++;
                        break;
                    }
                }
                if (is_denied_found) {
                    // Worked case: the first denial gives a counter of 1 and asks again; a second
                    // denial gives 2 and opens the system settings for the app.
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(WebViewPdfActivity.this);
                    } else {
                        PermissionUtils.checkAndRequestPermissions(WebViewPdfActivity.this, permissionsList, PERMISSION_REQUEST_CODE);
                    }
                } else {
                    // Reached when nothing was denied, which includes an empty result array, so
                    // the whole flow starts over and now finds the permissions granted.
                    startDownloadFlow();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /* Checks the connection and the storage permissions, then downloads the pdf */
    private void startDownloadFlow() {
        // Without a url there is nothing to download, so the tap does nothing.
        if (pdf == null) {
            return;
        }
        if (AppUtils.isNetworkAvailable(WebViewPdfActivity.this)) {
            final PostFile post_file = new PostFile();
            post_file.setLink(pdf);
            post_file.setFile_type("pdf");
            post_file.setFile_info(pdf.split("/")[pdf.split("/").length - 1]);
            try {
                // Below M storage permissions come from the install, so the download starts at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionsList = new ArrayList<>();
                    permissionsList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
                    permissionsList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
                    // Check Permissions Now
                    boolean is_permission_granted = PermissionUtils.checkAndRequestPermissions(WebViewPdfActivity.this, permissionsList, PERMISSION_REQUEST_CODE);
                    // If the permissions are not granted yet, a request is now pending. The file
                    // is stored under "pdf" until then, and the call to startDownloadFlow from
                    // onRequestPermissionsResult builds and downloads it again.
                    if (!is_permission_granted) {
                        // keep the file until the permissions are granted
                        AppUtils.getPreferences(WebViewPdfActivity.this).put("pdf", post_file);
                    } else {
                        // The file just built is downloaded. A stored file from an earlier denied
                        // round is removed after the download starts so a later tap does not
                        // reuse it.
                        if(AppUtils.getPreferences(WebViewPdfActivity.this).get("pdf")!=null){
                            downloadPdf(WebViewPdfActivity.this, post_file, iv_download, pageTitle);
                            AppUtils.getPreferences(WebViewPdfActivity.this).remove("pdf");
                        }else{
                            downloadPdf(WebViewPdfActivity.this, post_file, iv_download, pageTitle);
                        }
                    }
                } else {
                    downloadPdf(WebViewPdfActivity.this, post_file, iv_download, pageTitle);
                }
            } catch (Exception ex) {
                // Failures during the permission check or download setup are only printed; the
                // user gets no message.
                ex.printStackTrace();
            }
        } else {
            // Offline, only a toast is shown and no file is stored for later.
            Toast.makeText(WebViewPdfActivity.this, getResources().getString(R.string.internet_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /* Download the pdf with a progress dialog, or open it when it is already there */
    @SuppressLint("RestrictedApi")
    public void downloadPdf(final Activity activity,
                            final PostFile post_file,
                            final ImageView view,
                            String pdf_name) {

        // This dialog is not shown here; the download branch replaces it below, and the
        // existing-file branch never shows it.
        progressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        try {
            // Files go to <external storage>/<package name>/Downloaded; mkdirs also creates
            // missing parent folders and its result is not checked.
            File path = new File(Environment.getExternalStorageDirectory().getPath() + "/" + activity.getPackageName() + "/" + "Downloaded");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The name comes from the title, e.g. "Invoice" becomes "Invoice.pdf", and a null
            // title becomes "null.pdf". The same title maps to the same file, so a later tap opens
            // the saved copy instead of downloading again.
            pdf_name = pdf_name + ".pdf";
            final File pdfFile = new File(path + "/" + pdf_name);
            if (!pdfFile.exists()) {

                // The download button is hidden while the file downloads so it cannot start a
                // second one; the cancel button or the end of polling shows it again.
                if (view != null)
                    view.setVisibility(View.GONE);
                final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse(post_file.getLink());
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                // Any wifi or mobile network may be used, roaming included, and the system
                // notification stays after completion.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(pdf_name);
                request.setAllowedOverRoaming(true);
                final File internalPath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + activity.getPackageName() + "/" + "Downloaded");
                if (!internalPath.exists()) {
                    internalPath.mkdirs();
                }
                // DownloadManager writes to pdfFile, where the check above finds it next time.
                request.setDestinationUri(Uri.fromFile(pdfFile));
                request.allowScanningByMediaScanner();
                // The id is kept as a final Long so the cancel button and the polling thread can
                // refer to the same download.
                final Long downloadId = downloadManager.enqueue(request);
                progressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                // The dialog cannot be dismissed by back or outside taps, so only the negative
                // button or the polling thread closes it; progress runs from 0 to 100 percent.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.custom_progress));
                // The negative button shows the download button again and removes the download
                // from DownloadManager, so the polling thread's next query finds no row, reading
                // it throws and the thread ends through its catch.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CCCCCCCCCCCCCCCCCCCCCC", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloadManager != null && downloadId != null) {
                            view.setVisibility(View.VISIBLE);
                            downloadManager.remove(downloadId);
                        }
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            // dialog already gone
                        }
                    }
                });
                try {
                    // If the window can no longer show dialogs, show throws here and the download
                    // still goes on without a visible dialog.
                    progressDialog.show();
                } catch (Exception e) {
                    // activity no longer able to show the dialog
                }
                // Polling runs on its own thread because it loops until the download ends and
                // would block the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            DownloadManager manager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
                            boolean downloading = true;
                            // The loop polls DownloadManager with a new query and cursor each pass
                            // and closes the cursor at the end of each pass. It ends only when the
                            // status reads successful or failed, or when an exception leaves the loop.
                            while (downloading) {
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(downloadId);
                                // Each pass asks DownloadManager for the current row of this one
                                // download by its id.
                                Cursor cursor = manager.query(q);
                                try {
                                cursor.moveToFirst();
                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                }

                                // Multiplying by 100L makes the arithmetic long, so large byte
                                // counts do not overflow before the division; 512 of 2048 bytes
                                // gives 51200 / 2048 = 25. The quotient is a whole number before
                                // it becomes a double, and a total of zero throws
                                // ArithmeticException into the catch below.
                                final double dl_progress = (bytes_downloaded * 100L / bytes_total);

                                // Dialog progress is set on the UI thread because the dialog's
                                // views belong to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress((int) dl_progress);

                                    }
                                });
                                } finally {
                                // The cursor is closed on every pass, even when reading a column
                                // throws.
                                cursor.close();
                                }
                            }

                        } catch ( Throwable th) {
                            // Any failure ends polling here, including a missing row after cancel
                            // or a zero total; the dialog is dismissed and the block below still
                            // runs.
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                // dialog already gone
                            }
                        }
                        try {
                            // After success, failure or cancel, the download button comes back and
                            // the dialog closes on the UI thread. The file is not opened here; the
                            // next tap finds it on disk and opens it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null)
                                        view.setVisibility(View.VISIBLE);
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        // dialog already gone
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e2) {
                                // dialog already gone
                            }
                        }
                    }
                }).start();
            }else {
                try{
                    // Calls from startDownloadFlow set the type "pdf"; any other type is opened as
                    // "doc".
                    String content_type= post_file.getFile_type().equals("pdf")?post_file.getFile_type():"doc";
                    openFile(pdfFile, activity, content_type,false,iv_download);
                }catch (Exception e){
                    // file could not be shown
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Check Possible intent handlers to Open file */
    @SuppressLint("RestrictedApi")
    public void openFile(File file, Activity mActivity, String file_type,boolean is_failed,final ImageView downloadButton) {
        // With no activity there is nothing to start the viewer from, so nothing happens.
        if (mActivity!=null){
            // Types other than "pdf" and "doc" match no case and open nothing.
            switch (file_type) {
                case "pdf":
                    Intent target = new Intent();
                    target.setAction(android.content.Intent.ACTION_VIEW);
                    // The read grant lets the receiving app read the content uri without any
                    // storage permission of its own.
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // getUriForFile needs an authority matching a declared FileProvider whose
                    // paths cover the file; otherwise it throws IllegalArgumentException, which
                    // the caller's catch in downloadPdf swallows.
                    Uri resourceUri = FileProvider.getUriForFile(mActivity, "com.LorriZa.main.app.provider", file);
                    target.setDataAndType(resourceUri, "application/pdf");
                    try {
                        mActivity.startActivity(target);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app handles application/pdf, only a short toast
                        // explains the failure.
                        Toast.makeText(mActivity, "Unable to open the file. No application available", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "doc":
                    // The extension is the text after the last dot, e.g. "report.docx" gives
                    // "docx"; a name with no dot gives the whole name, since lastIndexOf returns
                    // -1.
                    String extension1 = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    MimeTypeMap type = MimeTypeMap.getSingleton();
                    Intent doc = new Intent(Intent.ACTION_VIEW);
                    // For an extension the map does not know, the mime type is null and the intent
                    // carries only the uri.
                    String mimeType1 = type.getMimeTypeFromExtension(extension1);
                    doc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    doc.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri1 = FileProvider.getUriForFile(mActivity, "com.LorriZa.main.app.provider", file);
                    doc.setDataAndType(uri1, mimeType1);
                    try {
                        mActivity.startActivity(doc);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mActivity, "Unable to open the file. No application available", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
