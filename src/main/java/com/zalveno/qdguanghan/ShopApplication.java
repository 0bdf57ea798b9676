/*
 * At process start, registers this device with the shop server, sending its Android ID through a
 * TVRegistration built with the shared Config. The outcome comes back to this application's own
 * callbacks.
 */
package com.zalveno.qdguanghan;

import android.app.Application;
import android.provider.Settings;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.protocol.TVRegistration;
import com.zalveno.appbase.utils.Log;

public class ShopApplication extends Application implements IAppBaseCallback {
    @Override
    public void onCreate() {
        super.onCreate();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The handler is given this object as callback, so success is only logged and both failure
        // kinds are ignored; app start goes on either way.
        new TVRegistration(this, Config.getInstance()).setDeviceId(deviceId).execute(new AppBaseHandler(this));
    }

    @Override
    public void onSuccess(IProtocol protocol) { Log.debug("ShopApplication", "tv registered"); }

    @Override
    public void onError(IProtocol protocol) { }

    @Override
    public void onNetworkError(IProtocol protocol) { }
}
