/*
 * Shows the text in obj as a toast on GetGoodCateDataActivity for messages with what=1; all other
 * codes are ignored.
 */
package com.norlanix.mmg.st.utils;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class ToastHandler extends Handler
{
	final GetGoodCateDataActivity owner;

    ToastHandler(GetGoodCateDataActivity activity)
    {
        super();
        owner = activity;
    }

    public final void handleMessage(Message msg)
    {
        if(1 == msg.what)
            ToastUtil.show(owner, msg.obj.toString());
    }

}
