/*
 * One address row as Gson maps it from the server reply, each field read from the JSON key in its
 * SerializedName.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class UserAddress implements Serializable {

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("city")
    public String city;
    /**
     * Every field, id, mobile and pincode included, is a String, so values stay exactly as sent,
     * leading zeros too.
     */
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("locality")
    public String locality;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("pincode")
    public String pincode;
    @Expose
    @SerializedName("state")
    public String state;
    /**
     * A key missing from the reply leaves its field null, and the getter then returns null.
     */
    @Expose
    @SerializedName("username")
    public String username;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getLocality() {
        return locality;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }
}
