/*
 * Runs the screen for adding, editing or deleting one delivery address, and offers two other
 * routes: a QR code to fill the address in on a phone, and a service phone number. onCreate checks
 * login, wires the views, then fills the form if an address was passed in the intent. Saving and
 * deleting both go through one AddDeliverToList request whose action field ("add", "edit" or
 * "del") decides how onSuccess and onError react. The QR tab runs a GetAddressQrCode request; its
 * reply feeds buildQrCodeUrl and showQrCode, and lastQrRequestTime limits how often it is
 * requested.
 */
package com.zalveno.qdguanghan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetAddressQrCodeData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.appbase.prj.bmtv.protocol.AddDeliverToList;
import com.zalveno.appbase.prj.bmtv.protocol.GetAddressQrCode;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.tools.QrCodeTools;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.LoginInfoUtil;
import com.zalveno.utils.TongJi;

import java.io.Serializable;

public class AddressActivity extends ActivityBase implements IAppBaseCallback {
    private TextView                            titleView;
    private EditText                            nameInput;
    private EditText                            phoneInput;
    private TextView                            addressView;
    private EditText                            addressDetailInput;
    private View                                checkbox;

    private View                                addressLayout;
    private ImageView                           qrCodeImage;
    private TextView                            servicePhoneText;

    private ProgressBar                         progressBar;

    private CustomDialog dialog;

    private AppBaseHandler                      handler;

    private AddDeliverToList                    addDeliverRequest;

    /**
     * Set only from a successful GetAddressQrCode reply; buildQrCodeUrl reads it, so the URL can
     * only be built after that reply arrives.
     */
    private GetAddressQrCodeData                qrCodeData;
    private GetAddressQrCode                    qrCodeRequest;

    private String                              phoneNumber;
    private boolean                             checked         = false;
    /**
     * Starts at the form tab, so onTabSelected ignores a selection of that tab until another tab
     * has been chosen.
     */
    private int                                 selectedViewId  = R.id.remoteAdd;
    /**
     * Zero makes the first QR tab selection always request, because the current time minus zero is
     * far past the five-minute window; error callbacks reset it to zero so the next selection
     * retries.
     */
    private long                                lastQrRequestTime = 0;

    /**
     * True when the form edits an existing address; saveAddress then sends "edit" with addressId
     * instead of "add".
     */
    private boolean                             isEditing       = false;
    private UserInfoData.DeliverToList editingAddress; 
    
    /**
     * Empty for a new address; filled from the intent's address or from the server reply after a
     * successful add.
     */
    private String                              addressId       = "";

    /**
     * Joins the server base URL with the path and token from qrCodeData, plus the registration key
     * encoded as Base64 as the signature parameter. Returns an empty string when there is no
     * registration key, and showQrCode turns that into an error toast.
     */
    private String buildQrCodeUrl() {
        
        String key = TVRegistrationData.getRegistrationKey();
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        
        // Removing "action.do" leaves the base of the server URL, so the QR path is resolved
        // against that same base.
        String serverUrl = Config.getInstance().getServerUrl().replace("action.do", "");
        StringBuilder sb = new StringBuilder();
        sb.append(serverUrl);
        sb.append(qrCodeData.getPath());
        sb.append("?");
        sb.append("token").append("=").append(qrCodeData.getToken());
        sb.append("&");
        sb.append("signature").append("=").append(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
        String url = sb.toString();
        Log.debug("AddressActivity", "qr code url:" + url);
        return url;
    }

    /**
     * Runs after initViews because it writes into the input views. Province, city and district are
     * joined with single spaces, the same format onActivityResult produces and saveAddress splits.
     * For example "P", "" and "D" give "P D".
     */
    private void fillEditAddress() {
        Serializable value = getIntent().getSerializableExtra("address_edit");
        if (value != null) {
            this.titleView.setText(R.string.edit_address);
            this.editingAddress = (UserInfoData.DeliverToList)( value );
            this.nameInput.setText(this.editingAddress.getName());
            this.phoneInput.setText(this.editingAddress.getPhone());
            String provinceName = this.editingAddress.getProvince();
            String cityName = this.editingAddress.getCity();
            String districtName = this.editingAddress.getDistrict();
            
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty( provinceName )) sb.append( provinceName );
            if(!TextUtils.isEmpty( cityName )) sb.append( ' ' ).append( cityName );
            if(!TextUtils.isEmpty( districtName )) sb.append( ' ' ).append( districtName );
            
            this.addressView.setText( sb.toString());
            this.addressDetailInput.setText(this.editingAddress.getDetail());

            this.checkbox.setSelected(this.editingAddress.isDefault());
            this.checked = this.editingAddress.isDefault();
            this.isEditing = true;
            // Kept so an edit save targets the same record on the server.
            this.addressId = this.editingAddress.getId();
        }
    }

    /**
     * Delete only goes ahead when the activity was opened with an address to edit; otherwise there
     * is nothing to send.
     */
    private void confirmDelete() {
        if(this.editingAddress == null) return;
        showDeleteDialog();
    }

    private void initCheckbox() {
        View check = findViewById(R.id.checkboxLayout);
        this.checkbox = findViewById(R.id.addressCheckbox);
        check.setOnClickListener(view -> toggleChecked(view));
    }

    private void initDeleteButton() {
        Button delBtn = findViewById(R.id.delButton);
        delBtn.setOnClickListener(view->onDeleteClicked(view));
    }

    private void initInputViews() {
        this.nameInput = findViewById(R.id.customerName);
        this.phoneInput = findViewById(R.id.customerPhone);
        this.addressView = findViewById(R.id.customerAddress);
        this.addressDetailInput = findViewById(R.id.customerAddressDetail);

        this.addressView.setOnClickListener(view->onAddressClicked(view));
    }

    private void initSaveButton() {
        findViewById(R.id.saveButton).setOnClickListener(view->onSaveClicked(view));
    }

    private void initTabs() {
        FocusLinearLayout tabLayout =  findViewById(R.id.tabLayout);
        tabLayout.setFocusHighlightDrawable(R.drawable.tab_focus_line);
        tabLayout.setKeepFocus(true);
        tabLayout.setFocusMovingDuration(200L);
        // The listener receives every selection change; onTabSelected filters repeats and
        // deselections.
        tabLayout.setOnChildViewSelectedListener((selectedView, newSelected)-> onTabSelected(selectedView, newSelected));

        tabLayout.requestFocus();
        tabLayout.setSelectedViewIndex(0);

        // The request is created here so that showTab can reuse it. Its five-minute cache matches
        // the refresh window in showTab.
        this.qrCodeRequest = new GetAddressQrCode( this, Config.getInstance());

        this.qrCodeRequest.setCacheDuration(5 * 60 * 1000L);
        // phoneNumber is set in onCreate before initViews, so it is already available here.
        this.qrCodeRequest.setPhoneNumber(this.phoneNumber);
    }

    private void toggleChecked(View view) {
        this.checked = !this.checked;
        this.checkbox.setSelected(this.checked);
    }

    private void onDeleteClicked(View view) {
        confirmDelete();
    }

    private void onAddressClicked(View view) {
        openLocationPicker();
    }

    private void onSaveClicked(View view) {
        saveAddress();
    }

    private void onTabSelected(View selectedView, boolean newSelected) {
        int id = selectedView.getId();
        // Acts only on a newly selected tab that differs from the current one, so focus moving
        // back onto the same tab does not restart a QR request.
        if (newSelected && this.selectedViewId != id) {
            this.selectedViewId = id;
            showTab(id);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends the address loaded from the intent with action "del". onSuccess then shows the delete
     * toast and closes the screen.
     */
    private void deleteAddress(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.addDeliverRequest.setDeliverTo(this.editingAddress).setAction("del").execute(this.handler);
    }

    /**
     * Checks the fields in order and stops at the first failure with its own toast, so at most one
     * message appears per tap. The phone must be 10 to 13 digits only.
     */
    private void saveAddress() {

        String name = this.nameInput.getText().toString();
        if(TextUtils.isEmpty( name )) {
            this.showToast(R.string.customer_name_tips);
            return;
        }
        if(AppUtils.containsSepcialChar(name)){
            this.showToast(R.string.customer_name_valid_tips);
            return;
        }

        String phone = this.phoneInput.getText().toString();
        if(TextUtils.isEmpty( phone ) || !TextUtils.isDigitsOnly( phone ) || phone.length() > 13 || phone.length() < 10) {
            this.showToast(R.string.customer_phone_tips);
            return;
        }

        String address = this.addressView.getText().toString();
        if(TextUtils.isEmpty( address )) {
            this.showToast(R.string.customer_address_tips);
            return;
        }
        if(AppUtils.containsSepcialChar(address)){
            this.showToast(R.string.customer_address_valid_tips);
            return;
        }

        String addressDetail = this.addressDetailInput.getText().toString();
        if(TextUtils.isEmpty( addressDetail )) {
            this.showToast(R.string.customer_address_detail_tips);
            return;
        }
        if(AppUtils.containsSepcialChar(addressDetail)){
            this.showToast(R.string.customer_address_detail_valid_tips);
            return;
        }

        // Splits the space-joined region text back into parts: "A B C" gives province A, city B
        // and district C. Missing parts are simply not set.
        String[] addressStr = address.split( " " );

        UserInfoData.DeliverToList item = new UserInfoData.DeliverToList();
        item.setName( name );
        item.setPhone( phone );
        item.setProvince( addressStr[0] );
        if(addressStr.length > 1) item.setCity( addressStr[1] );
        if(addressStr.length > 2) item.setDistrict( addressStr[2] );
        item.setDetail( addressDetail );
        item.setDefault( this.checked );

        String action;
        // A new address always sends an empty id, so an old id is never reused.
        if(this.isEditing) action = "edit";
        else {
            this.addressId = "";
            action = "add";
        }

        this.addDeliverRequest.setDeliverTo( item ).setAction( action ).setAddressId( this.addressId ).execute(this.handler);
    }

    /**
     * Hides every tab's content first, then shows the selected one. The QR tab shows the cached
     * image inside the five-minute window; outside it, it clears the image, stamps the time,
     * starts a request and shows the progress bar instead.
     */
    private void showTab(int id) {
        this.progressBar.setVisibility(View.GONE);
        this.addressLayout.setVisibility(View.INVISIBLE);
        this.qrCodeImage.setVisibility(View.INVISIBLE);
        this.servicePhoneText.setVisibility(View.INVISIBLE);

        View viewShow;
        switch (id) {
            case R.id.remoteAdd:
                viewShow = this.addressLayout;
                break;
            case R.id.phoneAdd:
                viewShow = this.qrCodeImage;
                this.qrCodeImage.setVisibility(View.VISIBLE);
                // the QR code is only requested again once it is older than five minutes
                if((System.currentTimeMillis() - this.lastQrRequestTime) > 5 * 60 * 1000) {
                    this.qrCodeImage.setImageBitmap(null);
                    this.lastQrRequestTime = System.currentTimeMillis();
                    this.qrCodeRequest.execute(this.handler);
                } else {
                    // Within the window the old image stays, and the break makes qrCodeImage the
                    // view shown below.
                    break;
                }
                viewShow = this.progressBar;
                viewShow.setVisibility(View.VISIBLE);
                return;
            case R.id.callAdd:
                viewShow = this.servicePhoneText;
                break;
            default:
                return;
        }
        viewShow.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after phoneNumber is set in onCreate, because both requests built here take that
     * number.
     */
    private void initViews() {
        this.titleView = findViewById(R.id.addressTitle);
        this.addressLayout = findViewById(R.id.addressLayout);
        this.progressBar = findViewById(R.id.progressBar);
        this.qrCodeImage = findViewById(R.id.qrCodeImageView);
        this.servicePhoneText = findViewById(R.id.servicePhoneText);

        this.initInputViews();
        this.initSaveButton();
        this.initDeleteButton();
        this.initCheckbox();
        this.initTabs();
        this.loadServicePhone();

        this.addDeliverRequest = new AddDeliverToList(this, Config.getInstance());
        this.addDeliverRequest.setPhoneNumber( this.phoneNumber );
    }

    /**
     * Does nothing while finishing or while a dialog is already up, so repeated taps cannot stack
     * dialogs.
     */
    private void showDeleteDialog() {
        if(isFinishing()) return;
        if(this.dialog != null && this.dialog.isShowing()) {
            return;
        }

        this.dialog = new CustomDialog.Builder(this)
                .setLayout(R.layout.normal_view_dialog)
                .setStyle(0)
                .setContentView(View.inflate(this, R.layout.view_dialog, null))
                .setMessage(this.getResources().getString(R.string.del_address_confirm_tips))
                .setNegativeButton(R.string.cancel, (dlg, which)->dismissDialog(dlg, which))
                .setPositiveButton(R.string.ok, (dlg, which)->deleteAddress(dlg, which))
                .create();

        this.dialog.show();
    }

    /**
     * Request code 1000 is the value onActivityResult checks for when the picked region comes
     * back.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(this, LocationActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * Runs on a successful QR reply. It hides the spinner before building the URL, so an error
     * still leaves the spinner hidden.
     */
    private void showQrCode() {

        this.progressBar.setVisibility(View.GONE);

        String url = this.buildQrCodeUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is drawn at 300 by 300 pixels.
        Bitmap bitmap = QrCodeTools.createQrCode(url, 300, 300);
        this.qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * Reads the cached ad data from DataManager. If it has not been loaded, the service phone text
     * stays as the layout sets it.
     */
    private void loadServicePhone() {
        GetADsData adsData = (GetADsData)DataManager.getInstance().get(GetADsData.class.getName());
        if(adsData == null) return;
        // the ad entry "58" carries the service phone text
        for(GetADsData.Content adData : adsData.getContents()) {
            if("58".equals(adData.getPositionId())) {
                this.servicePhoneText.setText(adData.getText());
                break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "AddressActivity";
    }

    @Override
    public void onSuccess(IProtocol iProtocol) {
        // The add case falls through to edit on purpose: after an add, the form switches to edit
        // mode with the new server id, so a second save updates that record instead of creating a
        // copy, and both cases show the success toast. An action outside these cases keeps the
        // failure toast.
        if(iProtocol instanceof AddDeliverToList) {
            int tipsId = R.string.add_address_tips_failed;
            boolean needFinish = false;
            switch(this.addDeliverRequest.getAction()) {
                case "add":
                    this.isEditing = true;
                    this.addressId = this.addDeliverRequest.getAddressId();
                case "edit":
                    tipsId = R.string.add_address_tips_success;
                    break;
                case "del":
                    tipsId = R.string.del_address_tips_success;
                    needFinish = true;
                    break;
            }
            this.showToast(tipsId);
            if(needFinish) this.finish();
        } else if(iProtocol instanceof GetAddressQrCode) {
            this.qrCodeData = (GetAddressQrCodeData)iProtocol.getData();
            this.showQrCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the location picker changes the text, so cancelling keeps
        // the current region.
        if(requestCode == 1000 && resultCode == RESULT_OK) {
            String provinceName = data.getStringExtra( "province" );
            String cityName = data.getStringExtra( "city" );
            String districtName = data.getStringExtra( "district" );

            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty( provinceName )) sb.append( provinceName );
            if(!TextUtils.isEmpty( cityName )) sb.append( ' ' ).append( cityName );
            if(!TextUtils.isEmpty( districtName )) sb.append( ' ' ).append( districtName );

            this.addressView.setText( sb.toString() );
        }
    }

    /**
     * The handler is created before the login check, and views are set up only after it. If login
     * is needed, the login screen opens only when the intent has no "act" extra; either way this
     * activity finishes.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_address);

        this.handler = new AppBaseHandler(this);
        this.phoneNumber = LoginInfoUtil.getLoginPhoneNumber(this);
        if(LoginInfoUtil.shouldLogin(this)) {
            if(TextUtils.isEmpty(getIntent().getStringExtra("act"))) LoginInfoUtil.startLoginActivity(getApplicationContext());
            finish();
            return;
        }
        this.initViews();
        this.fillEditAddress();

        // Records an analytics event through TongJi when the screen opens.
        TongJi.onEvent(this, "openPersonCenter");
    }

    @Override
    public void onNetworkError(IProtocol iProtocol) {
        this.showToast(R.string.network_error_tips);
        // For the QR request, the spinner is hidden and the time stamp is reset, so selecting the
        // tab again retries at once.
        if(iProtocol instanceof GetAddressQrCode) {
            this.progressBar.setVisibility(View.GONE);
            this.lastQrRequestTime = 0;
        }
    }

    @Override
    public void onError(IProtocol iProtocol) {
        // Only the two request types shown here produce a toast; others return silently.
        int tipsId = 0;
        if(iProtocol instanceof AddDeliverToList) {
            tipsId = "del".equals(this.addDeliverRequest.getAction()) ? R.string.del_address_tips_failed : R.string.add_address_tips_failed;

        } else if(iProtocol instanceof GetAddressQrCode) {
            tipsId = R.string.get_address_qrcode_failed;
            this.progressBar.setVisibility(View.GONE);
            this.lastQrRequestTime = 0;
        } else {
            return;
        }
        this.showToast(tipsId);
    }
}
