/*
 * Applies every search result to the views of SearchResultActivity, so the callbacks and listeners
 * only post a code in what. Message 7 reloads the first page, 6 shows it, 16 shows the footer
 * spinner, 9 appends a next page and 8 shows a retry footer. It shares page, loading and
 * noMoreData with LoadMoreHandler and reload.
 */
package com.norlanix.mmg.st.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.view.WaterFallView;

import java.util.ArrayList;

/**
 * 处理搜索结果信息
 */
final class ResultHandler extends Handler {
	final SearchResultActivity activity;

	ResultHandler(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 重试第一页
		if (7 == msg.what) {
			activity.loadData();
		}
		// 重试下面分页数据. Here and for 9, a reply while loading is false belongs to a request that
		// reload dropped, so it is ignored.
		else if (8 == msg.what && activity.loading) {
			// loading is left true, so LoadMoreHandler ignores scroll requests until a footer tap
			// lets RetryClickListener resend the same page.
			activity.footerLoadingText.setText(activity.resources
					.getString(R.string.text_clicktoloading));
			activity.footerLoadingImage.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.VISIBLE);
			// 重置footerView监听
			activity.footerView.setOnClickListener(new RetryClickListener(this));
		}
		// 第一页搜索结果加载
		else if (6 == msg.what) {
			ArrayList<GoodsPo> dataList = (ArrayList<GoodsPo>) msg.obj;
			if (dataList != null && dataList.size() > 0) {
				// A fresh WaterFallView is built for every first page, including after reload, and
				// gets LoadMoreHandler as its source of further pages.
				activity.waterFallView = new WaterFallView(activity,
						activity.waterFallScrollView);
				activity.waterFallView.init(dataList, activity);

				// 添加数据加载统一处理接口
				activity.waterFallView.setDataHandler(new LoadMoreHandler(
						activity));

				activity.loadingImage.setVisibility(View.GONE);
				activity.loadingText.setVisibility(View.GONE);
				activity.waterFallScrollView.setVisibility(View.VISIBLE);

				// 数据量较少，标记没有更多数据
				if (dataList.size() < WaterFallView.PAGE_COUNT) {
					activity.noMoreData = true;
				}
			} else {
				activity.noMoreData = true;
				activity.showMessage(null);
			}
		}
		// 下面分页搜索结果加载
		else if (9 == msg.what && activity.loading) {
			ArrayList<GoodsPo> dataList = (ArrayList<GoodsPo>) msg.obj;
			// page advances only when a reply is accepted, so after a failure the same page number
			// is requested again.
			activity.page += 1;
			activity.loading = false;
			activity.footerView.setVisibility(View.GONE);
			if (dataList != null && dataList.size() > 0) {
				activity.waterFallView.addPageToContainer(dataList);
				// 数据量较少，标记没有更多数据
				if (dataList.size() < WaterFallView.PAGE_COUNT) {
					activity.noMoreData = true;
				}
			} else {
				activity.noMoreData = true;
			}
		} else if (16 == msg.what) {
			// 异步调用开始，页面显示内容
			activity.footerLoadingText.setText(activity.resources
					.getString(R.string.text_loading));
			activity.footerLoadingText.setVisibility(View.VISIBLE);
			activity.footerLoadingImage.setVisibility(View.VISIBLE);
			activity.footerView.setVisibility(View.VISIBLE);
		}
	}
}
