package com.zalveno.qdguanghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressActivityTest extends ShopTestBase {
    private static final String PHONE = "13700000000";

    @Before
    public void logIn() {
        LoginInfoUtil.setLoginPhoneNumber(app(), PHONE);
        server.addresses.remove(PHONE);
    }

    private static AddressActivity open(Intent intent) {
        return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    private static Intent edit(JsonObject address) {
        server.addresses.computeIfAbsent(PHONE, p -> new ConcurrentHashMap<>()).put("900", address);
        return new Intent(app(), AddressActivity.class)
                .putExtra("address_edit", new Gson().fromJson(address, UserInfoData.DeliverToList.class));
    }

    private static JsonObject stored() {
        Map<String, JsonObject> book = server.addresses.get(PHONE);
        return book == null || book.isEmpty() ? null : book.values().iterator().next();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void notLoggedInAsksSignInUnlessAct() {
        LoginInfoUtil.setLoginPhoneNumber(app(), "");
        assertTrue(open(new Intent(app(), AddressActivity.class).putExtra("act", "order")).isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(open(new Intent(app(), AddressActivity.class)).isFinishing());
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginInfoUtil.ACTION_LOGIN, login.getAction());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void addsAddressThenSecondSaveEditsIt() throws Exception {
        AddressActivity activity = open(new Intent());
        type(activity, R.id.customerName, "张三");
        type(activity, R.id.customerPhone, "13800000000");
        activity.findViewById(R.id.customerAddress).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) location.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 3, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("四川省 成都市 武侯区", text(activity, R.id.customerAddress));
        type(activity, R.id.customerAddressDetail, "幸福路1号");
        activity.findViewById(R.id.checkboxLayout).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> stored() != null);
        assertEquals("成都市", stored().get("city").getAsString());
        assertTrue(stored().get("default").getAsBoolean());
        assertEquals("地址保存成功", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.customerAddressDetail, "幸福路2号");
        activity.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> stored().get("detail").getAsString().equals("幸福路2号"));
        assertEquals(1, server.addresses.get(PHONE).size());
    }

    @Test
    public void onlyFirstBadFieldIsReported() {
        AddressActivity activity = open(new Intent());
        String[][] cases = {
                {"", "", "", "", "请填写收货人姓名"},
                {"张三!", "", "", "", "收货人姓名不能含特殊字符"},
                {"张三", "123456789", "", "", "请填写10到13位数字的手机号码"},
                {"张三", "+8613800000000", "", "", "请填写10到13位数字的手机号码"},
                {"张三", "12345678901234", "", "", "请填写10到13位数字的手机号码"},
                {"张三", "0123456789", "", "", "请选择所在地区"},
                {"张三", "0123456789", "北京市 北京市 朝阳区", "", "请填写详细地址"},
                {"张三", "0123456789", "北京市 北京市 朝阳区", "1号@楼", "详细地址不能含特殊字符"}};
        int sent = server.hits("addDeliverToList");
        for (String[] c : cases) {
            type(activity, R.id.customerName, c[0]);
            type(activity, R.id.customerPhone, c[1]);
            type(activity, R.id.customerAddress, c[2]);
            type(activity, R.id.customerAddressDetail, c[3]);
            activity.findViewById(R.id.saveButton).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sent, server.hits("addDeliverToList"));
    }

    private static JsonObject address() {
        return new Gson().fromJson("{id:'900',name:'李四',phone:'13600000000',province:'浙江省',city:'杭州市',"
                + "district:'西湖区',detail:'湖滨路3号','default':true}", JsonObject.class);
    }

    @Test
    public void editsPassedAddress() throws Exception {
        AddressActivity activity = open(edit(address()));
        assertEquals("编辑收货地址", text(activity, R.id.addressTitle));
        assertEquals("浙江省 杭州市 西湖区", text(activity, R.id.customerAddress));
        assertTrue(activity.findViewById(R.id.addressCheckbox).isSelected());
        type(activity, R.id.customerName, "王五");
        activity.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> stored().get("name").getAsString().equals("王五"));
        assertEquals("900", stored().get("id").getAsString());
    }

    @Test
    public void deletesAfterConfirm() throws Exception {
        AddressActivity activity = open(edit(address()));
        activity.findViewById(R.id.delButton).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除这个地址吗？", text(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        waitUntil(activity::isFinishing);
        assertNull(stored());
        assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneTabShowsQrCodeReusedForFiveMinutes() throws Exception {
        waitUntil(() -> !TVRegistrationData.getRegistrationKey().isEmpty());
        AddressActivity activity = open(new Intent());
        ImageView qrCode = activity.findViewById(R.id.qrCodeImageView);
        int asked = server.hits("getAddressQrCode");
        activity.findViewById(R.id.phoneAdd).requestFocus();
        waitUntil(() -> ((BitmapDrawable) qrCode.getDrawable()).getBitmap() != null);
        assertTrue(server.tokens.containsValue(PHONE));
        activity.findViewById(R.id.remoteAdd).requestFocus();
        activity.findViewById(R.id.phoneAdd).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asked + 1, server.hits("getAddressQrCode"));
        String key = TVRegistrationData.getRegistrationKey();
        TVRegistrationData.setRegistrationKey("");
        try {
            open(new Intent()).findViewById(R.id.phoneAdd).requestFocus();
            waitUntil(() -> "二维码生成失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TVRegistrationData.setRegistrationKey(key);
        }
    }

    @Test
    public void callTabShowsServicePhone() {
        AddressActivity activity = open(new Intent());
        activity.findViewById(R.id.callAdd).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.servicePhoneText).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addressLayout).getVisibility());
        assertFalse(text(activity, R.id.servicePhoneText).isEmpty());
    }
}
