// Replacement for the maker's tvui library.
package com.zalveno.tvui.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.zalveno.appbase.ProtocolBase;

public class ImageReq {
    private static ForceCachedImageLoader loader;
    private static RequestQueue loaderQueue;

    public static synchronized void loadImage(Context context, String url, ForceCachedImageLoader.ImageListener listener,
                                              int maxWidth, int maxHeight) {
        RequestQueue queue = ProtocolBase.getRequestQueue(context);
        if (queue != loaderQueue) {
            loader = new ForceCachedImageLoader(queue);
            loaderQueue = queue;
        }
        loader.get(context, url, listener, maxWidth, maxHeight);
    }
}
