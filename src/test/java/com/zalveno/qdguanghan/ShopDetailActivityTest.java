/*
 * Tests ShopDetailActivityV2 against the shared test server by opening products by content id and
 * checking texts, popups, dialogs and the activities it starts. build() sets the activity up
 * without waiting. open() also waits until the content is shown or the activity is finishing.
 * label(), popup() and check() read the second child of a button group, the latest popup window
 * and pairs of id and expected text. Tests change the default locale, the shop.server and
 * shop.channel properties and the network state; restore() resets the locale and channel after
 * each test.
 */
package com.zalveno.qdguanghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class ShopDetailActivityTest extends ShopTestBase {
    /**
     * Read when the test instance is created. JUnit makes a new instance per test, so this holds
     * the locale in force before each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        System.clearProperty("shop.channel");
    }

    private static ActivityController<ShopDetailActivityV2> build(String contentId) {
        return Robolectric.buildActivity(ShopDetailActivityV2.class, new Intent().putExtra("contentid", contentId)).setup();
    }

    private static ShopDetailActivityV2 open(String contentId) throws InterruptedException {
        ShopDetailActivityV2 activity = build(contentId).get();
        // Finishing also ends the wait, so a product that closes the activity, such as 1004, does
        // not run into the timeout.
        waitUntil(() -> activity.isFinishing() || shown(activity, R.id.shop_detail_content));
        return activity;
    }

    private static String label(View button) {
        // The button must be a ViewGroup whose child 1 is a TextView; otherwise this throws
        // ClassCastException.
        return ((TextView) ((ViewGroup) button).getChildAt(1)).getText().toString();
    }

    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static void check(ShopDetailActivityV2 activity, Object... idsAndTexts) {
        // Arguments alternate Integer id and expected String, as in check(a, R.id.title, "不粘炒锅").
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idsAndTexts.length; i += 2) assertEquals(idsAndTexts[i + 1], text(activity, (Integer) idsAndTexts[i]));
    }

    @Test
    public void showsProduct() throws Exception {
        Locale.setDefault(Locale.CHINA);
        // Runs stop, restart and a second start before resume, so the detail must still load after
        // a restart. A second, plain open then checks the values.
        ShopDetailActivityV2 returned = Robolectric.buildActivity(ShopDetailActivityV2.class, new Intent().putExtra("contentid", "1001"))
                .create().start().stop().restart().start().resume().visible().get();
        waitUntil(() -> shown(returned, R.id.shop_detail_content));
        ShopDetailActivityV2 activity = open("1001");
        // Under Locale.CHINA, product 1001 shows the price without a currency sign and the
        // reference price with ￥.
        check(activity, R.id.title, "不粘炒锅", R.id.price_no, "199.00", R.id.reference_price, "￥299.00",
                R.id.provider_name, "商家：天猫", R.id.provider_no, "TM-0001", R.id.detail_stock_tv, "库存：120",
                R.id.detail_sales_volumes_tv, "销量：3400", R.id.other_layout, "产地：浙江\t全国包邮",
                R.id.detail_preferential_information_tv, "一键购买（立减20.00元）");
        assertTrue(shown(activity, R.id.button_pay_qrcode) && shown(activity, R.id.button_pay_phone));
        // The change-price image is set later than the rest of the content, so this waits for its
        // drawable.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.change_price)).getDrawable() != null);
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.preview_layout)).getChildAt(0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/video/1001.mp4"));
        Locale.setDefault(Locale.US);
        // Under Locale.US the origin and shipping line is hidden for the same product.
        assertFalse("mainland only", shown(open("1001"), R.id.other_layout));
        ShopDetailActivityV2 other = open("1002");
        // Product 1002 shows price text and a discount in place of a number and a fixed reduction,
        // and hides the reference block.
        check(other, R.id.price_no, "特价89元", R.id.detail_preferential_information_tv, "一键购买（8.5折）");
        assertFalse("equal to the price", shown(other, R.id.reference_layout));
    }

    @Test
    public void goneProductOpensRecommendedAndOtherFailuresStay() throws Exception {
        // Product 1004 makes the detail activity finish and start another activity. That intent,
        // given to RecommendActivity, must fill the first child of its content with 7 views.
        ShopDetailActivityV2 activity = open("1004");
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(RecommendActivity.class, next).setup().get().findViewById(android.R.id.content);
        waitUntil(() -> ((ViewGroup) content.getChildAt(0)).getChildCount() == 7);
        // With no contentid extra the activity finishes during create().
        assertTrue("no id", Robolectric.buildActivity(ShopDetailActivityV2.class).create().get().isFinishing());
        String url = System.getProperty("shop.server");
        // Points shop.server at port 1 on localhost so that the detail request fails. The 500 ms
        // of real time lets the request run off the main thread before the looper is idled to
        // deliver the outcome. The property is put back before the asserts, so a failing assert
        // does not leave it changed.
        System.setProperty("shop.server", "http://127.0.0.1:1/action.do");
        activity = build("1001").get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("shop.server", url);
        // After a failed request the activity stays open, with its progress view showing.
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity, R.id.shop_detail_progress));
        // With no active network, build() alone brings up the network-not-connected dialog.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        build("1001");
        assertEquals("网络未连接，请检查网络设置", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
    }

    @Test
    public void qrPayShowsServerQrCode() throws Exception {
        click(open("1001"), R.id.button_pay_qrcode);
        View popup = popup();
        // The QR popup first shows a progress view. Once that is hidden, the image must have a
        // drawable and the hint must match.
        waitUntil(() -> !popup.findViewById(R.id.shop_detail_qrCode_progress).isShown());
        assertNotNull(((ImageView) popup.findViewById(R.id.shop_detail_qrCode_img)).getDrawable());
        assertEquals("请用支付宝扫码购买", text(popup, R.id.shop_detail_qrCode_hint_tv));
    }

    @Test
    public void oneKeyShoppingPlacesOrder() throws Exception {
        click(open("1001"), R.id.button_pay_phone);
        View popup = popup();
        ((TextView) popup.findViewById(R.id.order_phone_input)).setText("12345");
        popup.findViewById(R.id.order_next).performClick();
        assertFalse(popup.findViewById(R.id.order_confirm).isShown());
        ((TextView) popup.findViewById(R.id.order_phone_input)).setText("13900000001");
        popup.findViewById(R.id.order_next).performClick();
        assertTrue(text(popup, R.id.order_message).contains("不粘炒锅"));
        popup.findViewById(R.id.order_confirm).performClick();
        waitUntil(() -> text(popup, R.id.order_message).startsWith("下单成功"));
        // The order must reach the server carrying the phone number that was entered.
        assertTrue(server.orders.values().stream().anyMatch(o -> o.get("phone").getAsString().equals("13900000001")));
    }

    @Test
    public void favouriteIsAddedRemovedAndKept() throws Exception {
        ActivityController<ShopDetailActivityV2> controller = build("1005");
        View favorite = controller.get().findViewById(R.id.button_favorite);
        // The favourite button only gets its listener once the product has loaded.
        waitUntil(favorite::hasOnClickListeners);
        favorite.performClick();
        assertEquals("已收藏", label(favorite));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("已加入收藏，现在一键购买还是继续逛逛？", text(dialog, R.id.dialog_message));
        // The dialog's positive button opens a popup window.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        // A second activity for the same product already shows it as favoured. Clicking there
        // removes it, and pause and resume of the first activity must then show it as not
        // favoured.
        View other = open("1005").findViewById(R.id.button_favorite);
        assertEquals("已收藏", label(other));
        other.performClick();
        controller.pause().resume();
        assertEquals("收藏", label(favorite));
        // With shop.channel set to CHANNEL_JSYD the favourite button is not shown; restore()
        // clears the property.
        System.setProperty("shop.channel", "CHANNEL_JSYD");
        assertFalse(shown(open("1005"), R.id.button_favorite));
    }

    @Test
    public void providerCityFromOneLocationRequest() throws Exception {
        // A new LocationData has a null city, so remember() clears LocationData's stored city.
        // Opening two products must then cost only one location request.
        LocationData.remember(new LocationData());
        int located = server.hits("location");
        ShopDetailActivityV2 activity = open("1002");
        waitUntil(() -> text(activity, R.id.provider_to).equals("成都市"));
        check(open("1003"), R.id.provider_to, "成都市");
        assertEquals(located + 1, server.hits("location"));
    }

    @Test
    public void fullScreenPreviewRereadsFavourite() throws Exception {
        ShopDetailActivityV2 activity = open("1003");
        // The favourite is added in a second activity. Clicking the first one's preview makes it
        // full width and must re-read the favourite state.
        click(open("1003"), R.id.button_favorite);
        View preview = activity.findViewById(R.id.preview_layout);
        preview.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.getLayoutParams().width);
        assertEquals("已收藏", label(activity.findViewById(R.id.button_favorite)));
    }
}
