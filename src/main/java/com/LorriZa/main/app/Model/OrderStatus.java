/*
 * Holds one order record as a Gson-mapped bean: each field is bound to the JSON key named in its
 * @SerializedName, and each has a plain getter and setter over the same public field. Every value,
 * including counts, prices, ids and times, is kept as a String, so any arithmetic or date handling
 * happens in callers after parsing. Fields whose key is missing from the JSON stay null. The class
 * is Serializable, so a parsed instance can be passed on whole through Java serialization.
 */
package com.LorriZa.main.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized instances then fail to read with
 * InvalidClassException.
 */
public class OrderStatus implements Serializable {

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("address_id")
    public String addressId;
    @Expose
    @SerializedName("author_name")
    public String authorName;
    @Expose
    @SerializedName("book_id")
    public String bookId;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("comment")
    public String comment;
    @Expose
    @SerializedName("coupon_applied")
    public String couponApplied;
    @Expose
    @SerializedName("course_attribute")
    public String courseAttribute;
    @Expose
    @SerializedName("course_id")
    public String courseId;
    /**
     * coursePrice and courseSp are text, so a caller comparing them must parse first; compared as
     * Strings, "90" sorts after "100".
     */
    @Expose
    @SerializedName("course_price")
    public String coursePrice;
    @Expose
    @SerializedName("course_sp")
    public String courseSp;
    @Expose
    @SerializedName("cover_image")
    public String coverImage;
    /**
     * creationTime and delvDate stay in whatever format the JSON sends. Parse them with a matching
     * pattern before comparing, since text order matches time order only for fixed-width formats
     * such as yyyy-MM-dd.
     */
    @Expose
    @SerializedName("creation_time")
    public String creationTime;
    @Expose
    @SerializedName("delv_date")
    public String delvDate;
    @Expose
    @SerializedName("delv_status")
    public String delvStatus;
    /**
     * id is a String even when the JSON sends a number: Gson's String adapter returns the number's
     * text, so an id of 42 arrives as "42".
     */
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("invoice_no")
    public String invoiceNo;
    @Expose
    @SerializedName("locality")
    public String locality;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    /**
     * mrp, tax and shippingCharge must be parsed before any sum. For example, mrp "500", tax "25"
     * and shippingCharge "40" give 565 only after Double.parseDouble on each, while joining the
     * Strings gives "5002540". An empty value makes parseDouble throw NumberFormatException, and a
     * null makes it throw NullPointerException.
     */
    @Expose
    @SerializedName("mrp")
    public String mrp;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * orderStatus, delvStatus and transactionStatus are three separate text fields; none is
     * derived from another in this class.
     */
    @Expose
    @SerializedName("order_status")
    public String orderStatus;
    @Expose
    @SerializedName("pay_via")
    public String payVia;
    @Expose
    @SerializedName("pin")
    public String pin;
    /**
     * pointsRate and pointsUsed are kept as received, and nothing in this class links one to the
     * other.
     */
    @Expose
    @SerializedName("points_rate")
    public String pointsRate;
    @Expose
    @SerializedName("points_used")
    public String pointsUsed;
    /**
     * postTransactionId and preTransactionId are independent keys; either may be null on its own
     * when the JSON omits it.
     */
    @Expose
    @SerializedName("post_transaction_id")
    public String postTransactionId;
    @Expose
    @SerializedName("pre_transaction_id")
    public String preTransactionId;
    @Expose
    @SerializedName("publisher")
    public String publisher;
    /**
     * quantity is text too: Integer.parseInt("3") yields 3, but a decimal such as "3.0" or an
     * empty value throws NumberFormatException.
     */
    @Expose
    @SerializedName("quantity")
    public String quantity;
    @Expose
    @SerializedName("refund_id")
    public String refundId;
    @Expose
    @SerializedName("shipping_charge")
    public String shippingCharge;
    @Expose
    @SerializedName("state")
    public String state;
    @Expose
    @SerializedName("tax")
    public String tax;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("transaction_status")
    public String transactionStatus;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("waybill_id")
    public String waybillId;

    /**
     * Getters return the field itself; because Strings are immutable, callers cannot change this
     * object through them.
     */
    public String getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCity() {
        return city;
    }

    public String getComment() {
        return comment;
    }

    public String getCouponApplied() {
        return couponApplied;
    }

    public String getCourseAttribute() {
        return courseAttribute;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public String getCourseSp() {
        return courseSp;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDelvDate() {
        return delvDate;
    }

    public String getDelvStatus() {
        return delvStatus;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getLocality() {
        return locality;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMrp() {
        return mrp;
    }

    public String getName() {
        return name;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayVia() {
        return payVia;
    }

    public String getPin() {
        return pin;
    }

    public String getPointsRate() {
        return pointsRate;
    }

    public String getPointsUsed() {
        return pointsUsed;
    }

    public String getPostTransactionId() {
        return postTransactionId;
    }

    public String getPreTransactionId() {
        return preTransactionId;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRefundId() {
        return refundId;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public String getState() {
        return state;
    }

    public String getTax() {
        return tax;
    }

    public String getTitle() {
        return title;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getWaybillId() {
        return waybillId;
    }

    /**
     * Setters store the argument as given, null and empty included, with no trimming or checks;
     * writing the public fields directly has the same effect.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCouponApplied(String couponApplied) {
        this.couponApplied = couponApplied;
    }

    public void setCourseAttribute(String courseAttribute) {
        this.courseAttribute = courseAttribute;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public void setCourseSp(String courseSp) {
        this.courseSp = courseSp;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setDelvDate(String delvDate) {
        this.delvDate = delvDate;
    }

    public void setDelvStatus(String delvStatus) {
        this.delvStatus = delvStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setOrderStatus sets only the orderStatus field, not the whole object, despite matching the
     * class name.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayVia(String payVia) {
        this.payVia = payVia;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPointsRate(String pointsRate) {
        this.pointsRate = pointsRate;
    }

    public void setPointsUsed(String pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public void setPostTransactionId(String postTransactionId) {
        this.postTransactionId = postTransactionId;
    }

    public void setPreTransactionId(String preTransactionId) {
        this.preTransactionId = preTransactionId;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }
}
