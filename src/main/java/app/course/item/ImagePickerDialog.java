/*
 * Wraps the two ways of getting an image. showPicker starts either the camera, which writes
 * straight into a fixed file in the app's external pictures directory, or the gallery picker.
 * handleActivityResult, called by the host with the result, turns either one into a local file
 * path. The camera path relies on that fixed file existing afterwards, while a gallery pick is
 * copied into a second fixed file, so each new pick overwrites the last one. The constructor's
 * activity resolves the files and content, and the activity given to showPicker launches the
 * intents.
 */
package app.course.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery. The camera and gallery answer the
 * activity with request codes 10000 and 20000; a host that hands those results to
 * handleActivityResult gets the image's file path in onImageSelected.
 */
public class ImagePickerDialog {

    public interface ImagePickerListener {
        void onImageSelected(String path);
    }

    /**
     * The host must pass these codes through unchanged, because any other request code is ignored.
     */
    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_GALLERY = 20000;
    public static final String CAMERA_FILE = "temp_image.jpg";
    public static final String GALLERY_FILE = "temp_gallery.jpg";
    public static final String PROVIDER_AUTHORITY = "com.LorriZa.main.app.provider";

    public final Activity activity;
    public final ImagePickerListener listener;

    public ImagePickerDialog(Activity activity, ImagePickerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Offers "Take Photo", "Choose from Gallery" and "Cancel" under title. message titles the
     * gallery chooser.
     */
    public void showPicker(final Activity host, String title, final String message) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(title);
        builder.setItems(options, (dialog, item) -> {
            if (item == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app is given a uri for the file it should write, and
                // FLAG_GRANT_WRITE_URI_PERMISSION lets it write through a FileProvider content
                // uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(host, new File(picturesDir(host), CAMERA_FILE)));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                host.startActivityForResult(intent, REQUEST_CAMERA);
            } else if (item == 1) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                host.startActivityForResult(Intent.createChooser(pick, message), REQUEST_GALLERY);
            } else {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Turns a camera or gallery result into a file path for the listener. Other results and
     * cancelled picks are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            File photo = new File(picturesDir(activity), CAMERA_FILE);
            // Only the file written at the uri passed to the camera is read here, so when that
            // file is missing nothing is reported.
            if (photo.exists()) {
                listener.onImageSelected(photo.getPath());
            }
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File copy = new File(picturesDir(activity), GALLERY_FILE);
            // The gallery returns a content uri, which is copied in 8 KB chunks into a file so the
            // listener gets a plain path. On any error the listener is not called.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            listener.onImageSelected(copy.getPath());
        }
    }

    public static File picturesDir(Activity activity) {
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static Uri fileUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
