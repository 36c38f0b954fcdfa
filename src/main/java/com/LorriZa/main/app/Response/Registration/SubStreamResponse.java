/*
 * Response model that extends StreamResponse with two plain strings, parent_id and subject_ids,
 * each read and written through a matching getter and setter pair; subject_ids is held as one
 * String rather than a list.
 */
package com.LorriZa.main.app.Response.Registration;

public class SubStreamResponse extends StreamResponse{
    public String parent_id;
    public String subject_ids;

    public String getParent_id() {
        return parent_id;
    }

    public String getSubject_ids() {
        return subject_ids;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSubject_ids(String subject_ids) {
        this.subject_ids = subject_ids;
    }
}
