// Replacement for the maker's utils library.
package com.zalveno.utils;

import android.app.Activity;
import android.view.View;

import com.boyile.tg.shop.R;
import com.zalveno.tvui.CustomDialog;

public class OfflineHelper {
    public static void showOfflineHintDialog(Activity activity) {
        new CustomDialog.Builder(activity)
                .setLayout(R.layout.normal_view_dialog)
                .setStyle(0)
                .setContentView(View.inflate(activity, R.layout.view_dialog, null))
                .setMessage(activity.getString(R.string.network_offline_tips))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
