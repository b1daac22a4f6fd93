/*
 * Runs shop detail UI updates on the handler's thread, chosen by message code. The codes cover
 * paging (6, 7, 8, 9, 16), toasts (31), collection state (40) and local counters (26, 39);
 * unlisted codes are ignored.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;

import java.util.ArrayList;

final class ShopDetailHandler extends Handler {

	final ShopDetailActivity activity;
	
	ShopDetailHandler(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {	
		switch (msg.what)
		{
			case 8:
			{		
				ShopDetailActivity.showFooterClickToLoad(this.activity);
			}
			break;
			case 7:
			{
				this.activity.loadFirstPage();
			}
			break;
			case 6:
			{
				// Codes 6 and 9 carry the list parsed by the data and next-page callbacks.
				ArrayList data = (ArrayList) msg.obj;
				ShopDetailActivity.showFirstPage(this.activity, data);
			}
			break;
			case 9:
			{
				ArrayList data = (ArrayList) msg.obj;
				ShopDetailActivity.appendNextPage(this.activity, data);
			}
			break;			
			// update footer text
			case 16:
			{
				// Code 16 shows the footer with loading text before a page arrives.
				this.activity.footerText.setText(this.activity.resources.getString(R.string.text_loading));
				this.activity.footerView.setVisibility(View.VISIBLE);			
			}
			break;
			// show message
			case 31:
			{
				ToastUtil.show(this.activity, msg.obj.toString());
			}
			break;
			// The payload is the String "1" or "0", sent by the collect, cancel and check
			// callbacks.
			case 40:
			{
				ShopDetailActivity.updateCollectionState(this.activity, (String) msg.obj);			
			}
			break;
			// Codes 26 and 39 raise the like or collection count by one and write the new number
			// to its button. Each also sets fromResult.
			case 26:
			{
				this.activity.fromResult = true;
				
				this.activity.likeCount ++;
				this.activity.likeButton.setText(this.activity.likeCount + "");
			}
			break;	
			case 39:
			{
				this.activity.fromResult = true;
				
				this.activity.collectionCount ++;
				this.activity.collectionButton.setText(this.activity.collectionCount + "");
			}
			break;
		}
	}
}
