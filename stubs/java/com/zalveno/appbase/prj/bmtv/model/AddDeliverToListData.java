// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class AddDeliverToListData extends ModelBase {
    private String id;

    public String getId() { return id; }
}
