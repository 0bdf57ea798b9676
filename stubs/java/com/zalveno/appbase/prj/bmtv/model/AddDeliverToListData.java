// Replacement for the maker's appbase library, written from this app's calls.
package com.zalveno.appbase.prj.bmtv.model;

public class AddDeliverToListData extends ModelBase {
    private String id;

    public String getId() {
        return id;
    }
}
