/*
 * Dispatches shop list messages on the UI thread by code. Code 7 reloads the first page, 8
 * prepares retry text, 6 and 9 show or append parsed lists, 16 shows the footer loading state, 30
 * refreshes, 31 toasts, and 32 and 33 finish a pull to refresh.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

import java.util.ArrayList;

final class ShopListHandler extends Handler {

	final ShopListActivity activity;
	
	ShopListHandler(ShopListActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (7 == msg.what)
		{
			this.activity.loadFirstPage();
		}
		else if (8 == msg.what)
		{	
			ShopListActivity.prepareRetryText(this.activity);
		}
		else if (6 == msg.what)
		{
			ArrayList data = (ArrayList)msg.obj;

			ShopListActivity.showFirstPage(activity, data);
		}
		else if (9 == msg.what)
		{
			// data from server
			ArrayList data = (ArrayList)msg.obj;

			ShopListActivity.appendNextPage(activity, data);
			// hasMore is set back to true after each appended page, so the next scroll may request
			// again.
			activity.hasMore = true;
		}
		// update footer text
		else if (16 == msg.what)
		{
			ShopListActivity.showFooterLoading(this.activity);			
		}
		else if (30 == msg.what)
		{
			ShopListActivity.refreshList(this.activity);			
		}
		else if (31 == msg.what)
		{
			// show message
			ToastUtil.show(this.activity, msg.obj.toString());
		}
		else if (32 == msg.what)
		{
			// data from server
			ArrayList data = (ArrayList)msg.obj;

			// Refreshed data goes to prependRefreshed. Code 33 instead toasts an error and
			// completes the refresh on the list view.
			ShopListActivity.prependRefreshed(this.activity, data);
		}
		else if (33 == msg.what)
		{
			// show error
			ToastUtil.show(this.activity, msg.obj.toString());
			// finish refresh
			this.activity.listView.onRefreshComplete();
		}
	}	
}
