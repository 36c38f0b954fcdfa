/*
 * Stand-in for FilePicker 1.x (com.jaiselrahman:filepicker), which the registry does not serve.
 * Only the members the app calls. The picker screen hands the choice to the system document
 * picker and returns the chosen files as copies in the app's cache. FilePickerActivity must be in
 * the app manifest, as the real library declares it.
 */
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

/** What the picker offers, passed to it in the "CONFIGS" extra. */
public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final int maxSelection;
    private final boolean showFiles;
    private final boolean showImages;
    private final boolean showVideos;
    private final String[] suffixes;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        maxSelection = builder.maxSelection;
        showFiles = builder.showFiles;
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        suffixes = builder.suffixes;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readByte() != 0;
        maxSelection = in.readInt();
        showFiles = in.readByte() != 0;
        showImages = in.readByte() != 0;
        showVideos = in.readByte() != 0;
        suffixes = in.createStringArray();
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public String[] getSuffixes() {
        return suffixes.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checkPermission ? 1 : 0));
        dest.writeInt(maxSelection);
        dest.writeByte((byte) (showFiles ? 1 : 0));
        dest.writeByte((byte) (showImages ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
        dest.writeStringArray(suffixes);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private int maxSelection = -1;
        private boolean showFiles;
        private boolean showImages = true;
        private boolean showVideos = true;
        private String[] suffixes = new String[0];

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        /** -1 for no limit. */
        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        /** The file endings offered when files are shown, such as "pdf". */
        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes.clone();
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
