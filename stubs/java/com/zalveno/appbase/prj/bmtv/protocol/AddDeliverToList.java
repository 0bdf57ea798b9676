// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;

public class AddDeliverToList extends ProtocolBase<UserInfoData.DeliverToList> {
    public AddDeliverToList(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), UserInfoData.DeliverToList.class, "addDeliverToList"); }

    public AddDeliverToList setPhoneNumber(String phone) {
        put("phone", phone);
        return this;
    }

    public AddDeliverToList setDeliverTo(UserInfoData.DeliverToList deliverTo) {
        put("deliverTo", GSON.toJson(deliverTo));
        return this;
    }

    public AddDeliverToList setAction(String action) {
        put("action", action);
        return this;
    }

    public String getAction() { return get("action"); }

    public AddDeliverToList setAddressId(String addressId) {
        put("addressId", addressId);
        return this;
    }

    public String getAddressId() { return get("addressId"); }

    @Override
    protected void onParsed(UserInfoData.DeliverToList data) { if ("add".equals(getAction())) put("addressId", data.getId()); }
}
