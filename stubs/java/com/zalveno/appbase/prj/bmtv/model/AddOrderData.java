// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class AddOrderData extends ModelBase {
    private String orderId;

    public String getOrderId() { return orderId; }
}
