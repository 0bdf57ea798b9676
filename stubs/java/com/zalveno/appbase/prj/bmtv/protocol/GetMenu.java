// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.appbase.ProtocolBase;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

public class GetMenu extends ProtocolBase<GetMenuData> {
    public GetMenu(Context context, IAppBaseConfig config) { super(context, config.getServerUrl(), GetMenuData.class, "getMenu"); }

    public GetMenu setParentId(String parentId) {
        put("parentId", parentId);
        return this;
    }
}
