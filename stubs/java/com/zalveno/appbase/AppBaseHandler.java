// Replacement for the maker's appbase library.
package com.zalveno.appbase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AppBaseHandler extends Handler {
    static final int SUCCESS = 0;
    static final int ERROR = 1;
    static final int NETWORK_ERROR = 2;

    private IAppBaseCallback callback;

    public AppBaseHandler(IAppBaseCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    void deliver(IProtocol protocol, int result) { sendMessage(obtainMessage(result, protocol)); }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) return;
        IProtocol protocol = (IProtocol) msg.obj;
        if (msg.what == SUCCESS) callback.onSuccess(protocol);
        else if (msg.what == ERROR) callback.onError(protocol);
        else callback.onNetworkError(protocol);
    }

    public void destroy() {
        callback = null;
        removeCallbacksAndMessages(null);
    }
}
