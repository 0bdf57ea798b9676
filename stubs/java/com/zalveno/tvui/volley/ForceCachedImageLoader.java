// Replacement for the maker's tvui library.
package com.zalveno.tvui.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ForceCachedImageLoader {
    public interface ImageListener {
        void onError(VolleyError e);

        void onResponse(ImageContainer container, boolean isImmediate);
    }

    public static class ImageContainer {
        private final Drawable drawable;

        ImageContainer(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() { return drawable; }
    }

    private final ImageLoader loader;

    public ForceCachedImageLoader(RequestQueue queue) {
        LruCache<String, Bitmap> cache = new LruCache<>(64);
        loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) { return cache.get(url); }

            @Override
            public void putBitmap(String url, Bitmap bitmap) { cache.put(url, bitmap); }
        });
    }

    public void get(Context context, String url, ImageListener listener, int maxWidth, int maxHeight) {
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                listener.onResponse(new ImageContainer(bitmap == null ? null
                        : new BitmapDrawable(context.getResources(), bitmap)), isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) { listener.onError(error); }
        }, maxWidth, maxHeight);
    }
}
