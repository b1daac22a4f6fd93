/*
 * Shows a paged subject list with pull-to-refresh, scrolling to load more, and cover downloads.
 * Request callbacks post results to listHandler, which changes listData and the adapter; download
 * tasks report to imageHandler, which patches each row's image field. Paging state is page,
 * canLoad and noMore: the scroll listener raises page and clears canLoad, and message 9 or a
 * failure restores canLoad. shownIds keeps every subject id ever parsed, so later pages and
 * refreshes skip those subjects.
 */
package com.norlanix.mmg.st.subject;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.mmg.st.po.SubjectPo;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.subject.adapter.SubjectAdapter;
import com.norlanix.mmg.st.user.CollectActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SubjectListActivity extends BaseActivity implements
		View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
	LayoutInflater inflater;
	Resources resources;

	/**
	 * Prefix joined to each relative cover URL before download; it is read from preferences in
	 * initView.
	 */
	String imageUrlPrefix;
	/**
	 * Root of local image storage; downloadImages does nothing while it is null.
	 */
	String baseDir;

	LinearLayout titleBar;
	TextView titleText;
	ImageButton shopButton, subjectButton, mainButton, collectButton,
			moreButton;
	PullToRefreshListView listView;
	SubjectAdapter adapter;
	ImageView loadingImage;
	TextView loadingText;
	View footerView;
	ImageView footerImage;
	TextView footerText;

	boolean refreshing = false;
	ArrayList items = new ArrayList();
	/**
	 * Backing rows of the adapter, one map per subject keyed by SubjectAdapter.itemKeys; paging
	 * appends rows and refresh prepends them.
	 */
	LinkedList<HashMap<String, String>> listData = new LinkedList<HashMap<String, String>>();
	/**
	 * Maps a subject id to Boolean true for every subject parsed so far; nothing here clears it,
	 * so a refresh never returns a subject already shown.
	 */
	SparseArray shownIds = new SparseArray();
	ArrayList pendingItems = new ArrayList();
	List animatingViews = new ArrayList();

	String categoryId = "hot";
	/**
	 * False while a next-page request is in flight, so further scrolling cannot start a second
	 * one.
	 */
	boolean canLoad = true;
	/**
	 * Page of the latest next-page request, starting at 1; refresh always asks for page 1 and
	 * leaves this value alone.
	 */
	int page = 1;

	/**
	 * Set once the end of the list is known; the scroll listener then stops paging.
	 */
	boolean noMore = false;

	/**
	 * Both handlers use the looper of the thread that creates the activity, so their messages run
	 * on that thread.
	 */
	Handler listHandler = new ListMessageHandler(this);
	Handler imageHandler = new ListImageHandler(this);

	@Override
	public final void initView() {
		// Records an analytics event for opening this module.
		com.umeng.analytics.MobclickAgent.onEvent(this, "THEME_MODULE");
		this.setContentView(R.layout.activity_shoplist);

		titleBar = (LinearLayout) findViewById(R.id.layout_title_titlebar);
		titleText = (TextView) findViewById(R.id.text_titlebar);
		shopButton = (ImageButton) findViewById(R.id.btn_bottom_shop);
		subjectButton = (ImageButton) findViewById(R.id.btn_bottom_sujbect);
		mainButton = (ImageButton) findViewById(R.id.btn_bottom_main);
		collectButton = (ImageButton) findViewById(R.id.btn_bottom_collect);
		moreButton = (ImageButton) findViewById(R.id.btn_bottom_more);
		listView = (PullToRefreshListView) findViewById(R.id.pull_list_item);
		loadingImage = (ImageView) findViewById(R.id.image_loading);
		loadingText = (TextView) findViewById(R.id.text_loading);

		resources = getResources();
		inflater = getLayoutInflater();
		imageUrlPrefix = PrefUtil.getString(this,
				"pref.host_url_image_prefix");
		baseDir = FileUtils.getStoragePath(this, null);

		titleText.setText("主题");
		titleBar.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		subjectButton.setSelected(true);

		// Both spinners start animating on their first pre-draw, through onPreDraw.
		loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		animatingViews.add(loadingImage);

		footerView = inflater.inflate(R.layout.view_footer_listview, null);
		footerImage = (ImageView) footerView
				.findViewById(R.id.image_loading_footer);
		footerText = (TextView) footerView.findViewById(R.id.text_loading_footer);
		footerView.setVisibility(View.VISIBLE);
		footerImage.getViewTreeObserver().addOnPreDrawListener(this);
		animatingViews.add(footerImage);

		// The footer is attached here, before the handler sets any adapter.
		listView.addFooterView(footerView);

		// Starts the first request; its result arrives on listHandler as message 6 or 8.
		loadFirstPage();
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void onBackAction() {
		finishWithResult();
	}

	@Override
	public final void onReload() {
	}

	/**
	 * 显示状态
	 */
	final void showState(boolean showImage, boolean showText, String text) {
		// Only three cases are handled: both true shows the spinner with loading text, text alone
		// shows the given text, and neither shows the list. showImage without showText changes
		// nothing, and text is read only in the text-only case.
		if (showImage && showText) {
			loadingImage.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(resources.getString(R.string.text_loading));
			listView.setVisibility(View.GONE);
		} else if (!showImage && showText) {
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(text);
			listView.setVisibility(View.GONE);
		} else if (!showText && !showImage) {
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下载图片
	 */
	void downloadImages(ArrayList subjects) {
		// Starts one ImageDownloadTask per subject with a usable cover; a subject without one gets
		// message 13, so its row is marked no_Image.
		if (baseDir != null && subjects != null && subjects.size() > 0) {
			ImageDownloadTask task;
			for (int i = 0; i < subjects.size(); i++) {
				SubjectPo po = (SubjectPo) subjects.get(i);
				String dir = baseDir;
				String imageUrl = po.getCover();
				int id = po.getSubjectId();
				if (imageUrl != null && imageUrl.length() > 0
						&& !"null".equals(imageUrl)) {
					// Splits the cover URL at its last slash into a subdirectory and a file name,
					// for example a/b/cover.jpg gives a/b/ and cover.jpg.
					String imageDir = imageUrl.substring(0,
							imageUrl.lastIndexOf("/") + 1);
					dir = dir.concat(imagesDir).concat(imageDir);
					String imageName = imageUrl.substring(imageUrl
							.lastIndexOf("/") + 1);
					// The extension is dropped only when the name has no '!' and has a dot, so
					// cover.jpg is stored as cover while x.jpg!s keeps its full name.
					if (-1 == imageName.indexOf("!") && -1 != imageName.lastIndexOf(".")) {
						imageName = imageName.substring(0,
								imageName.lastIndexOf("."));
					}
					// A target whose canonical path falls outside baseDir is treated like a
					// missing cover, and no download starts.
					if (!isInsideDir(baseDir, dir.concat(imageName))) {
						HandlerUtil.sendMessage(imageHandler, 13, String.valueOf(id));
						continue;
					}
					task = new ImageDownloadTask(
							imageUrlPrefix.concat(imageUrl), dir,
							imageName, imageHandler, String.valueOf(id),
							networkAvailable);
					task.start();
				} else {
					HandlerUtil.sendMessage(imageHandler, 13, String.valueOf(id));
				}
			}
		}
	}

	/**
	 * 判断路径是否位于目录之内
	 */
	private static boolean isInsideDir(String base, String path) {
		// Canonical paths resolve dot segments and symbolic links before comparing. Adding the
		// separator to the base stops a sibling such as /data/img2 from matching a base of
		// /data/img, and any IOException counts as outside.
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(basePath)
					|| target.startsWith(basePath.endsWith(File.separator)
							? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 结束
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 加载第一页的数据
	 */
	final void loadFirstPage() {
		// Shows the spinner first; with no network it is replaced by the no-network text and no
		// request is made.
		showState(true, true, null);
		if (networkAvailable) {
			StringBuilder sb = new StringBuilder(
					"https://www.host.example/api.php");
			sb.append("/v2/activity/get_list?access_token=").append(
					PrefUtil.getString(this, "pref.access_token"));
			sb.append("&category_id=").append(categoryId);
			sb.append("&page=" + page);
			// page_num 10 is the page size that the handler's fewer-than-10 end checks rely on.
			sb.append("&page_num=").append("10");

			new AccessTokenGetRequest(this, sb.toString(),
					new ListLoadCallback(this));
		} else {
			showState(false, true, getString(R.string.text_nonetwork));
		}
	}

	/**
	 * 加载下一页
	 */
	final void loadNextPage() {
		// Runs after the scroll listener has already raised page and cleared canLoad; with no
		// network both are undone, so the next scroll retries the same page.
		if (networkAvailable) {
			StringBuilder sb = new StringBuilder(
					"https://www.host.example/api.php");
			sb.append("/v2/activity/get_list?access_token=").append(
					PrefUtil.getString(this, "pref.access_token"));
			sb.append("&category_id=").append(categoryId);
			sb.append("&page=" + page);
			sb.append("&page_num=").append("10");

			new AccessTokenGetRequest(this, sb.toString(),
					new ListMoreCallback(this));
		} else {
			page--;
			canLoad = true;
		}
	}

	/**
	 * 刷新的时候加载数据
	 */
	final void loadRefreshData() {
		// Always requests page 1 and reports through ListRefreshCallback; with no network it
		// closes the refresh indicator and toasts through message 31.
		if (networkAvailable) {
			StringBuilder sb = new StringBuilder(
					"https://www.host.example/api.php");
			sb.append("/v2/activity/get_list?access_token=").append(
					PrefUtil.getString(this, "pref.access_token"));
			sb.append("&category_id=").append(categoryId);
			sb.append("&page=1");
			sb.append("&page_num=").append("10");

			new AccessTokenGetRequest(this, sb.toString(),
					new ListRefreshCallback(this));
		} else {
			listView.onRefreshComplete();
			HandlerUtil.sendMessage(listHandler, 31,
					resources.getString(R.string.text_nonetwork));
		}
	}

	/**
	 * 将List格式数据转换成Map格式的
	 */
	static LinkedList<HashMap<String, String>> toMapList(ArrayList subjects) {
		// Keys are itemKeys[0] id, [1] image path (empty until a download message fills it), [2]
		// title, [3] summary, [4] see count and [5] praise count. Cover, comment and favourite
		// counts are not carried over, and null or empty input gives an empty list.
		LinkedList<HashMap<String, String>> dataList = new LinkedList<HashMap<String, String>>();
		if (subjects != null && subjects.size() > 0) {
			for (int i = 0; i < subjects.size(); i++) {
				SubjectPo po = (SubjectPo) subjects.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(SubjectAdapter.itemKeys[0],
						String.valueOf(po.getSubjectId()));
				map.put(SubjectAdapter.itemKeys[1], "");
				map.put(SubjectAdapter.itemKeys[3], po.getSummary());
				map.put(SubjectAdapter.itemKeys[2], po.getTitle());
				map.put(SubjectAdapter.itemKeys[4],
						String.valueOf(po.getSeeNum()));
				map.put(SubjectAdapter.itemKeys[5],
						String.valueOf(po.getPraiseNum()));
				dataList.add(map);
			}
		}
		return dataList;
	}

	/**
	 * 打开主题详情
	 */
	final void openDetail(HashMap<String, String> map, int position) {
		// Counts are parsed back from the row's strings, the praise count is sent as the like
		// count, and pos is the listData index that onActivityResult later reads back.
		Bundle bundle = new Bundle();
		bundle.putInt(SubjectDetailActivity.EXTRA_ID,
				Integer.parseInt(map.get(SubjectAdapter.itemKeys[0])));
		bundle.putInt(SubjectDetailActivity.EXTRA_LIKE_NUM,
				Integer.parseInt(map.get(SubjectAdapter.itemKeys[5])));
		bundle.putInt(SubjectDetailActivity.EXTRA_SEE_NUM,
				Integer.parseInt(map.get(SubjectAdapter.itemKeys[4])));
		bundle.putString(SubjectDetailActivity.EXTRA_IMAGE,
				map.get(SubjectAdapter.itemKeys[1]));
		bundle.putString(SubjectDetailActivity.EXTRA_INFO,
				map.get(SubjectAdapter.itemKeys[3]));
		bundle.putString(SubjectDetailActivity.EXTRA_NAME,
				map.get(SubjectAdapter.itemKeys[2]));
		bundle.putInt("pos", position);
		// Request code 1 is the one onActivityResult checks.
		ActivityNavigator.startForResult(this, SubjectDetailActivity.class, 1,
				bundle);
	}

	/**
	 * 显示已到最底部
	 */
	final void showEndOfList() {
		// noMore stops the scroll listener from paging, and removing the footer hides the loading
		// row.
		noMore = true;
		listView.removeFooterView(footerView);
		ToastUtil.show(this,
				resources.getString(R.string.text_loaddatacomplete));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode) {
			// Only result code 3 with data changes a row: the returned like count replaces
			// itemKeys[5] of the row at pos, so pos 2 with count 8 shows 8 in the third row.
			if (3 == resultCode && data != null) {
				int likeNum = data.getIntExtra(
						SubjectDetailActivity.EXTRA_LIKE_NUM, 0);
				int position = data.getIntExtra("pos", -1);
				if (position >= 0) {
					HashMap<String, String> map = listData.get(position);
					int fav = Integer.parseInt(map
							.get(SubjectAdapter.itemKeys[5]));
					map.put(SubjectAdapter.itemKeys[5], String.valueOf(likeNum));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back_titlebar:
			finishWithResult();
			break;
		case R.id.btn_bottom_shop:
			ActivityNavigator.start(this, ShopListActivity.class);
			break;
		case R.id.btn_bottom_main:
			finishWithResult();
			break;
		case R.id.btn_bottom_collect:
			// A stored login user id opens the collection screen; otherwise the login screen
			// opens.
			String userid = PrefUtil.getString(this, "pref.login_userid");
			if (userid != null && userid.length() > 0) {
				ActivityNavigator.start(this, CollectActivity.class);
			} else {
				ActivityNavigator.start(this, LoginActivity.class);
			}
			break;
		case R.id.btn_bottom_more:
			ActivityNavigator.start(this, SettingActivity.class);
			break;
		}
	}

	@Override
	public boolean onPreDraw() {
		// Each registered view's background must be an AnimationDrawable or the cast fails;
		// returning true lets the drawing pass continue.
		if (animatingViews != null && animatingViews.size() > 0) {
			Iterator iterator = animatingViews.iterator();
			ImageView image;
			while (iterator.hasNext()) {
				image = (ImageView) iterator.next();
				((AnimationDrawable) image.getBackground()).start();
			}
		}
		return true;
	}

	/**
	 * Starts next-page loads when the last row comes into view.
	 */
	static final class SubjectScrollListener implements AbsListView.OnScrollListener {
		final SubjectListActivity activity;

		SubjectScrollListener(SubjectListActivity subjectListActivity) {
			super();
			activity = subjectListActivity;
		}

		@Override
		public final void onScroll(AbsListView view, int first, int visible,
				int total) {
			if (activity.noMore) {
				return;
			}
			// first + visible == total means the last row, footer included, is on screen, for
			// example 5 + 6 == 11. Clearing canLoad first blocks repeat calls until message 9 or a
			// failure sets it back.
			if (activity.canLoad && (first + visible) == total) {
				activity.canLoad = false;
				activity.page++;
				activity.loadNextPage();
			}
		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int newState) {
		}
	}

	static final class SubjectRefreshListener implements PullToRefreshListView.OnRefreshListener {
		final SubjectListActivity activity;

		SubjectRefreshListener(SubjectListActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// The refresh goes through message 30, so loadRefreshData runs on the handler's
			// thread.
			HandlerUtil.sendMessage(activity.listHandler, 30);
		}
	}

	static final class SubjectItemClickListener implements AdapterView.OnItemClickListener {
		final SubjectListActivity activity;

		SubjectItemClickListener(SubjectListActivity subjectListActivity) {
			super();
			activity = subjectListActivity;
		}

		@Override
		public final void onItemClick(AdapterView adapterview, View view, int position,
				long id) {
			// Adapter positions are one ahead of listData, so row 1 maps to index 0; a position at
			// or past listData's size, such as the footer, is ignored.
			position--;
			if (position >= activity.listData.size()) return;
			HashMap<String, String> hashmap = activity.listData.get(position);
			if (hashmap != null && hashmap.size() > 0) {
				activity.openDetail(hashmap, position);
			}
		}
	}
}
