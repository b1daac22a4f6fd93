/*
 * Handles taps on the ad gallery. Each tap is logged as an analytics event. With network, the ad's
 * type selects the screen to open: subject detail, web page or search result, each started for
 * result with request code 1. Without network, only a toast is shown.
 */
package com.norlanix.mmg.st.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.po.AdsPo;
import com.norlanix.mmg.st.search.SearchResultActivity;
import com.norlanix.mmg.st.subject.SubjectDetailActivity;

/**
 * 点击广告。
 */
final class MainAdsItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MainAdsItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// 友盟事件统计
		com.umeng.analytics.MobclickAgent.onEvent(activity,"ADS_EVENT");

		if (activity.networkAvailable) {
			// position is used directly as an index into activity.adList, so the gallery must show
			// ads in the same order as that list.
			final AdsPo item = (AdsPo) activity.adList.get(position);
			final String type = item.getType();
			// Types other than pageTypes[0..2] open nothing.
			if (MainActivity.pageTypes[0].equals(type)) {
				// 详情页面
				final Bundle bundle1 = new Bundle();
				// parseInt throws NumberFormatException when the value is not a decimal integer,
				// so ads of this type must carry a numeric subject id.
				bundle1.putInt(SubjectDetailActivity.EXTRA_ID, Integer.parseInt(item.getValue()));
				bundle1.putString(SubjectDetailActivity.EXTRA_FROM, "from_ad");
				ActivityNavigator.startForResult(activity, SubjectDetailActivity.class, 1, bundle1);
			} else if (MainActivity.pageTypes[1].equals(type)) {
				// 网页
				final Bundle bundle1 = new Bundle();
				bundle1.putString("title", "");
				bundle1.putString("url", item.getValue());
				// The web page opens with an empty title, and only the ad's value is passed as the
				// URL.
				ActivityNavigator.startForResult(activity, ShowWebActivity.class, 1, bundle1);
			} else if (MainActivity.pageTypes[2].equals(type)) {
				// 搜索结果
				final Bundle bundle1 = new Bundle();
				bundle1.putString("search_url", item.getValue());
				ActivityNavigator.startForResult(activity, SearchResultActivity.class, 1, bundle1);
			}
		} else {
			ToastUtil.show(activity, "没有网络不能查看广告详细信息! ");
		}
	}
}
