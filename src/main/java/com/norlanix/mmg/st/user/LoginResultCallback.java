/*
 * Handles the server's reply to a login request. On success it stores the new access token and the
 * user's profile fields in preferences, clears the quick-login flag and closes LoginActivity with
 * RESULT_OK. Otherwise it posts a message to the activity's handler; every message uses what=1 and
 * carries its text in obj.
 */
package com.norlanix.mmg.st.user;

import android.app.Activity;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultCallback implements RequestCallback
{
    final LoginActivity activity;

    LoginResultCallback(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public final void onFailure()
    {
    	// The progress indicator is hidden on the failure path as well, before the message is
    	// sent.
    	activity.hideProgress();
        HandlerUtil.sendMessage(activity.handler, 1, "\u767B\u5F55\u5931\u8D25! ");
    }

    @Override
    public final void onSuccess(String result) throws JSONException
    {
        // Parsing comes first, so a body that is not JSON throws JSONException before the progress
        // indicator is hidden.
        JSONObject jsonRoot = new JSONObject(result);
        activity.hideProgress();
        if(!jsonRoot.has("error_code"))
        {
            // A reply counts as a login only when it has no error_code and res equals the string
            // 1; any other res value gets the generic failure text.
            if("1".equals(jsonRoot.getString("res")))
            {
                // getString throws if a key is missing, which stops the stores part way and leaves
                // the keys already written in place.
                PrefUtil.putString(activity, "pref.access_token", jsonRoot.getString("access_token"));
                JSONObject jsonUser = jsonRoot.getJSONObject("user");
                PrefUtil.putString(activity, "pref.login_userid", jsonUser.getString("id"));
                PrefUtil.putString(activity, "pref.login_username", jsonUser.getString("username"));
                PrefUtil.putString(activity, "pref.login_gender", jsonUser.getString("gender"));
                PrefUtil.putString(activity, "pref.login_avatar", jsonUser.getString("avatar"));
                PrefUtil.putString(activity, "pref.login_signature", jsonUser.getString("signature"));
                HandlerUtil.sendMessage(activity.handler, 1, "\u767B\u5F55\u6210\u529F! ");
                PrefUtil.putBoolean(activity, "pref.is_quicklogin", false);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else
            {
                HandlerUtil.sendMessage(activity.handler, 1, "\u767B\u5F55\u5931\u8D25! ");
            }
        }
        else
        {
            // When the server sends error_code, its error_msg is shown exactly as received.
            HandlerUtil.sendMessage(activity.handler, 1, jsonRoot.get("error_msg"));
        }
    }
}
