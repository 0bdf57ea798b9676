/*
 * Base for the shop's activities. It times each visible stretch of a page with a TongJi.LongEvent
 * named by getPageName, and funnels protocol callbacks into two overridable hooks.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalveno.appbase.IProtocol;
import com.zalveno.utils.TongJi;

public abstract class ActivityBase extends Activity {
    private TongJi.LongEvent pageEvent;

    protected abstract String getPageName();

    protected boolean isFullscreen() { return false; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // getPageName is called here during onCreate, so a subclass must answer it without relying
        // on setup it does later.
        pageEvent = new TongJi.LongEvent(this, getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume and ended on each pause, so one event covers one stretch of the
        // page being in the foreground.
        pageEvent.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageEvent.end();
    }

    protected void showToast(int resId) { Toast.makeText(this, resId, Toast.LENGTH_SHORT).show(); }
    public void onSuccess(IProtocol protocol) { onProtocolSucceeded(protocol); }
    public void onError(IProtocol protocol) { onProtocolFailed(protocol); }
    /**
     * Network errors take the same path as server errors, ending in handleProtocolError, which
     * does nothing unless overridden.
     */
    public void onNetworkError(IProtocol protocol) { onProtocolFailed(protocol); }

    public void onProtocolSucceeded(IProtocol protocol) {
    }

    public void onProtocolFailed(IProtocol protocol) { handleProtocolError(protocol); }

    public void handleProtocolError(IProtocol protocol) {
    }
}
