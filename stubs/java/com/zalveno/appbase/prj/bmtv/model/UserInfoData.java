// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import com.google.gson.annotations.SerializedName;
import com.zalveno.appbase.IModel;

import java.io.Serializable;

public class UserInfoData {
    public static class DeliverToList implements Serializable, IModel {
        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String detail;
        @SerializedName("default")
        private boolean isDefault;

        public String getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getDistrict() { return district; }
        public void setDistrict(String district) { this.district = district; }
        public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
        public boolean isDefault() { return isDefault; }
        public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    }
}
