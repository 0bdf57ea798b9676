/*
 * Shows the detail page for one sale item. onCreate reads the content id, builds the views and two
 * popups, and sends a GetSaleDetail request through an AppBaseHandler. onProtocolSucceeded then
 * fills the left detail panel and the preview, and swaps the progress layout for the content
 * layout. A LocationProtocol request may follow to fill in the delivery city. The buy buttons open
 * either a QR code popup or a phone login popup, and the favorite button toggles a record in
 * HFRecordManager. The lifecycle callbacks time the visit for statistics, cancel or re-run the
 * detail request, and release the preview.
 */
package com.zalveno.qdguanghan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.tg.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.baidu.protocol.LocationProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.model.ModelBase;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.ui.AutoSplitTextView;
import com.zalveno.qdguanghan.ui.DetailButtonView;
import com.zalveno.qdguanghan.ui.LoginAndOrderInfoLayout;
import com.zalveno.qdguanghan.ui.PreView;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.OfflineHelper;
import com.zalveno.utils.TongJi;

import java.util.Date;
import java.util.List;

/**
 * 商品详情页
 */
public class ShopDetailActivityV2 extends ActivityBase implements IAppBaseCallback {

    /**
     * Read from the "contentid" intent extra; when it is empty, onCreate finishes the activity
     * before any view is created.
     */
    private String contentId;

    private LocationProtocol locationProtocol;
    /**
     * Created in loadSaleDetail and shared by the detail request and the location request, so each
     * of their results comes back to this activity's callbacks. onRestart re-executes with it, and
     * onDestroy destroys it.
     */
    private AppBaseHandler handler;
    /**
     * Stays null until the detail request succeeds; onPause, onResume and onRestart use that null
     * to tell whether the page has been loaded.
     */
    GetSaleDetailData saleDetailData;
    /**
     * Set only by bindSaleDetail once the response has content. The login popup, the order info
     * and the full-screen toggle read it afterwards.
     */
    private GetSaleDetailData.Content saleContent;

    /**
     * Mirrors whether HFRecordManager holds a "favorite" record for this content. bindSaleDetail
     * and onResume reload it from storage, and onFavoriteClicked flips it.
     */
    private boolean isFavorite = false;
    private Date openTime;
    /**
     * Created at the end of onCreate. onResume starts it and onPause ends it, so it measures each
     * visible period.
     */
    private TongJi.LongEvent openEvent;

    private FrameLayout rootLayout;// 当前页的装载视图
    private RelativeLayout contentLayout;
    private LinearLayout progressLayout;
    private GetSaleDetail saleDetailProtocol;
    private FocusRelativeLayout leftLayout;
    private AutoSplitTextView titleView;

    private TextView priceTypeView;
    private TextView priceNoView;
    private View referenceLayout;
    private TextView referencePriceView;
    private RecyclingNetworkImageView changePriceImage;

    private TextView providerNameView;
    private TextView providerNoView;
    private TextView providerToView;
    private TextView stockView;
    private TextView salesVolumeView;
    private TextView otherView;
    private LinearLayout promotionLayout;
    private TextView preferentialView;
    private RecyclingNetworkImageView promotionIconImage;

    private DetailButtonView payQrcodeButton;
    private DetailButtonView phoneBuyButton;
    private DetailButtonView favoriteButton;

    private PreView previewView;

    private LoginAndOrderInfoLayout loginInfoLayout;
    private PopupWindow loginPopup;
    private PopupWindow qrcodePopup;
    private ImageView qrcodeImage;
    private TextView qrcodeHintView;
    private ProgressBar qrcodeProgress;

    /**
     * Caps location lookups: loadProviderInfo decrements before each try, so the values go 2→1 and
     * 1→0 for two attempts, and the third call (0→-1) returns at once.
     */
    private int locateRetries = 2;

    @Override
    protected String getPageName() {
        return "ShopDetailActivityV2";
    }

    /**
     * The detail views must be found before loadSaleDetail runs, because its result is bound
     * straight into them. The popups must exist before any buy button can show them.
     */
    private void initViews(String contentId) {
        // 页面数据
        initRootViews();
        // 左边详情页
        initDetailViews();
        // 视频预览页
        initPreviewView();
        // 登录面板
        initLoginPopup();
        // 扫码面板
        initQrcodePopup();
        // 精品购页面数据
        loadSaleDetail(contentId);
    }

    private void initDetailViews() {
        leftLayout = findViewById(R.id.left_layout);
        // Focus enlarges the whole left panel by 2% in each direction and uses a transparent
        // highlight drawable.
        leftLayout.setFocusScale(1.02f, 1.02f);
        leftLayout.setFocusHighlightDrawable(R.drawable.transparent);
        titleView = findViewById(R.id.title);
        priceTypeView = findViewById(R.id.price_type);
        priceNoView = findViewById(R.id.price_no);

        referenceLayout = findViewById(R.id.reference_layout);
        referencePriceView = findViewById(R.id.reference_price);
        changePriceImage = findViewById(R.id.change_price);

        providerNameView = findViewById(R.id.provider_name);
        providerNoView = findViewById(R.id.provider_no);
        providerToView = findViewById(R.id.provider_to);
        stockView = findViewById(R.id.detail_stock_tv);
        salesVolumeView = findViewById(R.id.detail_sales_volumes_tv);
        otherView = findViewById(R.id.other_layout);
        promotionLayout = findViewById(R.id.detail_promotion_linLay);
        preferentialView = findViewById(R.id.detail_preferential_information_tv);
        promotionIconImage = findViewById(R.id.detail_promotion_icon_imgV);

        payQrcodeButton = findViewById(R.id.button_pay_qrcode);
        payQrcodeButton.setIconView(R.drawable.newui_qrbuy);
        payQrcodeButton.setNameView(getString(R.string.buy_by_qrcode));
        phoneBuyButton = findViewById(R.id.button_pay_phone);
        phoneBuyButton.setIconView(R.drawable.newui_phone);
        phoneBuyButton.setNameView(getString(R.string.one_key_shopping));
        favoriteButton = findViewById(R.id.button_favorite);
        favoriteButton.setIconView(R.drawable.shopping_cart_icon);
        favoriteButton.setNameView(getString(R.string.add_to_favorite));

        // For the CHANNEL_JSYD channel the favorite button is hidden. bindSaleDetail and onResume
        // skip all favorite handling for that same channel.
        if(Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) favoriteButton.setVisibility(View.GONE);

        // The reference price is drawn struck through, so it reads as the former price next to the
        // current one.
        referencePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void initLoginPopup() {
        // Inflated with no parent; the popup's size comes from the PopupWindow constructor below.
        View popupView = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.layout_popup_login_and_order_info,
                null, false);

        loginInfoLayout = popupView.findViewById(R.id.shop_detail_login_and_order_info);
        // The phone-input and confirm listeners only report statistics events. Verification
        // switches the popup to order info, and close dismisses the popup.
        loginInfoLayout.setOnPhoneInputCompleteListener(this::onPhoneInputTracked);
        loginInfoLayout.setOnConfirmBuyClickListener(this::onConfirmBuyTracked);
        loginInfoLayout.setOnPhoneVerifiedListener(this::onPhoneVerified);
        loginInfoLayout.setOnCloseListener(this::dismissLoginPopup);


        // 创建PopupWindow对象，指定宽度和高度
        loginPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置动画
        loginPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginPopup.setAnimationStyle(R.style.PopupFadeAnimation);
        loginPopup.setOutsideTouchable(false);
        loginPopup.setClippingEnabled(false);
        // Focusable lets key events reach the popup's contents. Outside touches are ignored, and
        // clipping is off so the popup may extend past the screen bounds.
        loginPopup.setFocusable(true);
    }

    private void initQrcodePopup() {
        View popupView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_qrcode,
                null, false);

        // 创建PopupWindow对象，指定宽度和高度
        qrcodePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        qrcodePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        qrcodePopup.setAnimationStyle(R.style.PopupFadeAnimation);
        qrcodePopup.setOutsideTouchable(false);
        qrcodePopup.setClippingEnabled(false);
        qrcodePopup.setFocusable(true);

        // These views live inside the popup, so they are looked up on popupView rather than on the
        // activity layout.
        qrcodeImage = popupView.findViewById(R.id.shop_detail_qrCode_img);
        qrcodeHintView = popupView.findViewById(R.id.shop_detail_qrCode_hint_tv);
        qrcodeProgress = popupView.findViewById(R.id.shop_detail_qrCode_progress);
    }

    private void initPreviewView() {
        previewView = findViewById(R.id.preview_layout);
    }

    private void initRootViews() {
        rootLayout = findViewById(R.id.root);
        contentLayout = findViewById(R.id.shop_detail_content);
        progressLayout = findViewById(R.id.shop_detail_progress);
    }

    private void onPhoneInputTracked(String phoneNum) {
        TongJi.onEvent(getBaseContext(), "inputMobileNoFromDetail");
    }

    private void onConfirmBuyTracked() {
        TongJi.onEvent(getBaseContext(), "BuySuccessFromDetail");
    }

    /**
     * A failed verification leaves the popup unchanged; a successful one replaces it with order
     * details for the loaded content.
     */
    private void onPhoneVerified(String phoneNum, boolean verified, String selectPlan) {
        if (!verified) return;

        loginInfoLayout.showOrderInfo(saleContent);
    }

    private void dismissLoginPopup() {
        loginPopup.dismiss();
    }

    /**
     * payType is the one captured by the QR button's listener in bindSaleDetail, so its QR code
     * URL is the one loaded.
     */
    private void onQrcodePayClicked(GetSaleDetailData.Content.PayType payType,
                                    GetSaleDetailData.Content content, View v) {
        showQrcodePopup(payType, content);
        TongJi.onEvent(getBaseContext(), "displayQRCode", content.getTitle(), content.getId());
    }

    private void onPhoneBuyClicked(View v) {
        showLoginPopup();

        TongJi.onEvent(getBaseContext(), "clickBuyFromDetail");
    }

    /**
     * Toggles the stored record and the button label together. Only the add branch shows the
     * follow-up dialog that offers one-key shopping.
     */
    private void onFavoriteClicked(GetSaleDetailData.Content content, View v) {
        HFRecordContent rc = HFRecordContent.create("favorite", content);
        if (isFavorite) {
            favoriteButton.setNameView(R.string.hf_button_favorite);
            HFRecordManager.remove(getBaseContext(), rc);
            isFavorite = false;
        } else {
            favoriteButton.setNameView(R.string.hf_button_has_favorite);
            HFRecordManager.add(getBaseContext(), rc);
            isFavorite = true;

            showFavoriteDialog();
        }
    }

    /**
     * Re-reads the favorite state from storage and updates the label; this does nothing before
     * content has been bound.
     */
    private void onFullScreenToggled(boolean fullscreen) {
        refreshFavoriteButton(saleContent);
    }

    /**
     * Positive button of the favorite dialog: it closes the dialog and opens the same login popup
     * as the phone buy button, but sends no statistics event.
     */
    private void onOneKeyShoppingClicked(DialogInterface dialog, int which) {
        dialog.dismiss();

        showLoginPopup();
    }

    private static void onContinueShoppingClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The handler is created here, so loadProviderInfo and onRestart depend on this having run
     * first.
     */
    private void loadSaleDetail(String contentId) {
        handler = new AppBaseHandler(this);
        saleDetailProtocol = new GetSaleDetail(this, Config.getInstance());
        saleDetailProtocol.setContentId(contentId).execute(handler);
    }

    /**
     * Updates only the label; the isFavorite field is left as it is.
     */
    private void refreshFavoriteButton(GetSaleDetailData.Content content) {
        if (content == null) return;

        if (HFRecordManager.exists(getBaseContext(), "favorite", content.getId())) {
            favoriteButton.setNameView(R.string.hf_button_has_favorite);
        } else {
            favoriteButton.setNameView(R.string.hf_button_favorite);
        }
    }

    /**
     * Shown at the right edge and vertically centred, then filled with the loaded content.
     */
    private void showLoginPopup() {
        loginPopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);

        loginInfoLayout.bindContent(saleContent);
    }

    /**
     * The hint text changes only when the seller's name equals the R.string.tian_mao text;
     * otherwise the popup keeps whatever hint it already has.
     */
    private void showQrcodePopup(GetSaleDetailData.Content.PayType payType,
                                 GetSaleDetailData.Content content) {
        if (content.getSeller().getName().equals(getString(R.string.tian_mao))) {
            qrcodeHintView.setText(R.string.shopping_by_alipay);
        }

        // The image request starts before the popup is shown; its listener hides the progress bar.
        ImageReq.loadImage(this, payType.getQrCodeUrl(),
                new ForceCachedImageLoader.ImageListener() {
                    @Override
                    public void onError(VolleyError e) {
                        qrcodeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(ForceCachedImageLoader.ImageContainer container, boolean isImmediate) {
                        // The progress bar is hidden when a drawable arrives or the download fails.
                        if (container != null && container.getDrawable() != null) {
                            qrcodeImage.setImageDrawable(container.getDrawable());
                            qrcodeProgress.setVisibility(View.GONE);
                        }
                    }
                }, 0, 0);
        qrcodeImage.setVisibility(View.VISIBLE);
        // Focus goes to the QR image so that key input lands inside the popup once it appears.
        qrcodeImage.requestFocus();

        qrcodeHintView.setVisibility(View.VISIBLE);

        qrcodeProgress.setVisibility(View.VISIBLE);

        qrcodePopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void showFavoriteDialog() {
        // Skips the dialog while the activity is finishing, when its window may already be going
        // away.
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Positive button opens one-key shopping through the login popup; negative button only
        // dismisses the dialog.
        CustomDialog dialog = builder.setLayout(R.layout.normal_view_dialog).setStyle(0)
                .setContentView(View.inflate(this, R.layout.view_dialog, null))
                .setMessage(getResources().getString(R.string.add_to_favorite_tips))
                .setPositiveButton(R.string.one_key_shopping, this::onOneKeyShoppingClicked)
                .setNegativeButton(R.string.continue_shopping, ShopDetailActivityV2::onContinueShoppingClicked).create();
        dialog.show();
    }

    // 查询所在城市，本地没有时请求定位
    private void loadProviderInfo() {
        if (--locateRetries < 0)
            return;

        // The city is looked up in this order: Zhilink's stored city, then the city cached in
        // LocationData, and only then a network location request.
        String city = Zhilink.getInstance().getCity();
        if (TextUtils.isEmpty(city)) {
            city = LocationData.getCity();
            if (TextUtils.isEmpty(city)) {
                if (locationProtocol == null) {
                    locationProtocol = new LocationProtocol(this);
                }
                // No text is set on this path. A successful location result calls this method
                // again through onProtocolSucceeded, which spends another retry.
                locationProtocol.execute(handler);
                return;
            }
        }
        providerToView.setText(city);
    }

    /**
     * With null data or null content it returns and leaves the layout defaults, but
     * onProtocolSucceeded still hides the progress layout afterwards.
     */
    private void bindSaleDetail(GetSaleDetailData saleDetailData) {
        if (saleDetailData == null) {
            return;
        }
        GetSaleDetailData.Content saleContent = saleDetailData.getContent();
        if (saleContent == null) {
            return;
        }
        this.saleContent = saleContent;

        titleView.setText(saleContent.getTitle());
        String priceFmt = saleContent.getPriceText();
        // Server price text wins; otherwise the numeric price is formatted to two decimals, so
        // 12.5 becomes "12.50".
        if (TextUtils.isEmpty(priceFmt))
            priceNoView.setText(String.format("%.2f", saleContent.getPrice()));
        else
            priceNoView.setText(priceFmt);
        priceTypeView.setText("￥");
        float referencePrice = saleContent.getReferencePrice();
        // Shown only for a positive reference price that differs from the price. For example, a
        // reference of 99 with a price of 79 shows "￥99.00", while a reference of 79 stays hidden.
        if (referencePrice > 0 && 0.0f != referencePrice - saleContent.getPrice()) {
            referenceLayout.setVisibility(View.VISIBLE);
            referencePriceView.setText(String.format("￥%.2f", referencePrice));
        }
        GetContentListData.Content.ChangePrice changePrice = saleContent.getChangePrice();
        if (changePrice != null && changePrice.isShow()) {
            changePriceImage.setVisibility(View.VISIBLE);
            changePriceImage.setImageUrl(changePrice.getImageUrl());
        }

        String seller = getString(R.string.seller_fmt, saleContent.getSeller().getName());
        providerNameView.setText(seller);
        providerNoView.setText(saleContent.getProviderNo());
        // May start an asynchronous location request that fills providerToView later.
        loadProviderInfo();
        String stock = getString(R.string.stock_fmt, saleContent.getStock());
        stockView.setText(stock);
        String sales = getString(R.string.sales_fmt, saleContent.getSales());
        salesVolumeView.setText(sales);

        String extraText = saleContent.getOtherInfo();
        // Extra info is shown only when AppUtils.isMainland() holds. Lines containing the stock or
        // sales label text are dropped, because those values are already shown, and the rest are
        // joined with tabs: "A\n<stock line>\nB" becomes "A\tB".
        if (!TextUtils.isEmpty(extraText) && AppUtils.isMainland()) {
            String[] tmpText = extraText.split("\n");
            // String.split drops trailing empty strings, so text made only of newlines gives an
            // empty array. In that case extraText is shown unchanged.
            if (tmpText.length > 0) {
                StringBuilder finalText = new StringBuilder();
                for (String text : tmpText) {
                    if (text.contains(getString(R.string.stock)) || text.contains(getString(R.string.sales)))
                        continue;
                    if (finalText.length() > 0) {
                        finalText.append('\t');
                    }
                    finalText.append(text);
                }
                extraText = finalText.toString();
            }
            otherView.setVisibility(View.VISIBLE);
            otherView.setText(extraText);
        }
        // The promotion title is the one-key label plus the off or discount amount, chosen by
        // matching the type against those two strings. Any other type shows the bare label.
        GetContentListData.Content.PromotionSale promotionSale = saleContent.getPromotionSale();
        if (promotionSale != null) {
            String pType = promotionSale.getType();
            String oneKey = getString(R.string.one_key_shopping);
            String off = getString(R.string.off);
            String discount = getString(R.string.discount);
            String title = oneKey;
            if (off.equals(pType)) {
                title = oneKey + getString(R.string.off_fmt, promotionSale.getOff());
            }
            else if (discount.equals(pType)) {
                title = oneKey + getString(R.string.discount_fmt, promotionSale.getDiscount());
            }
            String iconUrl = promotionSale.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl))
                promotionIconImage.setImageUrl(iconUrl);

            preferentialView.setText(title);
            promotionLayout.setVisibility(View.VISIBLE);
        }


        // Both bounds stay 0 unless the item is time-limited; the same range goes to both buy
        // buttons.
        long availableStart = 0;
        long availableEnd = 0;
        if(saleContent.isTimeLimited()) {
            availableStart = saleContent.getStartTime();
            availableEnd = saleContent.getEndTime();
        }

        // A pay type with a positive QR code type enables the QR button; otherwise pay mode 0
        // enables the phone button, and any other pay type is ignored. With several QR pay types,
        // the last one's listener is the one kept.
        List<GetSaleDetailData.Content.PayType> payTypes = saleContent.getPayTypes();
        for (GetSaleDetailData.Content.PayType payType : payTypes) {
            if (payType.getQrCodeType() > 0) {
                payQrcodeButton.setVisibility(View.VISIBLE);
                payQrcodeButton.setTimeRange(availableStart, availableEnd);
                payQrcodeButton.setOnClickListener(view -> onQrcodePayClicked(payType, saleContent, view));
            } else if (payType.getPayMode() == 0) {
                phoneBuyButton.setVisibility(View.VISIBLE);
                phoneBuyButton.setTimeRange(availableStart, availableEnd);
                phoneBuyButton.setOnClickListener(this::onPhoneBuyClicked);
            }
        }

        // Skipped for CHANNEL_JSYD, where the button was hidden in initDetailViews.
        if (Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
            isFavorite = HFRecordManager.exists(getBaseContext(), "favorite",
                    saleContent.getId());
            favoriteButton.setNameView(isFavorite ?
                    R.string.hf_button_has_favorite : R.string.hf_button_favorite);
            favoriteButton.setOnClickListener(v -> onFavoriteClicked(saleContent, v));
        }

        // 详情默认获得焦点
        leftLayout.requestFocus();

    }

    /**
     * Sends the open-page event and hands the content to the preview only while the activity is
     * not finishing.
     */
    private void bindPreview(GetSaleDetailData saleDetailData) {
        if (saleDetailData == null) {
            return;
        }
        GetSaleDetailData.Content saleContent = saleDetailData.getContent();
        if (saleContent == null) {
            return;
        }
        if (!isFinishing()) {
            TongJi.onEvent(getBaseContext(), "openDetailPage", saleContent.getTitle(), saleContent.getId());
            previewView.setContent(saleContent);
            previewView.setOnToggleFullScreenListener(this::onFullScreenToggled);
        }
    }

    @Override
    public void onProtocolSucceeded(IProtocol protocol) {
        // Detail results fill the page and swap progress for content. A non-null location result
        // re-runs loadProviderInfo, which now finds the cached city or spends its last retry.
        if (protocol instanceof GetSaleDetail) {
            saleDetailData = (GetSaleDetailData) protocol.getData();
            bindSaleDetail(saleDetailData);
            bindPreview(saleDetailData);
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else if (protocol instanceof LocationProtocol) {
            LocationData locationData = (LocationData) protocol.getData();
            if (locationData != null) {
                loadProviderInfo();
            }
        }
    }

    /**
     * previewView is cleared after release, so onDestroy skips a second release when finish ran
     * first.
     */
    @Override
    public void finish() {
        super.finish();
        // 取消精品购请求
        if (saleDetailProtocol != null) {
            saleDetailProtocol.cancel();
            saleDetailProtocol = null;
        }
        // 释放视频预览
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // On an empty id the activity finishes before setContentView, so the view fields, handler
        // and statistics event are never created.
        contentId = intent.getStringExtra("contentid");
        if (TextUtils.isEmpty(contentId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_shop_detail_v2);
        initViews(contentId);

        // Offline only shows a hint; the detail request has already been sent by initViews.
        if (!NetUtils.isNetworkAvailable(this)) {
            // 显示离线提示
            OfflineHelper.showOfflineHintDialog(this);
        }

        openEvent = new TongJi.LongEvent(getApplicationContext(), "openShopDetail");
        openTime = new Date();
    }

    @Override
    protected void onDestroy() {
        // Destroys the handler and both protocols, so no late result reaches this activity's
        // callbacks.
        super.onDestroy();
        if (handler != null) {
            handler.destroy();
        }
        if (saleDetailProtocol != null) {
            saleDetailProtocol.destroy();
            saleDetailProtocol = null;
        }
        if (locationProtocol != null) {
            locationProtocol.destroy();
            locationProtocol = null;
        }
        if (previewView != null) {
            previewView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tags the event with the content's title and id, so title "Tea" with id "42" gives c_id
        // "Tea_42". The report interval runs from openTime, which is set once in onCreate, to now.
        if (saleDetailData != null) {
            ContentBase base = saleDetailData.getContent();
            if (base != null)
                openEvent.addProp("c_id", base.getTitle()+"_"+base.getId());
        }
        openEvent.end();
        BylReport.addEvent("视频播放",
                openTime, new Date(),"统计视频播放事件");
    }

    /**
     * Restarts the timing event and reloads the favorite label from storage on each resume. For
     * CHANNEL_JSYD it returns right after starting the event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        openEvent.start();
        if (saleDetailData != null && saleDetailData.getContent() != null && favoriteButton != null) {
            if(Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) return;
            ContentBase content = saleDetailData.getContent();
            isFavorite = HFRecordManager.exists(getBaseContext(), "favorite",
                    content.getId());
            favoriteButton.setNameView(isFavorite ?
                    R.string.hf_button_has_favorite : R.string.hf_button_favorite);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An in-flight detail request is cancelled while the page is not visible; onRestart sends
        // it again if no data has arrived.
        if (saleDetailProtocol != null) {
            saleDetailProtocol.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-sends only when nothing was loaded and finish has not cleared the protocol.
        if (saleDetailData == null && saleDetailProtocol != null) saleDetailProtocol.execute(handler);
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        // Both the detail and the location requests route their failures here.
        handleProtocolError(protocol);
    }

    @Override
    public void handleProtocolError(IProtocol protocol) {
        IModel model = protocol.getData();
        if (model instanceof ModelBase) {
            ModelBase base = (ModelBase) model;
            // Only these two error codes close this page and open RecommendActivity; any other
            // failure leaves the page as it is, with the progress layout still showing if the
            // detail request failed.
            if (base.getErrorCode() == 1601 || base.getErrorCode() == 1602) {
                finish();
                startActivity(new Intent(this, RecommendActivity.class));
            }
        }
    }
}
