// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;

public class TVRegistration extends ProtocolBase<TVRegistrationData> {
    public TVRegistration(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), TVRegistrationData.class, "tvRegistration"); }

    public TVRegistration setDeviceId(String deviceId) {
        put("deviceId", deviceId);
        return this;
    }

    @Override
    protected void onParsed(TVRegistrationData data) { TVRegistrationData.setRegistrationKey(data.getKey()); }
}
