/*
 * A Gson-mapped cart reply: each field is filled from the JSON key named in its SerializedName,
 * and the getters return the fields as they are.
 */
package app.model;

import com.LorriZa.main.app.Model.CartList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cart with its totals and the delivery address. The amounts are text as the server sends
 * them.
 */
public class CartSummary implements Serializable {

    @Expose
    @SerializedName("address")
    public UserAddress address;
    @Expose
    @SerializedName("course_price")
    public String coursePrice;
    /**
     * The cart rows. This is null when the reply has no "list" key, and getList returns this same
     * list, not a copy.
     */
    @Expose
    @SerializedName("list")
    public ArrayList<CartList> list;
    @Expose
    @SerializedName("shipping_charge")
    public String shippingCharge;
    @Expose
    @SerializedName("tax")
    public String tax;
    /**
     * Held as received; nothing here checks it against the other amounts.
     */
    @Expose
    @SerializedName("total_price")
    public String totalPrice;

    public UserAddress getAddress() {
        return address;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public ArrayList<CartList> getList() {
        return list;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public String getTax() {
        return tax;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
