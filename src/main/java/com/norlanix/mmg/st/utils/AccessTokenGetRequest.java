/*
 * Runs one HTTP GET in the background and delivers the body to a RequestCallback, renewing the
 * access token when the server reports it bad. The constructors create a GetRequestHandler and
 * immediately start a GetPreflightThread, which may first swap an empty token for a new one and
 * then calls execute. execute fetches the body and checks error_code; on 10008 or 10009 it fetches
 * a token, rewrites url and calls itself again. Errors go through postError as a what=5 message,
 * so onFailure runs on the thread that built the request, while onSuccess runs on the worker
 * thread.
 */
package com.norlanix.mmg.st.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenGetRequest
    implements AppConstants
{
	/**
	 * Receives the body through onSuccess, or onFailure after any posted error.
	 */
	RequestCallback callback;
	Context context;
	/**
	 * Last body read by execute; a retry overwrites it.
	 */
	String responseBody;
    /**
     * Limits token renewal to one attempt per request; once it is set, a later 10008 or 10009 goes
     * to postError instead.
     */
    private boolean accessTokenRetried;
    Handler handler;
    boolean silent;
    /**
     * Full request URL; it is rewritten in place whenever a new token replaces the old one.
     */
    String url;

    /**
     * Work starts inside the constructor, so no further call is needed. Construction must happen
     * on a thread with a Looper, because the no-argument Handler binds to it.
     */
    public AccessTokenGetRequest(Context context, String url, RequestCallback callback)
    {
        silent = false;
        accessTokenRetried = false;
        handler = new GetRequestHandler(this);
        this.url = url;
        this.context = context;
        this.callback = callback;
        accessTokenRetried = false;
        startWorker();
    }

    public AccessTokenGetRequest(Context context, String url, RequestCallback callback, boolean silent)
    {
        this.silent = false;
        accessTokenRetried = false;
        handler = new GetRequestHandler(this);
        this.url = url;
        this.context = context;
        this.callback = callback;
        this.silent = silent;
        startWorker();
    }

    private void startWorker()
    {
        (new GetPreflightThread(this)).start();
    }

    final void execute()
    {
        try
        {
            int errorCode;
            // HttpUtil.get may return null; null and empty bodies both go to onSuccess unchanged,
            // so callbacks must accept them.
            responseBody = HttpUtil.get(url);
            if(responseBody == null || responseBody.length() <= 0)
            {
            	callback.onSuccess(responseBody);
                return;
            }
            try
            {
                JSONObject jsonResponse = new JSONObject(responseBody);
                if(!jsonResponse.has("error_code"))
                {
                	callback.onSuccess(responseBody);
                    return;
                }
                errorCode = jsonResponse.getInt("error_code");
                // Only codes strictly between 10000 and 20000 count as token or session errors:
                // 10008 continues below, while 500 or 20001 goes straight to onSuccess with the
                // error body.
                if(errorCode <= 10000 || errorCode >= 20000)
                {
                	callback.onSuccess(responseBody);
                    return;
                }

                String url_access_token;
                String result_access_token;
                Log.w
                    ("EventHandler2GetForAccessToken", (new StringBuilder("\u8BF7\u6C42\u9519\u8BEF: error code=")).append(errorCode).append("    error msg=").append(jsonResponse.getString("error_msg")).toString());
                // Request a new access token once and retry with it
                if(10008 == errorCode && !accessTokenRetried)
                {
                    // Set before the renewal fetch so the recursive execute below cannot renew a
                    // second time.
                    accessTokenRetried = true;
                    String access_token;
                    // Reads the old token from url. If an & lies past the token's start, the value
                    // ends at that &; otherwise it runs to the end. For x?access_token=abc&imei=1
                    // this gives abc, and for x?a=1&access_token=abc the last & comes before the
                    // key, so the tail abc is taken.
                    if(url.lastIndexOf("&") > url.lastIndexOf("access_token=") + "access_token=".length())
                        access_token = StringUtil.substringBetween(url, "access_token=", "&");
                    else
                        access_token = url.substring(url.indexOf("access_token=") + "access_token=".length());
                    // access_type=2 sends the old token for renewal together with the device
                    // identifiers.
                    url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=2").concat("&access_token=").concat(access_token).concat("&imei=").concat(DeviceInfo.getImei(context)).concat("&phone_number=");
                    url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(context)).concat("&imsi=").concat(DeviceInfo.getImsi(context));
                    // Only the part before ? is logged, so the query string does not reach the
                    // log.
                    Log.i("EventHandler2GetForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                    result_access_token = HttpUtil.get(url_access_token);
                    Log.i("EventHandler2GetForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                    if(result_access_token != null && result_access_token.length() > 0)
                    {
                        jsonResponse = new JSONObject(result_access_token);
                        String new_access_token = jsonResponse.getString("access_token");
                        PrefUtil.putString(context, "pref.access_token", new_access_token);
                        // replace swaps every occurrence of the old token text in url; execute
                        // then repeats the GET with the new token.
                        url = url.replace(access_token, new_access_token);
                        execute();
                    } else
                        postError(new Exception("empty access token"));
                } else
                if(10009 == errorCode && !accessTokenRetried)
                {
                    // 10009 wipes the stored user fields and token before asking for a fresh
                    // token.
                    PrefUtil.putString(context, "pref.login_userid", null);
                    PrefUtil.putString(context, "pref.login_username", null);
                    PrefUtil.putString(context, "pref.login_gender", null);
                    PrefUtil.putString(context, "pref.login_avatar", null);
                    PrefUtil.putString(context, "pref.login_signature", null);
                    PrefUtil.putString(context, "pref.access_token", null);
                    accessTokenRetried = true;
                    String access_token;
                    // The old token is still read from url here, although access_type=1 does not
                    // send it; it is needed for the replace after renewal.
                    if(url.lastIndexOf("&") > url.lastIndexOf("access_token=") + "access_token=".length())
                        access_token = StringUtil.substringBetween(url, "access_token=", "&");
                    else
                        access_token = url.substring(url.indexOf("access_token=") + "access_token=".length());
                    url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=1").concat("&imei=").concat(DeviceInfo.getImei(context)).concat("&phone_number=");
                    url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(context)).concat("&imsi=").concat(DeviceInfo.getImsi(context));
                    Log.i("EventHandler2GetForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                    result_access_token = HttpUtil.get(url_access_token);
                    Log.i("EventHandler2GetForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                    if(result_access_token != null && result_access_token.length() > 0)
                    {
                        jsonResponse = new JSONObject(result_access_token);
                        String new_access_token = jsonResponse.getString("access_token");
                        PrefUtil.putString(context, "pref.access_token", new_access_token);
                        url = url.replace(access_token, new_access_token);
                        execute();
                    } else
                        postError(new Exception("empty access token"));
                } else
                    postError(new Exception("error_code=" + errorCode));
                // Every branch above has already called back or posted an error.
                return;
            }
            catch(JSONException e)
            {
               // A body that is not JSON goes to onSuccess as is; a JSONException from parsing the
               // renewal reply also lands here, sending the original error body to onSuccess.
               callback.onSuccess(responseBody);
            }
        }
        catch(Exception e)
        {
            // Any other exception, such as a network failure, becomes a what=5 message.
            postError(e);
            e.printStackTrace();
        }
    }

    /**
     * what=5 is the only code GetRequestHandler acts on, and it casts obj to Exception.
     */
    public final void postError(Object o)
    {
        Message msg = handler.obtainMessage();
        msg.what = 5;
        if(o != null)
            msg.obj = o;
        handler.sendMessage(msg);
    }

}
