/*
 * Holds a file record keyed by id and tied to a post by post_id, with link, type and info text.
 * Each value is reachable through the public fields and through accessors, two of which exist
 * under two spellings.
 */
package com.LorriZa.main.app.Model;

import java.io.Serializable;

public class PostFile implements Serializable {

public String file_info;

public String file_type;

public String id;

/**
 * link is stored exactly as given; nothing in this class validates or resolves it.
 */
public String link;

/**
 * post_id is text, so matching files to a post compares Strings with equals.
 */
public String post_id;

    public String getFile_info() {
        return file_info;
    }

    public String getFile_type() {
        return file_type;
    }

    /**
     * getFileInfo and getFileType read the same values as getFile_info and getFile_type; the
     * comment list reads a comment's files through these names.
     */
    public String getFileInfo() {
        return file_info;
    }

    public String getFileType() {
        return file_type;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setFile_info(String file_info) {
        this.file_info = file_info;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }
}
