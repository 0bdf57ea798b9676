/*
 * Wraps the preference key HFRecordManager uses for one record; create builds it from a type and
 * the content's id as "type:id".
 */
package com.zalveno.qdguanghan.data;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;

public class HFRecordContent {
    private final String key;

    private HFRecordContent(String key) { this.key = key; }

    public static HFRecordContent create(String type, ContentBase content) { return new HFRecordContent(HFRecordManager.key(type, content.getId())); }

    String key() { return key; }
}
