package com.LorriZa.main.app.Response.ParentResponse;

import com.LorriZa.main.app.Model.OwnerInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What every feed post has, whatever its type: the owner shown in the post header.
 */
public class PostParentResponse implements Serializable {

    @Expose
    @SerializedName("post_owner_info")
    public OwnerInfo post_owner_info;

    public OwnerInfo getPost_owner_info() {
        return post_owner_info;
    }

    public void setPost_owner_info(OwnerInfo post_owner_info) {
        this.post_owner_info = post_owner_info;
    }
}
