// Replacement for the maker's utils library.
package com.zalveno.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LoginInfoUtil {
    public static final String ACTION_LOGIN = "com.zalveno.action.LOGIN";

    private static SharedPreferences preferences(Context context) { return context.getSharedPreferences("login_info", Context.MODE_PRIVATE); }
    public static String getLoginPhoneNumber(Context context) { return preferences(context).getString("phone", ""); }
    public static void setLoginPhoneNumber(Context context, String phone) { preferences(context).edit().putString("phone", phone).apply(); }
    public static boolean shouldLogin(Context context) { return TextUtils.isEmpty(getLoginPhoneNumber(context)); }
    public static void startLoginActivity(Context context) { context.startActivity(new Intent(ACTION_LOGIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }
}
