/*
 * Holds a smaller book record than OrderStatus, with public snake_case fields that Gson binds
 * under their own names and plain accessors over them. Only iorder_statusd carries
 * @SerializedName, and it takes the value of the order_status key. All values are Strings and stay
 * null when a key is absent.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * As with OrderStatus, no serialVersionUID is declared, so changing the field list changes the
 * computed one.
 */
public class OtherBook implements Serializable {

    public String address_id;

    public String author_name;

    public String course_attribute;

    public String course_sp;

    public String cover_image;

    public String creation_time;

    public String delv_status;

    public String id;

    /**
     * Because of this annotation, renaming iorder_statusd keeps the JSON key order_status;
     * removing it would make Gson look for the key iorder_statusd instead.
     */
    @SerializedName("order_status")
    public String iorder_statusd;

    public String mrp;

    public String publisher;

    public String title;

    public String waybill_id;

    /**
     * Accessor names play no part in field-based Gson binding; only the field names above, or
     * their @SerializedName, decide the keys.
     */
    public String getAddress_id() {
        return address_id;
    }

    public String getAuthor_name() {
        return author_name;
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

    public String getCreation_time() {
        return creation_time;
    }

    public String getDelv_status() {
        return delv_status;
    }

    public String getId() {
        return id;
    }

    public String getIorder_statusd() {
        return iorder_statusd;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getWaybill_id() {
        return waybill_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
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

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setDelv_status(String delv_status) {
        this.delv_status = delv_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIorder_statusd(String iorder_statusd) {
        this.iorder_statusd = iorder_statusd;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWaybill_id(String waybill_id) {
        this.waybill_id = waybill_id;
    }
}
