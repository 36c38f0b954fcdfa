/*
 * Loads the image from the "url" extra asynchronously with Ion and puts it into the zoomable
 * TouchImageView.
 */
package com.LorriZa.main.app.CustomViews;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Shows the image at the "url" extra full screen, with pinch zoom. A failed load shows the
 * placeholder.
 */
public class ShowImageActivity extends AppCompatActivity {

    public TouchImageView imageView;
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_blank);
        imageView = findViewById(R.id.imageIV);
        imageUrl = getIntent().getStringExtra("url");

        // The load runs in the background, and the callback returns once the bitmap is ready or
        // has failed.
        Ion.with(this).load(imageUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                // A result that arrives after the activity started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                if (e == null && result != null) {
                    imageView.setImageBitmap(result);
                } else {
                    // Used both on an error and on a null bitmap.
                    imageView.setImageResource(R.mipmap.thumbnail_placeholder);
                }
            }
        });
    }
}
