/*
 * Shows goods search results in a pull-to-refresh waterfall. initData takes keyword and searchUrl
 * from the intent. initView finds the views, cuts the title keyword out of searchUrl and calls
 * loadData for page 1. The callbacks and listeners report back as messages to ResultHandler, which
 * updates the views. page, loading and noMoreData track paging and are reset by reload.
 */
package com.norlanix.mmg.st.search;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.view.PullToRefreshView;
import com.norlanix.view.PullToRefreshView.OnHeaderRefreshListener;
import com.norlanix.view.WaterFallScrollView;
import com.norlanix.view.WaterFallView;

import java.net.URLEncoder;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements
		ViewTreeObserver.OnPreDrawListener, OnHeaderRefreshListener {
	// 标题
	TextView titleView;
	// 返回
	ImageButton backButton;
	// 下拉刷新
	PullToRefreshView refreshView;
	// 瀑布流滚动区域
	WaterFallScrollView waterFallScrollView;
	// 瀑布流数据展示
	WaterFallView waterFallView;
	// 数据加载进度条
	ImageView loadingImage;
	// 数据加载提示文字
	TextView loadingText;
	// 分页加载时显示的进度条
	ImageView footerLoadingImage;
	// 分页加载时显示的文字
	TextView footerLoadingText;
	// 分页加载时显示的底部效果
	View footerView;
	// 资源
	Resources resources;
	// 填充
	LayoutInflater layoutInflater;
	// 没有更多数据标志
	boolean noMoreData = false;
	// 数据加载标志
	boolean loading = false;
	// 当前页码
	int page = 1;
	// 搜索关键字
	String keyword = "";
	// 搜索参数
	String searchUrl = "";
	// 异步调用
	Handler handler = new ResultHandler(this);

	/**
	 * 显示异常信息
	 * 
	 * @param message
	 *            异常信息
	 */
	final void showMessage(String message) {
		// Replaces the results with a text: the given message, or the no-content text when message
		// is null or empty.
		waterFallScrollView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		if (message != null && message.length() > 0) {
			loadingText.setText(message);
		} else {
			loadingText.setText(resources
					.getString(R.string.text_nocontent_search));
		}
		loadingText.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据加载显示
	 */
	final void loadData() {
		// Hides the results and footer and shows the spinner before requesting page 1. It leaves
		// page, loading and noMoreData unchanged, so reload resets them first.
		footerView.setVisibility(View.GONE);
		waterFallScrollView.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setText(resources.getString(R.string.text_loading_search));
		loadingText.setVisibility(View.VISIBLE);
		if (networkAvailable) {
			StringBuffer url = new StringBuffer();
			url.append("https://www.shop.example/api.php/v2/goods_search/goods").append("?access_token=")
					.append(PrefUtil.getString(this, "pref.access_token"))
					.append("&page=1&page_num=30");
			// A non-empty searchUrl is appended raw as the filter and overrides keyword; otherwise
			// keyword is URL-encoded as words.
			if (!"".equals(searchUrl)) {
				url.append("&").append(searchUrl);
			} else {
				url.append("&words=").append(URLEncoder.encode(keyword));
			}
			url.append("&order=new");

			// 日志中不输出access_token
			Log.i("SearchResultActivity", "请求数据url: " + url.substring(url.indexOf("&page=")));
			// The reply goes to FirstPageCallback, which posts message 6 on success or shows a
			// tap-to-retry prompt on failure.
			new AccessTokenGetRequest(this, url.toString(), new FirstPageCallback(
					this), true);
		} else {
			// 异常处理
			showMessage(resources.getString(R.string.text_nonetwork));
		}
	}

	/**
	 * 关闭当前界面，并返回结果
	 */
	final void finishWithResult() {
		// The RESULT_OK goes to the caller that started this screen for result, e.g.
		// SearchActivity with request code 1.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void initData() {
		Bundle data = getIntent().getExtras();
		if (data.containsKey("search_key")) {
			keyword = data.getString("search_key");
		}
		if (data.containsKey("search_url")) {
			searchUrl = data.getString("search_url");
		}
	}

	@Override
	public final void initView() {
		// 友盟调用
		com.umeng.analytics.MobclickAgent.onEvent(this, "SEARCH_MODULE");
		// 设置布局文件
		setContentView(R.layout.activity_searchresult);
		swipeBackEnabled = true;
		// 设置标题
		titleView = (TextView) findViewById(R.id.text_titlebar);
		// 回退
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		// 数据加载进度条
		loadingImage = (ImageView) findViewById(R.id.image_loading);
		// 加载提示
		loadingText = (TextView) findViewById(R.id.text_loading);
		// 下拉刷新
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_productlist);
		// 瀑布流
		waterFallScrollView = (WaterFallScrollView) findViewById(R.id.waterFallScrollView_productlist);
		// 实例话常用变量
		resources = getResources();
		layoutInflater = LayoutInflater.from(this);
		// 滚动加载
		footerView = layoutInflater.inflate(R.layout.view_footer_listview,
				null);
		// The footer is inflated without a parent and added to refreshView below; ResultHandler
		// messages 8, 9 and 16 drive its spinner and text.
		footerLoadingImage = (ImageView) footerView
				.findViewById(R.id.image_loading_footer);
		footerLoadingText = (TextView) footerView
				.findViewById(R.id.text_loading_footer);

		// 添加视图预处理监听
		loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		footerLoadingImage.getViewTreeObserver().addOnPreDrawListener(this);

		refreshView.addView(footerView);

		// With "words=abc&cat=2", the last & (9) lies after 0 + 6, so the text between words= and
		// & gives abc. With "cat=2&words=abc", the last & (5) lies before 6 + 6, so everything
		// after words= gives abc.
		if (!"".equals(searchUrl) && -1 != searchUrl.indexOf("words=")) {
			if (searchUrl.lastIndexOf("&") > searchUrl.lastIndexOf("words=")
					+ "words=".length()) {
				keyword = StringUtil.substringBetween(searchUrl, "words=", "&");
			} else {
				keyword = searchUrl.substring(searchUrl.indexOf("words=")
						+ "words=".length());
			}
		}
		titleView.setText(keyword);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		loadData();
		refreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public final void onBackAction() {
		finishWithResult();
	}

	@Override
	public final void onReload() {
	}

	/**
	 * 下拉刷新数据
	 */
	public final void reload() {
		// Clearing loading lets load-more run again even if a page request was still pending, and
		// makes ResultHandler drop that request's reply.
		noMoreData = false;
		loading = false;
		page = 1;
		// waterFallView stays null until a first page with items has arrived.
		if (this.waterFallView != null) {
			this.waterFallView.clearWaterFallView();
		}
		loadData();
	}

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // HeaderRefreshRunnable runs after 1000 ms, calling reload and then ending the header's
        // refreshing state.
        refreshView.postDelayed(new HeaderRefreshRunnable(this), 1000);
    }

	/**
	 * Starts both loading animations on every pre-draw pass. Both backgrounds must be
	 * AnimationDrawable or the cast throws, and returning true lets the draw go on.
	 */
	@Override
	public boolean onPreDraw() {
		// 数据预处理完成后，开启动画
		((AnimationDrawable) loadingImage.getBackground()).start();
		((AnimationDrawable) footerLoadingImage.getBackground()).start();
		return true;
	}

}
