// Replacement for the maker's tvui library.
package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;

public class RecyclingNetworkImageView extends ImageView {
    private String url;

    public RecyclingNetworkImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImageUrl(String url) {
        this.url = url;
        setImageDrawable(null);
        ImageReq.loadImage(getContext(), url, new ForceCachedImageLoader.ImageListener() {
            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onResponse(ForceCachedImageLoader.ImageContainer container, boolean isImmediate) {
                if (url.equals(RecyclingNetworkImageView.this.url) && container.getDrawable() != null) {
                    setImageDrawable(container.getDrawable());
                }
            }
        }, 0, 0);
    }
}
