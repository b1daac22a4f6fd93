/*
 * Worker thread that starts a form-parameter AccessTokenPostRequest. If the first access_token
 * pair in the parameters is empty, it is removed and a new token is fetched, stored in preferences
 * and appended as a fresh pair before execute runs; otherwise execute runs at once. Everything,
 * including execute and its retries, runs on this thread, and any exception goes to the request's
 * postError.
 */
package com.norlanix.mmg.st.utils;

import android.util.Log;

import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PostPreflightThread extends Thread
{
	final AccessTokenPostRequest owner;

    PostPreflightThread(AccessTokenPostRequest request)
    {
        super();
        owner = request;
    }

    // Removes the first access_token pair if its value is empty and tells whether it did so
    private static boolean removeEmptyAccessToken(AccessTokenPostRequest request)
    {
        // A null list has no token to fix, so execute runs directly.
        if(request.nameValuePairs == null)
            return false;
        // Only the first access_token pair decides the result: a non-empty one returns false even
        // if a later pair is empty, and a list without the key also returns false.
        for(int i = 0; i < request.nameValuePairs.size(); i++)
        {
            NameValuePair nvp = (NameValuePair)request.nameValuePairs.get(i);
            if("access_token".equals(nvp.getName()))
            {
                if(StringUtil.isEmpty(nvp.getValue()))
                {
                    request.nameValuePairs.remove(i);
                    return true;
                } else
                {
                    return false;
                }
            }
        }

        return false;
    }

    public final void run()
    {
        super.run();
        try
        {
            if(removeEmptyAccessToken(owner))
            {
                // access_type=1 requests a token from the device identifiers alone, with
                // phone_number sent empty.
                String url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=1").concat("&imei=").concat(DeviceInfo.getImei(owner.context)).concat("&phone_number=");
                url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(owner.context)).concat("&imsi=").concat(DeviceInfo.getImsi(owner.context));
                Log.i("EventHandler2PostForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                String result_access_token = HttpUtil.get(url_access_token);
                Log.i("EventHandler2PostForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                if(result_access_token != null && result_access_token.length() > 0)
                {
                    JSONObject jsonResponse = new JSONObject(result_access_token);
                    String access_token = jsonResponse.getString("access_token");
                    PrefUtil.putString(owner.context, "pref.access_token", access_token);
                    // The new pair goes at the end of the list, not at the position the empty one
                    // held.
                    owner.nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
                    owner.execute();
                } else
                {
                    // An empty pair is restored, so the list again holds an access_token key when
                    // the failure is reported.
                    owner.nameValuePairs.add(new BasicNameValuePair("access_token", ""));
                    owner.postError(new Exception("empty access token"));
                }
            } else
            {
            	owner.execute();
            }
        }
        catch(Exception e)
        {
            // A JSON error in the token reply lands here, as does anything execute lets escape.
            owner.postError(e);
            e.printStackTrace();
        }
    }
}
