// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.GetAddressQrCodeData;

public class GetAddressQrCode extends ProtocolBase<GetAddressQrCodeData> {
    public GetAddressQrCode(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), GetAddressQrCodeData.class, "getAddressQrCode"); }

    public GetAddressQrCode setPhoneNumber(String phone) {
        put("phone", phone);
        return this;
    }
}
