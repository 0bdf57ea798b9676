package com.zalveno.qdguanghan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.qdguanghan.activity.AddressActivity;
import com.zalveno.utils.LoginInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends ShopTestBase {
    @Test
    public void applicationRegistersTheTv() throws Exception {
        waitUntil(() -> server.keys.containsValue(TVRegistrationData.getRegistrationKey()));
    }

    @Test
    public void analyticsEventsGoToTheLog() {
        LoginInfoUtil.setLoginPhoneNumber(app(), "13700000000");
        Robolectric.buildActivity(AddressActivity.class, new Intent()).setup().pause();
        assertTrue(ShadowLog.getLogsForTag("TongJi").stream().anyMatch(log -> log.msg.startsWith("openPersonCenter")));
        assertTrue(ShadowLog.getLogsForTag("TongJi").stream().anyMatch(log -> log.msg.startsWith("AddressActivity")));
    }
}
