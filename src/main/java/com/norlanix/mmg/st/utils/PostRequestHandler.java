/*
 * Turns what=5 error messages from AccessTokenPostRequest into a call to onFailure on the thread
 * that built the request. Before that call, it shows a toast when the exception is a
 * TimeoutException or ConnectTimeoutException.
 */
package com.norlanix.mmg.st.utils;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class PostRequestHandler extends Handler
{
	final AccessTokenPostRequest owner;

    PostRequestHandler(AccessTokenPostRequest request)
    {
        super();
        owner = request;
    }

    public final void handleMessage(Message msg)
    {
        if(5 == msg.what)
        {
            Exception exception = (Exception)msg.obj;
            if((exception instanceof TimeoutException) || (exception instanceof ConnectTimeoutException))
                ToastUtil.show(owner.context, "\u8FDE\u63A5\u8D85\u65F6! ");
            owner.callback.onFailure();
        }
    }
}
