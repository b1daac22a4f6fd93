/*
 * Worker thread that starts an AccessTokenGetRequest. When the url's access_token value is empty,
 * it first fetches a new token, stores it in preferences and writes it into the url. It then runs
 * execute on this same thread, so the request and any retries stay off the constructing thread.
 * Failures are routed to the request's postError.
 */
package com.norlanix.mmg.st.utils;

import android.util.Log;

import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;

import org.json.JSONObject;

final class GetPreflightThread extends Thread
{
	final AccessTokenGetRequest owner;

    GetPreflightThread(AccessTokenGetRequest request)
    {
        super();
        owner = request;
    }

    public final void run()
    {
        super.run();
        try
        {
            // An empty access token is replaced by a newly requested one first
            if(owner.url.endsWith("access_token=") || -1 != owner.url.indexOf("access_token=&"))
            {
                // An empty token is one at the very end of url or followed directly by &;
                // access_type=1 asks for a token using only the device identifiers.
                String url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=1").concat("&imei=").concat(DeviceInfo.getImei(owner.context)).concat("&phone_number=");
                url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(owner.context)).concat("&imsi=").concat(DeviceInfo.getImsi(owner.context));
                Log.i("EventHandler2GetForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                String result_access_token = HttpUtil.get(url_access_token);
                Log.i("EventHandler2GetForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                if(result_access_token != null && result_access_token.length() > 0)
                {
                    JSONObject jsonResponse = new JSONObject(result_access_token);
                    String access_token = jsonResponse.getString("access_token");
                    PrefUtil.putString(owner.context, "pref.access_token", access_token);
                    // split with limit 2 cuts at the first access_token=. For a?access_token=&x=1
                    // the parts are a? and &x=1, rejoined as a?access_token=NEW&x=1; an url ending
                    // in the key leaves an empty second part, so the token ends up last.
                    String temp[] = owner.url.split("access_token=", 2);
                    if(temp != null && 2 == temp.length)
                        owner.url = temp[0].concat("access_token=").concat(access_token).concat(temp[1]);
                    owner.execute();
                } else
                    owner.postError(new Exception("empty access token"));
            } else
            {
            	owner.execute();
            }
        }
        catch(Exception e)
        {
            // A JSON error in the token reply, or any failure inside execute that escapes it, is
            // reported as a what=5 message.
            owner.postError(e);
            e.printStackTrace();
        }
    }
}
