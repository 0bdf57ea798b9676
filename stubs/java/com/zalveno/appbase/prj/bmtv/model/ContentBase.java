// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class ContentBase {
    private String id;
    private String title;
    private String imageUrl;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
}
