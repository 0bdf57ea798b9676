// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;

public class GetSaleDetail extends ProtocolBase<GetSaleDetailData> {
    public GetSaleDetail(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), GetSaleDetailData.class, "getSaleDetail"); }

    public GetSaleDetail setContentId(String contentId) {
        put("contentId", contentId);
        return this;
    }
}
