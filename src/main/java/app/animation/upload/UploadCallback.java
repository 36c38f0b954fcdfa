/*
 * Receives the uploaded MediaFile list after a batch upload succeeds.
 */
package app.animation.upload;

import com.LorriZa.main.app.Model.MediaFile;

import java.util.ArrayList;

public interface UploadCallback {

        void onUploadFinished(ArrayList<MediaFile> image_url);

    }
