/*
 * Response model that extends StreamResponse with one parent_id string, read and written through
 * its getter and setter.
 */
package com.LorriZa.main.app.Response.Registration;

public class SpecializationResponse extends StreamResponse{

    public String parent_id;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
