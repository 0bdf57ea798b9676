/*
 * A two-step order panel. bindContent shows the phone step and onNextClicked checks and saves the
 * number. The host then calls showOrderInfo to switch to the confirm step, and confirming sends an
 * AddOrder whose outcome this view shows itself. The phone field carries the last verified number
 * from the first step into the order. The close, input, verified and confirm listeners are called
 * without null checks, so all must be set before the panel is used.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.AddOrder;
import com.zalveno.qdguanghan.Config;
import com.zalveno.utils.LoginInfoUtil;

public class LoginAndOrderInfoLayout extends LinearLayout implements IAppBaseCallback {
    public interface OnPhoneInputCompleteListener {
        void onPhoneInputComplete(String phone);
    }

    public interface OnPhoneVerifiedListener {
        void onPhoneVerified(String phone, boolean verified, String selectPlan);
    }

    public interface OnConfirmBuyClickListener {
        void onConfirmBuyClick();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private OnPhoneInputCompleteListener phoneInputCompleteListener;
    private OnPhoneVerifiedListener phoneVerifiedListener;
    private OnConfirmBuyClickListener confirmBuyClickListener;
    private OnCloseListener closeListener;

    private TextView titleView;
    private EditText phoneInput;
    private View nextButton;
    private View confirmButton;
    private TextView messageView;
    private GetSaleDetailData.Content content;
    private String phone;

    public LoginAndOrderInfoLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOnPhoneInputCompleteListener(OnPhoneInputCompleteListener listener) { this.phoneInputCompleteListener = listener; }
    public void setOnPhoneVerifiedListener(OnPhoneVerifiedListener listener) { this.phoneVerifiedListener = listener; }
    public void setOnConfirmBuyClickListener(OnConfirmBuyClickListener listener) { this.confirmBuyClickListener = listener; }
    public void setOnCloseListener(OnCloseListener listener) { this.closeListener = listener; }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all these ids; a missing one leaves a field null and
        // fails on first use.
        titleView = findViewById(R.id.order_title);
        phoneInput = findViewById(R.id.order_phone_input);
        nextButton = findViewById(R.id.order_next);
        confirmButton = findViewById(R.id.order_confirm);
        messageView = findViewById(R.id.order_message);
        nextButton.setOnClickListener(v -> onNextClicked());
        confirmButton.setOnClickListener(v -> onConfirmClicked());
        findViewById(R.id.order_close).setOnClickListener(v -> closeListener.onClose());
    }

    public void bindContent(GetSaleDetailData.Content content) {
        this.content = content;
        titleView.setText(content.getTitle());
        // Prefilled with the saved login number, so a returning user can go straight to Next.
        phoneInput.setText(LoginInfoUtil.getLoginPhoneNumber(getContext()));
        // Resets to the phone step and clears any earlier message, so the panel can be reused for
        // another item.
        showStep(true);
        messageView.setText("");
        phoneInput.requestFocus();
    }

    private void showStep(boolean phoneStep) {
        phoneInput.setVisibility(phoneStep ? VISIBLE : GONE);
        nextButton.setVisibility(phoneStep ? VISIBLE : GONE);
        confirmButton.setVisibility(phoneStep ? GONE : VISIBLE);
    }

    private void onNextClicked() {
        String input = phoneInput.getText().toString();
        // The listener is told of the raw input before any check.
        phoneInputCompleteListener.onPhoneInputComplete(input);
        // The same rule as the address screen's phone: digits only, 10 to 13 long.
        boolean verified = TextUtils.isDigitsOnly(input) && input.length() >= 10 && input.length() <= 13;
        // For example, "0123456789" passes with ten digits, while "123456789" fails and shows the
        // tips text; an empty field fails on length.
        messageView.setText(verified ? "" : getContext().getString(R.string.customer_phone_tips));
        if (verified) {
            phone = input;
            // Only a valid number is kept and saved as the login number, so a later order uses it.
            LoginInfoUtil.setLoginPhoneNumber(getContext(), input);
        }
        // Called for valid and invalid input alike; the plan argument is always null here.
        phoneVerifiedListener.onPhoneVerified(input, verified, null);
    }

    public void showOrderInfo(GetSaleDetailData.Content content) {
        this.content = content;
        // Uses the number from the last successful Next, which is null if none has passed.
        messageView.setText(getContext().getString(R.string.order_info_fmt, content.getTitle(), content.getPrice(), phone));
        showStep(false);
        confirmButton.requestFocus();
    }

    private void onConfirmClicked() {
        new AddOrder(getContext(), Config.getInstance()).setPhoneNumber(phone).setContentId(content.getId())
                .execute(new AppBaseHandler(this));
        // The host hears of the confirm click at once, before the order's result arrives.
        confirmBuyClickListener.onConfirmBuyClick();
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        // Hiding Confirm after success stops the same order being sent twice.
        confirmButton.setVisibility(GONE);
        messageView.setText(getContext().getString(R.string.order_success_fmt, ((AddOrder) protocol).getData().getOrderId()));
    }

    @Override
    public void onError(IProtocol protocol) { messageView.setText(R.string.order_failed); }

    /**
     * A network failure shows the same failure message as a server error.
     */
    @Override
    public void onNetworkError(IProtocol protocol) { onError(protocol); }
}
