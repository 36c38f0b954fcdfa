/*
 * Stand-in for Android Image Cropper 2.x (com.theartofdev.edmodo:android-image-cropper), which
 * the registry does not serve. Only the members the app calls. The crop screen shows no cropping
 * frame: it hands back the whole picked image as the crop result. CropImageActivity must be in
 * the app manifest, as the real library declares it.
 */
package com.theartofdev.edmodo.cropper;

/** Only the guidelines setting the app passes to the crop screen. */
public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
