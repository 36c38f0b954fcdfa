/*
 * Uploads a list of media files to Amazon S3 on a background thread and hands the results back to
 * an UploadCallback. onPreExecute creates the result list and shows a non-cancelable loading
 * dialog and the optional progress bar. doInBackground builds a client from a Cognito credentials
 * provider, derives an object key from each file's type, then reads the file bytes or compresses
 * the bitmap. It uploads each object as public-read and adds one result per input file.
 * onProgressUpdate turns byte counts into a percentage, and onPostExecute dismisses the UI and
 * either calls the listener or shows an error toast. The fields results, objectKey and totalSize
 * carry state between these steps.
 */
package app.animation.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.ServerSetting;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;

import app.course.item.LoadingDialog;
import app.animation.AppPreferences;
import app.animation.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The input is the list of files to upload. Progress is published as pairs of (total bytes, bytes
 * sent), and the output is the list of uploaded files.
 */
public class S3Uploader extends AsyncTask<ArrayList<MediaFile>, Integer, ArrayList<MediaFile>> {

    public static final String TAG = "s3ImageUploading";
    public UploadCallback listener;
    public Context context;
    public LoadingDialog loadingDialog;
    /**
     * May be null; every use checks it first.
     */
    public ProgressBar progressBar;
    /**
     * The default target bucket. Besides where files go, it decides the key suffix, how image
     * bytes are read and what type and name each result gets.
     */
    public String bucket;

    /**
     * Created in onPreExecute, so the task must be started with execute rather than by calling
     * doInBackground directly.
     */
    public ArrayList<MediaFile> results;
    /**
     * Holds the last key uploaded. For a video, the thumbnail key overwrites the video key.
     */
    public String objectKey;
    /**
     * Size of the object currently uploading, read by the progress listener as the total.
     */
    public Long totalSize;
    // Initialize the Amazon Cognito credentials provider
    public CognitoCachingCredentialsProvider credentialsProvider=null;

    public S3Uploader(String bucket, Context context, UploadCallback listener, ProgressBar progressBar) {
        this.bucket = bucket;
        this.listener = listener;
        this.progressBar=progressBar;
        this.context=context;
        loadingDialog = new LoadingDialog(this.context);
        // The dialog cannot be dismissed by the user. It is dismissed only in onPostExecute.
        loadingDialog.setCancelable(false);
        // Initialize the Amazon Cognito credentials provider
        credentialsProvider = new CognitoCachingCredentialsProvider(
                context ,
                "ap-south-1:YOUR_IDENTITY_POOL_ID" , // Identity Pool ID
                Regions.AP_SOUTH_1
        );
    }


    @Override
    public ArrayList<MediaFile> doInBackground(ArrayList<MediaFile>... params) {
        try {
            String image_url ="";
            // The client is built from Cognito credentials and pointed at the regional endpoint
            // (or at the server ServerSetting names).
            AmazonS3Client s3 = ServerSetting.s3Client(credentialsProvider, "https://s3.ap-south-1.amazonaws.com/");

            // An empty list skips the loop and returns an empty result, which onPostExecute treats
            // as a failure.
            if (params[0].size() > 0) {
                for (MediaFile mediaFile : params[0]) {
                    // Videos are uploaded twice: the video itself and its thumbnail
                    int itemSize= 1;
                    if(mediaFile.getFile_type().equals("video")) {
                        itemSize= 2;
                    }

                    // For a video, pass 0 uploads the file itself and pass 1 uploads the thumbnail
                    // bitmap.
                    for (int i = 0; i < itemSize; i++) {
                        String uploadBucket = bucket;

                        if (mediaFile.getFile_type().equals("video")&&i==0) {
                            // The name is written back onto the input MediaFile. For example, user
                            // 42 at time 1234 gives 42sample_1234, then key 42sample_1234.mp4 on
                            // pass 0 and 42sample_1234.png on pass 1.
                            mediaFile.setFile_name(AppPreferences.getInstance().getUser().getId() + "sample_" + Calendar.getInstance().getTimeInMillis());
                            objectKey = mediaFile.getFile_name()+".mp4";

                        } else if (mediaFile.getFile_type().equals("video")&&i==1) {
                            objectKey = mediaFile.getFile_name()+".png";
                            // Only this thumbnail upload goes to the thumbnail bucket.
                            uploadBucket="lorriza/video_thumbnails";

                        } else if(mediaFile.getFile_type().equals("image")&&bucket.equals("lorriza/feedback_images")){

                            // Feedback-bucket images keep their original file bytes under a .png
                            // key. Other images are re-encoded from the bitmap and get .jpg.
                            objectKey = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + "_image.png";
                        }else if(mediaFile.getFile_type().equals("image")){

                            objectKey = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + "_image.jpg";

                        } else if(mediaFile.getFile_type().equals("pdf")){

                            objectKey = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + "_pdf.pdf";
                        }else if(mediaFile.getFile_type().equals("doc")){

                            objectKey = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + "_doc.docx";

                        }else if(mediaFile.getFile_type().equals("xls")){

                            objectKey = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + "_xls.xlsx";

                        }


                        // Convert the file or the bitmap to a byte array
                        byte[] imageData = null;
                        // Documents, feedback images and the video itself are sent as raw file
                        // bytes. Every other case, including the thumbnail pass and ordinary
                        // images, compresses getImage() as JPEG at quality 100, so those files
                        // need a non-null bitmap.
                        if(mediaFile.getFile_type().equals("pdf")||mediaFile.getFile_type().equals("doc")||mediaFile.getFile_type().equals("xls")||(mediaFile.getFile_type().equals("image")&&bucket.equals("lorriza/feedback_images"))||(mediaFile.getFile_type().equals("video")&&i==0)) {
                            imageData = AppUtils.readFileBytes(mediaFile.getFile());
                        } else {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            mediaFile.getImage().compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            imageData = byteArrayOutputStream.toByteArray();
                        }
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData);

                        // Set the content length of the upload
                        ObjectMetadata metadata = new ObjectMetadata();
                        totalSize=(long)imageData.length;
                        metadata.setContentLength(totalSize);


                        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadBucket, objectKey, inputStream, metadata);
                        // Every object is made publicly readable, which the plain URL built after
                        // the upload depends on.
                        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);




                        // Progress events arrive on the upload thread. publishProgress hands each
                        // (total, sent) pair to onProgressUpdate on the UI thread.
                        putObjectRequest.setProgressListener(new ProgressListener() {
                            long sent = 0;
                            @Override
                            public void progressChanged(ProgressEvent arg0) {
                                // Each event carries only the bytes sent since the previous one.
                                sent += arg0.getBytesTransferred();
                                publishProgress(Integer.valueOf(String.valueOf(totalSize)),Integer.valueOf(String.valueOf(sent)));


                            }
                        });



                        // Upload the object to S3
                        s3.putObject(putObjectRequest);

                        // Get the URL of the uploaded image
                        image_url = "https://s3.ap-south-1.amazonaws.com/" + uploadBucket + "/" + objectKey;
                        // For the video and thumbnail buckets the stored value is the bare key,
                        // not a full URL.
                        if (uploadBucket.equals("lorriza/ibt_fanwall_videos") || uploadBucket.equals("lorriza/video_thumbnails")) {
                            image_url = objectKey;
                        }
                    }

                    // Handle the result (image URL)
                    MediaFile mediaFile1=new MediaFile();
                    // Only the last pass's URL or key survives, so a video's result carries the
                    // thumbnail key while its name holds the base name set on pass 0.
                    mediaFile1.setFile(image_url);
                    mediaFile1.setImage(mediaFile.getImage());
                    // Type and name follow the default bucket, not the file. For a bucket that is
                    // not listed, the result keeps only the URL and the bitmap.
                    switch (bucket){
                        case "lorriza/fanwall_images":
                            mediaFile1.setFile_type("image");
                            mediaFile1.setFile_name(objectKey);
                        case "lorriza/profile_images":
                            mediaFile1.setFile_type("image");
                            mediaFile1.setFile_name(objectKey);
                            break;
                        case "lorriza/ibt_fanwall_videos":
                            mediaFile1.setFile_type("video");
                            mediaFile1.setFile_name(mediaFile.getFile_name());
                            break;
                        case "lorriza/video_thumbnails":
                            mediaFile1.setFile_type("video");
                            mediaFile1.setFile_name(mediaFile.getFile_name());
                            break;
                        case "lorriza/doc_folder":
                            mediaFile1.setFile_type(mediaFile.getFile_type());
                            mediaFile1.setFile_name(mediaFile.getFile_name());
                            break;


                    }
                    // One result is added per input file, even for a video that needed two
                    // uploads.
                    results.add(mediaFile1);
                }


            }

        } catch (Exception e) {
            // Any failure stops the loop. No files are returned, which leads to the error toast.
            e.printStackTrace();
            // Objects uploaded before the failure stay in S3; only the returned list is emptied.
            results.clear();
        }





        return results;

    }

    @Override
    public void onPostExecute(ArrayList<MediaFile>  results) {
        super.onPostExecute(results);
        // The dialog and progress bar are hidden before branching, so they close on both success
        // and failure.
        loadingDialog.dismiss();

        if (progressBar!=null){progressBar.setVisibility(View.GONE);}
        // The listener is called only when every file succeeded.
        if (results.size()!=0) {
           // The listener must not be null here, because it is called without a check.
           listener.onUploadFinished(results);
        } else {
            Toast toast = Toast.makeText(context, R.string.profile_image_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressBar!=null){


            progressBar.setMax(100);
            // The guard avoids dividing by zero for an empty upload.
            if(progress[0].intValue()>0) {
                // Casting to long before multiplying avoids int overflow. For example, 30,000,000
                // bytes sent of 60,000,000 gives 3,000,000,000 before dividing, then 50.
                progressBar.setProgress((int) ((long) progress[1].intValue() * 100 / progress[0].intValue()));
            }

        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // A fresh list for each run, filled by doInBackground on the worker thread afterwards.
        results=new ArrayList<>();
        loadingDialog.show();
        if (progressBar!=null){progressBar.setVisibility(View.VISIBLE);}
    }



}
