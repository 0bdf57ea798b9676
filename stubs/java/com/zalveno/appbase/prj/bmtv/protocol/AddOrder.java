// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.AddOrderData;

public class AddOrder extends ProtocolBase<AddOrderData> {
    public AddOrder(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), AddOrderData.class, "addOrder"); }

    public AddOrder setPhoneNumber(String phone) {
        put("phone", phone);
        return this;
    }

    public AddOrder setContentId(String contentId) {
        put("contentId", contentId);
        return this;
    }
}
