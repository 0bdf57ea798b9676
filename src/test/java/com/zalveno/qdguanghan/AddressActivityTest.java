/*
 * Robolectric tests for the address screen, run against the ShopTestBase server, whose stored
 * addresses and per-action hit counts the assertions read. They cover the sign-in gate, adding
 * then editing an address, validation order, editing and deleting a passed address, QR-code reuse
 * and failures, the service phone tab, registration at app start and analytics logging.
 */
package com.zalveno.qdguanghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boyile.tg.shop.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.qdguanghan.activity.AddressActivity;
import com.zalveno.qdguanghan.activity.LocationActivity;
import com.zalveno.utils.LoginInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

public class AddressActivityTest extends ShopTestBase {
    private static final String PHONE = "13700000000";
    private AddressActivity activity;

    /**
     * Each test starts logged in, with an empty address book for that phone on the server.
     */
    @Before
    public void logIn() {
        LoginInfoUtil.setLoginPhoneNumber(app(), PHONE);
        server.addresses.put(PHONE, new ConcurrentHashMap<>());
    }

    private AddressActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, and the result is kept so
        // type can find its views.
        return activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    private Intent edit() {
        // The same address goes into the server store and, converted to DeliverToList, into the
        // address_edit extra, so edits and deletes act on a record the server has.
        JsonObject address = new Gson().fromJson("{id:'900',name:'李四',phone:'13600000000',province:'浙江省',city:'杭州市',"
                + "district:'西湖区',detail:'湖滨路3号','default':true}", JsonObject.class);
        server.addresses.get(PHONE).put("900", address);
        return new Intent().putExtra("address_edit", new Gson().fromJson(address, UserInfoData.DeliverToList.class));
    }

    private static JsonObject stored() {
        // Returns the first stored address for the login phone, or null once the book is empty.
        return server.addresses.get(PHONE).values().stream().findFirst().orElse(null);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInGateWithAndWithoutAct() {
        LoginInfoUtil.setLoginPhoneNumber(app(), "");
        // With no login phone the screen always finishes. Only without the act extra does it open
        // the login action, with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(open(new Intent().putExtra("act", "order")).isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(open(new Intent()).isFinishing());
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginInfoUtil.ACTION_LOGIN, login.getAction());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void addsAddressThenSecondSaveEditsIt() throws Exception {
        open(new Intent());
        type(R.id.customerName, "张三");
        type(R.id.customerPhone, "13800000000");
        click(activity, R.id.customerAddress);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick intent is opened as LocationActivity, item 3 is tapped, and its result is fed
        // back as if returned; the city assertion below depends on that entry.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        ((ListView) ((ViewGroup) location.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 3, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        type(R.id.customerAddressDetail, "幸福路1号");
        click(activity, R.id.checkboxLayout);
        click(activity, R.id.saveButton);
        waitUntil(() -> "地址保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成都市", stored().get("city").getAsString());
        assertTrue(stored().get("default").getAsBoolean());
        // A second save after the first succeeded must update the same record, leaving one
        // address.
        type(R.id.customerAddressDetail, "幸福路2号");
        click(activity, R.id.saveButton);
        waitUntil(() -> stored().get("detail").getAsString().equals("幸福路2号"));
        assertEquals(1, server.addresses.get(PHONE).size());
    }

    @Test
    public void onlyFirstBadFieldIsReportedAndNothingSent() throws Exception {
        open(new Intent());
        // Each case fills the fields earlier cases failed on, so only the next check can trip. The
        // phone cases show that nine digits fail and ten pass.
        String[][] cases = {{"", "", "", "请填写收货人姓名"}, {"张三!", "", "", "收货人姓名不能含特殊字符"},
                {"张三", "123456789", "", "请填写10到13位数字的手机号码"},
                {"张三", "0123456789", "", "请选择所在地区"}};
        int sent = server.hits("addDeliverToList");
        for (String[] c : cases) {
            type(R.id.customerName, c[0]);
            type(R.id.customerPhone, c[1]);
            type(R.id.customerAddress, c[2]);
            click(activity, R.id.saveButton);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Gives any stray request time to arrive before the hit count is compared.
        Thread.sleep(200);
        assertEquals(sent, server.hits("addDeliverToList"));
    }

    @Test
    public void editsPassedAddress() throws Exception {
        open(edit());
        assertEquals("编辑收货地址", text(activity, R.id.addressTitle));
        // The region field shows province, city and district joined by spaces.
        assertEquals("浙江省 杭州市 西湖区", text(activity, R.id.customerAddress));
        type(R.id.customerName, "王五");
        click(activity, R.id.saveButton);
        waitUntil(() -> stored().get("name").getAsString().equals("王五"));
        // The id is kept, so the edit replaces record 900 rather than adding one.
        assertEquals("900", stored().get("id").getAsString());
    }

    @Test
    public void deletesAfterConfirm() throws Exception {
        open(edit());
        click(activity, R.id.delButton);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除这个地址吗？", text(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Confirming deletes the address, shows a toast and closes the screen.
        waitUntil(activity::isFinishing);
        assertNull(stored());
        assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneTabShowsQrCodeReusedForFiveMinutes() throws Exception {
        // The registration key comes from ShopApplication's request at start, and the QR code
        // needs it.
        waitUntil(() -> !TVRegistrationData.getRegistrationKey().isEmpty());
        ImageView qrCode = open(new Intent()).findViewById(R.id.qrCodeImageView);
        int asked = server.hits("getAddressQrCode");
        activity.findViewById(R.id.phoneAdd).requestFocus();
        waitUntil(() -> ((BitmapDrawable) qrCode.getDrawable()).getBitmap() != null);
        activity.findViewById(R.id.remoteAdd).requestFocus();
        activity.findViewById(R.id.phoneAdd).requestFocus();
        Thread.sleep(200);
        // Leaving the phone tab and returning within the reuse window asks the server only once.
        assertEquals(asked + 1, server.hits("getAddressQrCode"));
        String key = TVRegistrationData.getRegistrationKey();
        // With an empty key the screen reports failure by toast.
        TVRegistrationData.setRegistrationKey("");
        open(new Intent()).findViewById(R.id.phoneAdd).requestFocus();
        waitUntil(() -> "二维码生成失败".equals(ShadowToast.getTextOfLatestToast()));
        TVRegistrationData.setRegistrationKey(key);
        String url = System.getProperty("shop.server");
        // Config reads shop.server on every call, so the property is set only around the focus
        // that starts the request.
        System.setProperty("shop.server", "http://127.0.0.1:1/action.do");
        open(new Intent()).findViewById(R.id.phoneAdd).requestFocus();
        System.setProperty("shop.server", url);
        waitUntil(() -> !shown(activity, R.id.progressBar));
        activity.findViewById(R.id.remoteAdd).requestFocus();
        activity.findViewById(R.id.phoneAdd).requestFocus();
        // A failed fetch isn't reused: returning to the tab shows the progress bar again.
        assertTrue("asked again", shown(activity, R.id.progressBar));
    }

    @Test
    public void callTabShowsServicePhone() {
        open(new Intent()).findViewById(R.id.callAdd).requestFocus();
        assertTrue(shown(activity, R.id.servicePhoneText));
    }

    @Test
    public void applicationRegistersTheTv() throws Exception {
        // Passes once the key stored from registration is among those the server issued.
        waitUntil(() -> server.keys.containsValue(TVRegistrationData.getRegistrationKey()));
    }

    @Test
    public void analyticsEventsGoToTheLog() {
        open(new Intent());
        // TongJi events are checked through the log tag TongJi.
        assertTrue(ShadowLog.getLogsForTag("TongJi").stream().anyMatch(log -> log.msg.startsWith("openPersonCenter")));
    }
}
