// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

public class GetSaleDetailData extends ModelBase {
    private Content content;

    public Content getContent() { return content; }

    public static class Content extends GetContentListData.Content {
        private String priceText;
        private float referencePrice;
        private Seller seller;
        private String providerNo;
        private int stock;
        private int sales;
        private String otherInfo;
        private boolean timeLimited;
        private long startTime;
        private long endTime;
        private String videoUrl;
        private List<PayType> payTypes = new ArrayList<>();

        public String getPriceText() { return priceText; }
        public float getReferencePrice() { return referencePrice; }
        public Seller getSeller() { return seller; }
        public String getProviderNo() { return providerNo; }
        public int getStock() { return stock; }
        public int getSales() { return sales; }
        public String getOtherInfo() { return otherInfo; }
        public boolean isTimeLimited() { return timeLimited; }
        public long getStartTime() { return startTime; }
        public long getEndTime() { return endTime; }
        public String getVideoUrl() { return videoUrl; }
        public List<PayType> getPayTypes() { return payTypes; }

        public static class Seller {
            private String name;

            public String getName() { return name; }
        }

        public static class PayType {
            private int qrCodeType;
            private int payMode;
            private String qrCodeUrl;

            public int getQrCodeType() { return qrCodeType; }
            public int getPayMode() { return payMode; }
            public String getQrCodeUrl() { return qrCodeUrl; }
        }
    }
}
