/*
 * Routes clicks on the login screen to one of four actions. The title-bar back button closes the
 * activity with RESULT_OK. The login button calls LoginActivity.doLogin depending on
 * validateInput. Three third-party buttons each build an OAuth connect URL and open
 * QuickLoginActivity for it with request code 1. The listener keeps only the LoginActivity it was
 * built with and reads the stored access token and device identifiers at click time, so every
 * click uses the current values.
 */
package com.norlanix.mmg.st.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.AppInfo;
import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.R;

final class LoginClickListener
    implements android.view.View.OnClickListener
{
	/**
	 * Activity whose buttons this listener serves; it also acts as the Context for preference and
	 * device lookups.
	 */
	final LoginActivity activity;

    LoginClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    /**
     * Dispatches on the clicked view's id; a view carrying none of the five ids falls through
     * every branch and nothing happens.
     */
    public final void onClick(View v)
    {
        if(R.id.btn_back_titlebar == v.getId())
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if(R.id.btn_login_login == v.getId())
        {
            // doLogin is static and takes the activity; it runs only when validateInput() returns
            // false.
            if(!activity.validateInput())
                LoginActivity.doLogin(activity);
        } else
        if(R.id.btn_sinaweibu_login == v.getId())
        {
            // The phone number is left empty
            String url = "https://www.shop.example/api.php".concat("/v2/oauth/connect/").concat("sina").concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token")).concat("&vvid=").concat((new StringBuilder("android_")).append(AppInfo.getVersionName(activity, "com.norlanix.mmg.st")).toString()).concat("&imei=").concat(DeviceInfo.getImei(activity)).concat("&phone_number=");
            // The URL carries the current access token, a version tag formed as android_ plus the
            // installed version name, and the IMEI, SIM number and IMSI; the platform path segment
            // (sina here) selects the provider, while phone_number stays empty.
            url = url.concat("&sim_number=").concat(DeviceInfo.getSimNumber(activity)).concat("&imsi=").concat(DeviceInfo.getImsi(activity));
            Bundle b = new Bundle();
            b.putString("title", "\u65B0\u6D6A\u5FAE\u535A\u767B\u5F55");
            b.putString("url", url);
            // Title and URL travel in a Bundle under the keys title and url; request code 1 comes
            // back with the result in onActivityResult.
            ActivityNavigator.startForResult(activity, QuickLoginActivity.class, 1, b);
        } else
        if(R.id.btn_taobao_login == v.getId())
        {
            // Same URL layout as the other providers, with taobao as the platform segment.
            String url = "https://www.shop.example/api.php".concat("/v2/oauth/connect/").concat("taobao").concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token")).concat("&vvid=").concat((new StringBuilder("android_")).append(AppInfo.getVersionName(activity, "com.norlanix.mmg.st")).toString()).concat("&imei=").concat(DeviceInfo.getImei(activity)).concat("&phone_number=");
            url = url.concat("&sim_number=").concat(DeviceInfo.getSimNumber(activity)).concat("&imsi=").concat(DeviceInfo.getImsi(activity));
            Bundle b = new Bundle();
            b.putString("title", "\u6DD8\u5B9D\u767B\u5F55");
            b.putString("url", url);
            ActivityNavigator.startForResult(activity, QuickLoginActivity.class, 1, b);
        } else
        if(R.id.btn_qq_login == v.getId())
        {
            // The platform segment here is tencentsns, not the tencent listed in
            // AppConstants.oauthPlatforms.
            String url = "https://www.shop.example/api.php".concat("/v2/oauth/connect/").concat("tencentsns").concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token")).concat("&vvid=").concat((new StringBuilder("android_")).append(AppInfo.getVersionName(activity, "com.norlanix.mmg.st")).toString()).concat("&imei=").concat(DeviceInfo.getImei(activity)).concat("&phone_number=");
            url = url.concat("&sim_number=").concat(DeviceInfo.getSimNumber(activity)).concat("&imsi=").concat(DeviceInfo.getImsi(activity));
            Bundle b = new Bundle();
            b.putString("title", "\u817E\u8BAFQQ\u767B\u5F55");
            b.putString("url", url);
            ActivityNavigator.startForResult(activity, QuickLoginActivity.class, 1, b);
        }
    }
}
