/*
 * Stand-in for Android Image Cropper 2.x (com.theartofdev.edmodo:android-image-cropper), which
 * the registry does not serve. Only the members the app calls. The crop screen shows no cropping
 * frame: it hands back the whole picked image as the crop result. CropImageActivity must be in
 * the app manifest, as the real library declares it.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The crop screen. Without a cropping frame it returns the source image whole: RESULT_OK with
 * the source URI as the result, or RESULT_CANCELED when no image was given.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(source));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
