// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

public class GetContentListData extends ModelBase {
    private List<Content> contents = new ArrayList<>();

    public List<Content> getContents() { return contents; }

    public static class Content extends ContentBase {
        private float price;
        private ChangePrice changePrice;
        private PromotionSale promotionSale;

        public float getPrice() { return price; }
        public ChangePrice getChangePrice() { return changePrice; }
        public PromotionSale getPromotionSale() { return promotionSale; }

        public static class ChangePrice {
            private boolean show;
            private String imageUrl;

            public boolean isShow() { return show; }
            public String getImageUrl() { return imageUrl; }
        }

        public static class PromotionSale {
            private String type;
            private float off;
            private float discount;
            private String iconUrl;

            public String getType() { return type; }
            public float getOff() { return off; }
            public float getDiscount() { return discount; }
            public String getIconUrl() { return iconUrl; }
        }
    }
}
