// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.baidu.protocol;

import android.content.Context;

import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.baidu.model.LocationData;

public class LocationProtocol extends ProtocolBase<LocationData> {
    public LocationProtocol(Context context) { super(context, System.getProperty("shop.location", "http://localhost:8080/location"), LocationData.class, null); }

    @Override
    protected void onParsed(LocationData data) { LocationData.remember(data); }
}
