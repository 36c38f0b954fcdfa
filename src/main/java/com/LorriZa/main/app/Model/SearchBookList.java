/*
 * Holds one search result entry with display fields and a nested learner_list, all bound by Gson
 * under the field names themselves. Scalar values are Strings, so is_live, skip_unit and
 * skip_chapter are compared as text. Accessors mix naming styles (getIsLive, getview_type,
 * getAuthorName) but all read the same public fields. toString builds a one-line dump for logging.
 */
package com.LorriZa.main.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding a field changes the computed one and breaks reading
 * instances serialized earlier.
 */
public class SearchBookList implements Serializable {

public String id;
public String cover_image;
public String title;
/**
 * learner_list is null when the key is missing and empty when the JSON sends []; callers must
 * handle both cases before iterating.
 */
public ArrayList<Learnerlist> learner_list;
/**
 * course_sp and mrp are text; parse them before comparing, since "90" sorts after "100" as a
 * String.
 */
public String course_sp;
public String learner;
public String desc_header_image;
public String validity;
public String color_code;
public String mrp;
public String course_attribute;
public String view_type;
public String skip_unit;
public String is_live;
public String skip_chapter;
/**
 * author_name and publisher are sent for books; the book search list shows them.
 */
public String author_name;
public String publisher;

    public String getAuthorName() {
        return author_name;
    }

    public String getColor_code() {
        return color_code;
    }

    public String getCourse_attribute() {
        return course_attribute;
    }

    public String getCourse_sp() {
        return course_sp;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getDesc_header_image() {
        return desc_header_image;
    }

    public String getId() {
        return id;
    }

    public String getIsLive() {
        return is_live;
    }

    public String getLearner() {
        return learner;
    }

    /**
     * Returns the list itself, so any change a caller makes to it shows up in this object.
     */
    public ArrayList<Learnerlist> getLearner_list() {
        return learner_list;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSkip_chapter() {
        return skip_chapter;
    }

    public String getSkip_unit() {
        return skip_unit;
    }

    public String getTitle() {
        return title;
    }

    public String getValidity() {
        return validity;
    }

    public String getview_type() {
        return view_type;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public void setCourse_attribute(String course_attribute) {
        this.course_attribute = course_attribute;
    }

    public void setCourse_sp(String course_sp) {
        this.course_sp = course_sp;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setDesc_header_image(String desc_header_image) {
        this.desc_header_image = desc_header_image;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setIsLive writes is_live; the accessor name differs from the field name, but Gson binds by
     * field, so the JSON key stays is_live.
     */
    public void setIsLive(String is_live) {
        this.is_live = is_live;
    }

    public void setLearner(String learner) {
        this.learner = learner;
    }

    public void setLearner_list(ArrayList<Learnerlist> learner_list) {
        this.learner_list = learner_list;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setSkip_chapter(String skip_chapter) {
        this.skip_chapter = skip_chapter;
    }

    public void setSkip_unit(String skip_unit) {
        this.skip_unit = skip_unit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setview_type(String view_type) {
        this.view_type = view_type;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo rather than with the class name, and it stops at
        // skip_chapter, so author_name and publisher do not appear in it. A null learner_list
        // prints as null.
        return "ClassPojo [id = "+id+", cover_image = "+cover_image+", title = "+title+", learner_list = "+learner_list+", course_sp = "+course_sp+", learner = "+learner+", desc_header_image = "+desc_header_image+", validity = "+validity+", color_code = "+color_code+", mrp = "+mrp+", course_attribute = "+course_attribute+", view_type = "+view_type+", skip_unit = "+skip_unit+", is_live = "+is_live+", skip_chapter = "+skip_chapter+"]";
    }
}
