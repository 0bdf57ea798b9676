// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

public class GetADsData extends ModelBase {
    private List<Content> contents = new ArrayList<>();

    public List<Content> getContents() { return contents; }

    public static class Content {
        private String positionId;
        private String text;

        public String getPositionId() { return positionId; }
        public String getText() { return text; }
    }
}
