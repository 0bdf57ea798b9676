package com.zalveno.qdguanghan.data;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;

/** A product recorded under a type, such as "favorite". */
public class HFRecordContent {
    private final String type;
    private final String id;
    private final String title;

    private HFRecordContent(String type, String id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
    }

    public static HFRecordContent create(String type, ContentBase content) { return new HFRecordContent(type, content.getId(), content.getTitle()); }

    String key() { return HFRecordManager.key(type, id); }

    String getTitle() { return title; }
}
