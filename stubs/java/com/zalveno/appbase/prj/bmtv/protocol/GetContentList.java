// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

public class GetContentList extends ProtocolBase<GetContentListData> {
    public GetContentList(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), GetContentListData.class, "getContentList"); }

    public GetContentList setMenuId(String menuId) {
        put("menuId", menuId);
        return this;
    }
}
