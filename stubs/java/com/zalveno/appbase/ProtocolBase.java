// Replacement for the maker's appbase library.
package com.zalveno.appbase;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

public abstract class ProtocolBase<T extends IModel> implements IProtocol {
    protected static final Gson GSON = new Gson();
    private static RequestQueue queue;
    private static Context queueContext;

    private final Context context;
    private final String url;
    private final Class<T> modelClass;
    private final Map<String, String> params = new TreeMap<>();
    private AppBaseHandler handler;
    private Request<String> request;
    private T data;
    private long cacheDuration;
    private String cachedKey;
    private String cachedAnswer;
    private long cachedTime;

    protected ProtocolBase(Context context, String url, Class<T> modelClass, String cmd) {
        this.context = context;
        this.url = url;
        this.modelClass = modelClass;
        if (cmd != null) params.put("cmd", cmd);
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context app = context.getApplicationContext();
        if (app != queueContext) {
            if (queue != null) queue.stop();
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    protected void put(String name, String value) { params.put(name, value == null ? "" : value); }
    protected String get(String name) { return params.get(name); }

    protected void onParsed(T data) { }

    @Override
    public T getData() { return data; }
    public void setCacheDuration(long duration) { this.cacheDuration = duration; }

    public void execute(AppBaseHandler handler) {
        cancel();
        this.handler = handler;
        String key = url + params;
        if (key.equals(cachedKey) && System.currentTimeMillis() - cachedTime < cacheDuration) {
            answer(cachedAnswer);
            return;
        }
        Map<String, String> form = new TreeMap<>(params);
        int method = form.containsKey("cmd") ? Request.Method.POST : Request.Method.GET;
        request = new StringRequest(method, url, body -> {
            cachedKey = key;
            cachedAnswer = body;
            cachedTime = System.currentTimeMillis();
            answer(body);
        }, error -> handler.deliver(this, AppBaseHandler.NETWORK_ERROR)) {
            @Override
            protected Map<String, String> getParams() { return form; }
        };
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private void answer(String body) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        data = GSON.fromJson(json, modelClass);
        boolean ok = !json.has("errorCode") || json.get("errorCode").getAsInt() == 0;
        if (ok) onParsed(data);
        handler.deliver(this, ok ? AppBaseHandler.SUCCESS : AppBaseHandler.ERROR);
    }

    public void cancel() {
        if (request != null) request.cancel();
        request = null;
        if (handler != null) handler.removeCallbacksAndMessages(this);
    }

    public void destroy() {
        cancel();
        handler = null;
    }
}
