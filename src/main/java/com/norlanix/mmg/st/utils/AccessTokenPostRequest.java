/*
 * Sends an HTTP POST in the background and hands the body to a PostRequestCallback, renewing the
 * access token on error codes 10008 and 10009. The entity constructor starts a PostThread, which
 * posts once with no token handling. The form-parameter constructor starts a PostPreflightThread,
 * which may fetch a token first and then calls execute. Renewal moves the token within
 * nameValuePairs: takeAccessToken removes the old pair and a new pair is appended afterwards, so
 * the caller's list is changed. Errors reach onFailure through the handler on the thread that
 * built the request.
 */
package com.norlanix.mmg.st.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenPostRequest
    implements AppConstants
{
	/**
	 * Allows one renewal per request; a second token error is posted as a failure.
	 */
	private boolean accessTokenRetried;
	PostRequestCallback callback;
	Context context;
	Handler handler;
    /**
     * Used only by the entity constructor and PostThread.
     */
    HttpEntity requestBody;
    String responseBody;
    boolean silent;
    /**
     * Form parameters; execute and PostPreflightThread edit this list in place.
     */
    ArrayList nameValuePairs;
    String url;

    /**
     * No token logic applies here: PostThread posts requestBody and passes whatever comes back to
     * onSuccess.
     */
    public AccessTokenPostRequest(Context context, String url, HttpEntity requestBody, PostRequestCallback callback)
    {
        accessTokenRetried = false;
        silent = false;
        handler = new PostRequestHandler(this);
        this.url = url;
        this.requestBody = requestBody;
        this.context = context;
        this.callback = callback;
        silent = true;
        (new PostThread(this)).start();
    }

    /**
     * The renewal paths append to nameValuePairs, so the list has to be non-null whenever a token
     * may need adding.
     */
    public AccessTokenPostRequest(Context context, String url, ArrayList nameValuePairs, PostRequestCallback callback, boolean silent)
    {
        accessTokenRetried = false;
        this.silent = false;
        handler = new PostRequestHandler(this);
        this.url = url;
        this.nameValuePairs = nameValuePairs;
        this.context = context;
        this.callback = callback;
        this.silent = silent;
        (new PostPreflightThread(this)).start();
    }

    // Removes the access_token pair from the parameters and returns its value
    private String takeAccessToken()
    {
        String accessToken = "";
        // Only the first access_token pair is removed. With no such pair, or a null list, the
        // result is an empty string and the list is left as it was.
        if(nameValuePairs != null)
        {
            for(int i = 0; i < nameValuePairs.size(); i++)
            {
                NameValuePair pair = (NameValuePair)nameValuePairs.get(i);
                if("access_token".equals(pair.getName()))
                {
                    accessToken = pair.getValue();
                    nameValuePairs.remove(i);
                    break;
                }
            }

            // A pair may hold a null value; turning it into an empty string keeps the literal text
            // null out of the token URL.
            if(accessToken == null)
                accessToken = "";
        } else
        {
            accessToken = "";
        }
        return accessToken;
    }

    final void execute()
    {
        try
        {
            Log.i("EventHandler2PostForAccessToken", (new StringBuilder("url...")).append(url).toString());
            // HttpUtil.post receives the current list, which after a renewal has the new token
            // pair at its end.
            responseBody = HttpUtil.post(url, nameValuePairs);
            Log.i("EventHandler2PostForAccessToken", (new StringBuilder("resultStr...")).append(responseBody).toString());
            if(responseBody == null || responseBody.length() <= 0)
            {
            	callback.onSuccess(responseBody);
                return;
            }
            try
            {
                JSONObject  jsonResponse = new JSONObject(responseBody);
             
                if(!jsonResponse.has("error_code")){
                    callback.onSuccess(responseBody);
                    return;
                }
               
                int errorCode = jsonResponse.getInt("error_code");
                
                String url_access_token;
                String result_access_token;
                String access_token;
                // Only codes strictly between 10000 and 20000 take the renewal path; for example,
                // 500 goes to onSuccess with the error body.
                if(errorCode <= 10000 || errorCode >= 20000)
                {
                	callback.onSuccess(responseBody);
                    return;
                }
                Log.w
                    ("EventHandler2PostForAccessToken", (new StringBuilder("\u8BF7\u6C42\u9519\u8BEF: error code=")).append(errorCode).append("    error msg=").append(jsonResponse.getString("error_msg")).toString());
                // Request a new access token once and retry with it
                if(10008 == errorCode && !accessTokenRetried)
                {
                    accessTokenRetried = true;
                    // The old pair is taken out before the fetch. A single pair is appended back
                    // on either outcome, with an empty value when no token came; an exception
                    // during the fetch skips the append.
                    access_token = takeAccessToken();
                    url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=2").concat("&access_token=").concat(access_token).concat("&imei=").concat(DeviceInfo.getImei(context)).concat("&phone_number=");
                    url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(context)).concat("&imsi=").concat(DeviceInfo.getImsi(context));
                    Log.i("EventHandler2PostForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                    result_access_token = HttpUtil.get(url_access_token);
                    Log.i("EventHandler2PostForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                    if(result_access_token != null && result_access_token.length() > 0)
                    {
                        jsonResponse = new JSONObject(result_access_token);
                        access_token = jsonResponse.getString("access_token");
                        PrefUtil.putString(context, "pref.access_token", access_token);
                        nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
                        // The retry reposts the same list, now ending with the new token pair.
                        execute();
                    } else
                    {
                        nameValuePairs.add(new BasicNameValuePair("access_token", ""));
                        postError(new Exception("empty access token"));
                    }
                } else
                if(10009 == errorCode && !accessTokenRetried)
                {
                    // Here only the stored user id and token are cleared, whereas the GET path
                    // also clears name, gender, avatar and signature.
                    PrefUtil.putString(context, "pref.login_userid", null);
                    PrefUtil.putString(context, "pref.access_token", null);
                    accessTokenRetried = true;
                    // The old pair is dropped from the list even though access_type=1 does not
                    // send it.
                    access_token = takeAccessToken();
                    url_access_token = "https://www.shop.example/api.php".concat("/v2/access/auth").concat("?access_type=1").concat("&imei=").concat(DeviceInfo.getImei(context)).concat("&phone_number=");
                    url_access_token = url_access_token.concat("&sim_number=").concat(DeviceInfo.getSimNumber(context)).concat("&imsi=").concat(DeviceInfo.getImsi(context));
                    Log.i("EventHandler2PostForAccessToken", (new StringBuilder("url_access_token...")).append(url_access_token.substring(0, url_access_token.indexOf("?"))).toString());
                    result_access_token = HttpUtil.get(url_access_token);
                    Log.i("EventHandler2PostForAccessToken", (new StringBuilder("result_access_token...")).append(result_access_token == null ? 0 : result_access_token.length()).toString());
                    if(result_access_token != null && result_access_token.length() > 0)
                    {
                        jsonResponse = new JSONObject(result_access_token);
                        access_token = jsonResponse.getString("access_token");
                        PrefUtil.putString(context, "pref.access_token", access_token);
                        nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
                        execute();
                    } else
                    {
                        nameValuePairs.add(new BasicNameValuePair("access_token", ""));
                        postError(new Exception("empty access token"));
                    }
                } else
                    postError(new Exception("error_code=" + errorCode));
            }
            catch(JSONException e)
            {
            	// Non-JSON bodies, and JSON errors in the renewal reply, end here with the
            	// original body passed to onSuccess.
            	callback.onSuccess(responseBody);
            }
        }
        catch(Exception e)
        {
            postError(e);
            e.printStackTrace();
        }
    }

    /**
     * GetRequestHandler-style contract: what=5 is the code PostRequestHandler handles, and it
     * casts obj to Exception.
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
