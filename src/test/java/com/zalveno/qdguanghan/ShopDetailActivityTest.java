package com.zalveno.qdguanghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.utils.LoginInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class ShopDetailActivityTest extends ShopTestBase {
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        System.clearProperty("shop.channel");
    }

    private static ActivityController<ShopDetailActivityV2> build(String contentId) {
        return Robolectric.buildActivity(ShopDetailActivityV2.class,
                new Intent(app(), ShopDetailActivityV2.class).putExtra("contentid", contentId)).setup();
    }

    /** Opens the product and waits for its detail (or for the screen to close). */
    private static ShopDetailActivityV2 open(String contentId) throws InterruptedException {
        ShopDetailActivityV2 activity = build(contentId).get();
        waitUntil(() -> activity.isFinishing() || activity.findViewById(R.id.shop_detail_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String label(View button) {
        return ((TextView) ((ViewGroup) button).getChildAt(1)).getText().toString();
    }

    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsProduct() throws Exception {
        Locale.setDefault(Locale.CHINA);
        ShopDetailActivityV2 activity = open("1001");
        assertEquals("不粘炒锅", text(activity, R.id.title));
        assertEquals("199.00", text(activity, R.id.price_no));
        assertEquals("￥299.00", text(activity, R.id.reference_price));
        assertEquals("商家：天猫", text(activity, R.id.provider_name));
        assertEquals("TM-0001", text(activity, R.id.provider_no));
        assertEquals("库存：120", text(activity, R.id.detail_stock_tv));
        assertEquals("销量：3400", text(activity, R.id.detail_sales_volumes_tv));
        assertEquals("产地：浙江\t全国包邮", text(activity, R.id.other_layout));
        assertEquals("一键购买（立减20.00元）", text(activity, R.id.detail_preferential_information_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_pay_qrcode).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_pay_phone).getVisibility());
        ImageView changePrice = activity.findViewById(R.id.change_price);
        waitUntil(() -> changePrice.getDrawable() != null);
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.preview_layout)).getChildAt(0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/video/1001.mp4"));
    }

    @Test
    public void priceReferenceAndOtherInfoRules() throws Exception {
        Locale.setDefault(Locale.US);
        ShopDetailActivityV2 activity = open("1001");
        assertEquals("other info is for the mainland only", View.GONE, activity.findViewById(R.id.other_layout).getVisibility());
        activity = open("1002");
        assertEquals("特价89元", text(activity, R.id.price_no));
        assertEquals("a reference equal to the price is hidden", View.GONE, activity.findViewById(R.id.reference_layout).getVisibility());
        assertEquals("一键购买（8.5折）", text(activity, R.id.detail_preferential_information_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.button_pay_qrcode).getVisibility());
    }

    @Test
    public void goneProductOpensRecommended() throws Exception {
        ShopDetailActivityV2 activity = open("1004");
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        ViewGroup page = (ViewGroup) Robolectric.buildActivity(RecommendActivity.class, next).setup().get()
                .getWindow().getDecorView().findViewById(android.R.id.content);
        waitUntil(() -> ((ViewGroup) page.getChildAt(0)).getChildCount() == 9);
    }

    @Test
    public void onlyGoneProductsLeaveTheScreen() throws Exception {
        assertTrue("unknown product", open("9999").isFinishing());
        assertTrue("no content id", Robolectric.buildActivity(ShopDetailActivityV2.class).create().get().isFinishing());
        String url = System.getProperty("shop.server");
        System.setProperty("shop.server", "http://127.0.0.1:1/action.do");
        try {
            ShopDetailActivityV2 activity = build("1001").get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_detail_progress).getVisibility());
        } finally {
            System.setProperty("shop.server", url);
        }
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        build("1001");
        assertEquals("网络未连接，请检查网络设置", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
    }

    @Test
    public void qrPayShowsServerQrCode() throws Exception {
        ShopDetailActivityV2 activity = open("1001");
        activity.findViewById(R.id.button_pay_qrcode).performClick();
        View popup = popup();
        waitUntil(() -> popup.findViewById(R.id.shop_detail_qrCode_progress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) popup.findViewById(R.id.shop_detail_qrCode_img)).getDrawable());
        assertEquals("请用支付宝扫码购买", text(popup, R.id.shop_detail_qrCode_hint_tv));
    }

    @Test
    public void oneKeyShoppingPlacesOrder() throws Exception {
        LoginInfoUtil.setLoginPhoneNumber(app(), "");
        ShopDetailActivityV2 activity = open("1001");
        activity.findViewById(R.id.button_pay_phone).performClick();
        View popup = popup();
        ((TextView) popup.findViewById(R.id.order_phone_input)).setText("12345");
        popup.findViewById(R.id.order_next).performClick();
        assertEquals(View.GONE, popup.findViewById(R.id.order_confirm).getVisibility());
        ((TextView) popup.findViewById(R.id.order_phone_input)).setText("13900000001");
        popup.findViewById(R.id.order_next).performClick();
        assertEquals("13900000001", LoginInfoUtil.getLoginPhoneNumber(app()));
        assertTrue(text(popup, R.id.order_info).contains("不粘炒锅"));
        popup.findViewById(R.id.order_confirm).performClick();
        waitUntil(() -> text(popup, R.id.order_message).startsWith("下单成功"));
        assertTrue(server.orders.values().stream().anyMatch(o -> o.get("phone").getAsString().equals("13900000001")
                && o.get("contentId").getAsString().equals("1001")));
    }

    @Test
    public void favouriteIsAddedRemovedAndKept() throws Exception {
        ActivityController<ShopDetailActivityV2> controller = build("1005");
        ShopDetailActivityV2 activity = controller.get();
        waitUntil(() -> activity.findViewById(R.id.shop_detail_content).getVisibility() == View.VISIBLE);
        View favorite = activity.findViewById(R.id.button_favorite);
        favorite.performClick();
        assertEquals("已收藏", label(favorite));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("已加入收藏，现在一键购买还是继续逛逛？", text(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        View other = open("1005").findViewById(R.id.button_favorite);
        assertEquals("已收藏", label(other));
        other.performClick();
        assertEquals("收藏", label(other));
        controller.pause().resume();
        assertEquals("收藏", label(favorite));
    }

    @Test
    public void noFavouriteOnJsydChannel() throws Exception {
        System.setProperty("shop.channel", "CHANNEL_JSYD");
        assertEquals(View.GONE, open("1005").findViewById(R.id.button_favorite).getVisibility());
    }

    @Test
    public void providerCityFromLocationOnce() throws Exception {
        LocationData.remember(new LocationData());
        int located = server.hits("location");
        ShopDetailActivityV2 activity = open("1002");
        waitUntil(() -> text(activity, R.id.provider_to).equals("成都市"));
        assertEquals("成都市", text(open("1003"), R.id.provider_to));
        assertEquals(located + 1, server.hits("location"));
    }

    @Test
    public void fullScreenPreviewRereadsFavourite() throws Exception {
        ShopDetailActivityV2 activity = open("1003");
        View favorite = activity.findViewById(R.id.button_favorite);
        open("1003").findViewById(R.id.button_favorite).performClick();
        View preview = activity.findViewById(R.id.preview_layout);
        preview.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.getLayoutParams().width);
        assertEquals("已收藏", label(favorite));
        preview.performClick();
        assertTrue(preview.getLayoutParams().width > 0);
    }
}
