/*
 * Receives what=5 error messages from AccessTokenGetRequest on the thread that built the request.
 * It logs the exception message, shows a toast only for timeouts, and then always calls the
 * callback's onFailure. Other message codes are ignored.
 */
package com.norlanix.mmg.st.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlanix.util.ToastUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class GetRequestHandler extends Handler
{
	final AccessTokenGetRequest owner;

    GetRequestHandler(AccessTokenGetRequest request)
    {
        super();
        owner = request;
    }

    public final void handleMessage(Message msg)
    {
        if(5 == msg.what)
        {
            Exception exception = (Exception)msg.obj;
            Log.i("EventHandler2GetForAccessToken", (new StringBuilder("Exception...")).append(exception.getMessage()).toString());
            // Three timeout types are recognised: the concurrent TimeoutException,
            // ConnectTimeoutException from the Apache client, and SocketTimeoutException.
            if((exception instanceof TimeoutException) || (exception instanceof ConnectTimeoutException) || (exception instanceof SocketTimeoutException))
            {
                Log.i("EventHandler2GetForAccessToken", "\u8FDE\u63A5\u8D85\u65F6! ");
                ToastUtil.show(owner.context, "\u8FDE\u63A5\u8D85\u65F6! ");
            } else
            {
                Log.i("EventHandler2GetForAccessToken", "\u7F51\u7EDC\u8FDE\u63A5\u53D1\u751F\u9519\u8BEF! ");
            }
            // onFailure follows the toast for timeouts and every other error alike.
            owner.callback.onFailure();
        }
    }

}
