package com.LorriZa.main.app.Model.Courses;

import java.util.ArrayList;

/**
 * One group of curriculum files that share the same file type, in the order they were added.
 */
public class File_Meta_Type {

    public String filetype;
    public ArrayList<Curriculam.File_meta> fileMetaArrayList = new ArrayList<>();

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void addFileMetaType(Curriculam.File_meta fileMeta) {
        fileMetaArrayList.add(fileMeta);
    }

    public ArrayList<Curriculam.File_meta> getFileMetaArrayList() {
        return fileMetaArrayList;
    }
}
