package com.norlanix.mmg.st.user;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultCallback implements RequestCallback
{
    final LoginActivity acT;

    LoginResultCallback(LoginActivity loginactivity)
    {
        acT = loginactivity;
    }

    @Override
    public final void onFailure()
    {
    	acT.hideProgress();
        HandlerUtil.sendMessage(acT.handler, 1, "\u767B\u5F55\u5931\u8D25! ");
    }

    @Override
    public final void onSuccess(String result) throws JSONException
    {
        JSONObject jsonRoot = new JSONObject(result);
        acT.hideProgress();
        if(!jsonRoot.has("error_code"))
        {
            if("1".equals(jsonRoot.getString("res")))
            {
                PrefUtil.putString(acT, "pref.access_token", jsonRoot.getString("access_token"));
                JSONObject jsonUser = jsonRoot.getJSONObject("user");
                PrefUtil.putString(acT, "pref.login_userid", jsonUser.getString("id"));
                PrefUtil.putString(acT, "pref.login_username", jsonUser.getString("username"));
                PrefUtil.putString(acT, "pref.login_gender", jsonUser.getString("gender"));
                PrefUtil.putString(acT, "pref.login_avatar", jsonUser.getString("avatar"));
                PrefUtil.putString(acT, "pref.login_signature", jsonUser.getString("signature"));
                HandlerUtil.sendMessage(acT.handler, 1, "\u767B\u5F55\u6210\u529F! ");
                PrefUtil.putBoolean(acT, "pref.is_quicklogin", false);
                acT.setResult(-1);
                acT.finish();
            } else
            {
                HandlerUtil.sendMessage(acT.handler, 1, "\u767B\u5F55\u5931\u8D25! ");
            }
        }
        else
        {
            HandlerUtil.sendMessage(acT.handler, 1, jsonRoot.get("error_msg"));
        }
    }
}
