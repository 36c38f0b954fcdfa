package com.LorriZa.main.app.Model;

import android.graphics.Bitmap;

/**
 * A file the user picked for a post, comment or help query before and after its upload: the local
 * path or uploaded link (file), its type ("image", "video", "pdf", "doc", "xls", "audio",
 * "youtube_video"), its name, and a preview bitmap. It only lives in memory, so it is not
 * Serializable.
 */
public class MediaFile {

    public String file;
    public String file_name;
    public String file_type;
    public String id;
    public Bitmap image;

    public String getFile() {
        return file;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
