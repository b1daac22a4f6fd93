/*
 * Shows a paged, waterfall-style list of goods fetched from the goods search API, with a side menu
 * view, a sort-order dialog and pull-to-refresh. initData reads the category, title and order from
 * the intent, and initView wires the views and starts the first request through loadCurrentPage.
 * Results come back through handler and callback objects into the static helpers: showFirstPage
 * builds the WaterFallView, and loadNextPage with appendNextPage adds further pages. A page
 * shorter than 30 items sets isLastPage. Shared flags such as loadedPage, isLoading and isLastPage
 * tie these steps together, and reloadList resets them before loading page one again. Touches and
 * flings go to a GestureDetector, which starts ProductListScrollTask depending on the sign of the
 * content view's left margin.
 */
package com.norlanix.mmg.st.main;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.adapter.MenuAdapter;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ScreenUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.PullToRefreshView;
import com.norlanix.view.WaterFallScrollView;
import com.norlanix.view.WaterFallView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Set to 1 both here and in initView; the paging code below reads loadedPage instead.
	 */
	int initialPage;
	Resources resources;
	LayoutInflater inflater;
	String imageHostPrefix;
	WaterFallView waterFallView;
	TextView loadingText;
	ImageView loadingImage;
	
	RelativeLayout contentView;
	private RelativeLayout menuView;
	private int screenWidth;
	private GestureDetector gestureDetector;
	
	// title bar
	TextView titleText;
	ImageButton backButton;
	ImageButton optionButton;
	ImageView titleImage;
	LinearLayout titleLayout;
	// pull to refresh view
	PullToRefreshView refreshView;
	WaterFallScrollView waterFallScroll;

	// footer view
	View footerView;
	ImageView footerLoadingImage;
	TextView footerLoadingText;
	// menu view
	ExpandableListView menuListView;
	RelativeLayout menuTitleBar;
	EditText searchEdit;
	MenuAdapter filterAdapter;
	
	RelativeLayout orderDialog;
	ImageView shadowView;
	LinearLayout dialogView;
	Button newOrderButton;
	Button hotOrderButton;
	
	String pageTitle;
	String categoryId;
	String categoryName;
	String orderType;
	boolean canSelectOrder;
	
	/**
	 * Subtracted from screenWidth in dispatchTouchEvent; it stays 0 in the code shown, so the
	 * whole screen width counts as the hit area.
	 */
	int menuOffset = 0;
    boolean isBusy = false;
    boolean isOrderDialogShown = false;
    /**
     * Set once a page returns fewer than 30 items or none at all, and cleared only by reloadList.
     */
    boolean isLastPage = false;
    boolean isLoading = false;
    
    /**
     * Number of the last page loaded successfully. loadNextPage requests loadedPage + 1, and
     * appendNextPage advances it only when that response arrives.
     */
    int loadedPage = 1;
    int selectedIndex = -1;
    
    private boolean isDirty = false;
	
	Handler requestHandler = new ProductListHandler(this);
	Handler imageHandler = new ProductListImageHandler(this);
	
	/**
	 * Defaults apply when the intent lacks the matching extra: newest order, no category, and the
	 * order can be changed.
	 */
	public ProductListActivity() {
		this.initialPage = 1;
		this.categoryId = "";
		this.categoryName = "";
		this.canSelectOrder = true;
		this.orderType = "new";
	}
	
	@Override
	public final void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("tag_order"))
				this.orderType = bundle.getString("tag_order");
			if (bundle.containsKey("goodscateid"))
				this.categoryId = bundle.getString("goodscateid");
			if (bundle.containsKey("is_canselectorder"))
				this.canSelectOrder = bundle.getBoolean("is_canselectorder");
			if (bundle.containsKey("title"))
				this.pageTitle = bundle.getString("title");
			if (bundle.containsKey("goodscatename"))
				this.categoryName = bundle.getString("goodscatename");
		}
	}

    @Override
	public final void initView() {
    	this.setContentView(R.layout.activity_productlist);
		
		this.contentView = (RelativeLayout)this.findViewById(R.id.contentview);
		this.menuView = (RelativeLayout)this.findViewById(R.id.menuview);
		this.optionButton = (ImageButton)this.findViewById(R.id.btn_option_titlebar);
        // contentview
		this.titleText = (TextView)this.contentView.findViewById(R.id.text_titlebar);
		this.backButton = (ImageButton)this.contentView.findViewById(R.id.btn_back_titlebar);
		this.titleLayout = (LinearLayout)this.contentView.findViewById(R.id.layout_title_titlebar);
		this.titleImage = (ImageView)this.contentView.findViewById(R.id.image_title_titlebar);
		this.orderDialog = (RelativeLayout)this.contentView.findViewById(R.id.order_dialog);
		this.shadowView = (ImageView)this.contentView.findViewById(R.id.bg_shadow_dialog);
		this.dialogView = (LinearLayout)this.contentView.findViewById(R.id.bg_dialog);
		this.newOrderButton = (Button)this.contentView.findViewById(R.id.btn_new_dialog_order);
		this.hotOrderButton = (Button)this.contentView.findViewById(R.id.btn_hot_dialog_order);
		this.loadingImage = (ImageView)this.contentView.findViewById(R.id.image_loading);
		this.loadingText = (TextView)this.contentView.findViewById(R.id.text_loading);
		this.refreshView = (PullToRefreshView)this.contentView.findViewById(R.id.pull_refresh_view_productlist);
		this.waterFallScroll = (WaterFallScrollView)this.contentView.findViewById(R.id.waterFallScrollView_productlist);
		// menu view
		this.menuTitleBar = (RelativeLayout)this.menuView.findViewById(R.id.titlebar);
		this.searchEdit = (EditText)this.menuView.findViewById(R.id.search_productlistmenu);
		this.menuListView = (ExpandableListView)this.menuView.findViewById(R.id.listview_productlistmenu);
		
		this.resources = this.getResources();
		this.inflater = LayoutInflater.from(this);
		this.screenWidth = ScreenUtil.getScreenWidth(this);
		this.imageHostPrefix = PrefUtil.getString(this, "pref.host_url_image_prefix");
		this.initialPage = 1;
		// init gone
		this.searchEdit.setVisibility(View.GONE);
		// init shadow
		this.isOrderDialogShown = false;
		this.titleImage.setSelected(false);
		
		// Both the shadow and the dialog start at the end state of anim_init. setFillAfter keeps
		// that state after the animation ends.
		Animation shadowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_init);
		shadowAnimation.setFillAfter(true);
		this.shadowView.startAnimation(shadowAnimation);
		// init dialog
		Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_init);
		dialogAnimation.setFillAfter(true);
		this.dialogView.startAnimation(dialogAnimation);
		
		// Empty arguments change neither the category nor the order, so this call only draws the
		// title from the values read in initData.
		this.updateTitleAndOrder("", "");
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new ProductListClickListener(this));
		
		this.footerView = this.inflater.inflate(R.layout.view_footer_listview, null);
		this.footerLoadingImage = (ImageView)this.footerView.findViewById(R.id.image_loading_footer);
		this.footerLoadingText = (TextView)this.footerView.findViewById(R.id.text_loading_footer);
		
		// Both loading images register this activity, so onPreDraw starts their frame animations
		// once the views are about to draw.
		this.loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		this.footerLoadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		
		this.refreshView.addView(this.footerView);
		this.loadCurrentPage();
		this.refreshView.setOnHeaderRefreshListener(this);
		
		// Long press is turned off, so only fling results can consume touches on the menu, content
		// and scroll views.
		this.gestureDetector = new GestureDetector(this);
        this.gestureDetector.setIsLongpressEnabled(false);
		this.menuView.setOnTouchListener(this);
		this.contentView.setOnTouchListener(this);
		this.waterFallScroll.setOnTouchListener(this);
	}

	@Override
	public final void onBackAction() {
		this.handleBack();
	}
	
	@Override
	public final void onReload() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !this.isBusy) {
			int x = (int) ev.getX();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
			if (params.leftMargin < 0) {
				if (x >= 0 && x <= this.screenWidth - this.menuOffset) {
					new ProductListScrollTask(this).execute(50);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private String buildCategoryUrl(int page)
	{
		StringBuffer url = new StringBuffer();
		url.append("https://www.goods-app.example/api.php/v2/goods_search/goods").append("?access_token=")
		.append(PrefUtil.getString(this, "pref.access_token"))
		.append("&page=").append(page)
		.append("&page_num=").append(30);
		
		if (!"".equals(categoryId) && !"0".equals(categoryId)) // 非搜索
		{
			url.append("&category_id=").append(categoryId);
		}
		
		// Any orderType other than "home_new_recommend" and "hot" is sent as order=new.
		if ("home_new_recommend".equals(this.orderType)) // 推荐排序
		{
			url.append("&order=home_new_recommend");
		} else if ("hot".equals(orderType)) // 热度排序
		{
			url.append("&order=love");
		} else // 最新排序
		{
			url.append("&order=new");
		}
		return url.toString();
	}
	
	// closes the order dialog, applies the chosen order and reloads from the first page
	static void sortBy(ProductListActivity activity, String orderType)
	{
		activity.hideOrderDialog();
		activity.updateTitleAndOrder("", orderType);
		activity.reloadList();
	}
	
	/**
	 * Called with the parsed first page. An empty or null list switches to the no-content state
	 * instead of building a WaterFallView.
	 */
	static void showFirstPage(ProductListActivity activity, ArrayList list)
	{
		if (list != null && list.size() > 0)
		{
			activity.waterFallView = new WaterFallView(activity, activity.waterFallScroll);
			activity.waterFallView.init(list, activity);
			activity.waterFallView.setDataHandler(new ProductListLoadMoreHandler(activity));
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingText.setVisibility(View.GONE);
			activity.waterFallScroll.setVisibility(View.VISIBLE);
			// a short page means there is nothing more to load
			if (list.size() < 30)
			{
				activity.isLastPage = true;
			}
		} else
		{
			activity.isLastPage = true;
			activity.showEmptyState(null);
		}
	}
	
	private String buildKeywordUrl(int page)
	{
		StringBuffer url = new StringBuffer();
		url.append("https://www.goods-app.example/api.php/v2/goods_search/goods").append("?access_token=")
		.append(PrefUtil.getString(this, "pref.access_token"))
		.append("&page=").append(page)
		.append("&page_num=").append(30);
		
		if (!StringUtil.isEmpty(this.categoryName))
		{ 
			url.append("&words=").append(URLEncoder.encode(this.categoryName));
		}

		if ("home_new_recommend".equals(this.orderType)) // 推荐排序
		{
			url.append("&order=home_new_recommend");
		} else if ("hot".equals(orderType)) // 热度排序
		{
			url.append("&order=love");
		} else // 最新排序
		{
			url.append("&order=new");
		}
		return url.toString();	
	}

	final void updateTitleAndOrder(String categoryId, String orderType)
	{
		if (this.canSelectOrder) // 能够排序
		{
			if (categoryId != null && !"".equals(categoryId) && !categoryId.equals(this.categoryId)) // categoryId有效
			{
				this.categoryId = categoryId;
			}
			if (orderType != null && !"".equals(orderType) && !orderType.equals(this.orderType)) // orderType有效
			{
				this.orderType = orderType;
			}
			String orderTypeName = "";
			if ("new".equals(this.orderType)) // 最新排序
			{
				orderTypeName = this.resources.getString(R.string.text_order_new);
			} else if ("home_new_recommend".equals(this.orderType)) // 推荐排序
			{
				orderTypeName = this.resources.getString(R.string.text_order_recommend);
			} else // 热度排序
			{
				orderTypeName = this.resources.getString(R.string.text_order_hot);
			}
			this.titleText.setText(this.categoryName + "-" + orderTypeName);
			this.titleImage.setVisibility(View.VISIBLE);
			this.titleLayout.setOnClickListener(new ProductListToggleClickListener(this));
		} else // 不能够排序
		{
			this.titleText.setText(this.pageTitle);
			this.titleImage.setVisibility(View.GONE);
			this.titleLayout.setOnClickListener(new EmptyClickListener(this));
		}
	}
	
	/**
	 * Returns an empty list for null or empty JSON, or when "list" is an empty string. A missing
	 * "list" key, or any item missing one of the ten read fields, throws JSONException and
	 * discards the whole page.
	 */
	static ArrayList parseGoodsList(String json) throws JSONException
	{
		ArrayList list = new ArrayList();
		if (json != null && !"".equals(json))
		{
			JSONObject object = new JSONObject(json);
			if (!"".equals(object.get("list")))
			{
				JSONArray goodsArray = object.getJSONArray("list");
				if (goodsArray != null && goodsArray.length() > 0)
				{
					for (int i = 0; i < goodsArray.length(); i++)
					{
						JSONObject goodsObject = goodsArray.getJSONObject(i);
						GoodsPo goods = new GoodsPo();
						goods.setId(goodsObject.getInt("id"));
						goods.setName(goodsObject.getString("name"));
						goods.setPrice(goodsObject.getString("price"));
						goods.setImage(goodsObject.getString("pic"));
						goods.setDescription(goodsObject.getString("description"));
						goods.setLoveNum(goodsObject.getInt("love_num"));
						goods.setCommentNum(goodsObject.getInt("comment_num"));
						goods.setSaveTime(goodsObject.getInt("save_time"));
						goods.setWidth(goodsObject.getInt("width"));
						goods.setHeight(goodsObject.getInt("height"));
						list.add(goods);
					}
					return list;
				}
			}
		}
		return list;
	}
	
	/**
	 * Without a network it shows a toast and clears isLoading so a later scroll can retry.
	 * Otherwise it requests the page after loadedPage, using the same category-or-keyword choice
	 * as loadCurrentPage.
	 */
	static void loadNextPage(ProductListActivity activity)
	{
		if (!activity.networkAvailable)
		{
			ToastUtil.show(activity, activity.resources.getString(R.string.text_nonetwork));
			activity.isLoading = false;
			activity.footerView.setVisibility(View.GONE);
		} else
		{
			HandlerUtil.sendMessage(activity.requestHandler, 16);
			String url;
			if (!StringUtil.isEmpty(activity.categoryId) && !"0".equals(activity.categoryId))
			{
				url = activity.buildCategoryUrl(activity.loadedPage + 1);
			} else
			{
				url = activity.buildKeywordUrl(activity.loadedPage + 1);
			}
			// The regex masks the token value up to the next "&" before logging.
			Log.i("ProductListActivity", "请求下一页url: " + url.replaceAll("access_token=[^&]*", "access_token=***"));
			new AccessTokenGetRequest(activity, url, new ProductListDataCallback(activity), true);
		}
	}
	
	/**
	 * loadedPage advances even for an empty page, so the next request never asks for the same page
	 * again. Only a full page of 30 or more leaves isLastPage false.
	 */
	static void appendNextPage(ProductListActivity activity, ArrayList list)
	{
		activity.loadedPage++;
		activity.isLoading = false;
		activity.footerView.setVisibility(View.GONE);
		if (list != null && list.size() > 0)
		{
			activity.waterFallView.addPageToContainer(list);
			if (list.size() >= 30)
			{
				return;
			}
		}
		activity.isLastPage = true;
	}
	
	final void showEmptyState(String message)
	{
		this.waterFallScroll.setVisibility(View.GONE);
		this.footerView.setVisibility(View.GONE);
		this.loadingImage.setVisibility(View.GONE);
		if (message != null && message.length() > 0) 
		{
			this.loadingText.setText(message);
		} else
		{
			this.loadingText.setText(this.resources.getString(R.string.text_nocontent));
		}
		this.loadingText.setVisibility(View.VISIBLE);
	}
	
	static void showRetry(ProductListActivity activity)
	{
		activity.waterFallScroll.setVisibility(View.GONE);
		activity.loadingImage.setVisibility(View.GONE);
		// the leading character is replaced by the refresh icon
		SpannableString retryText = new SpannableString("a请点击重试");
		// The drawable needs explicit bounds, because ImageSpan draws it at those bounds.
		Drawable drawable = activity.resources.getDrawable(R.drawable.image_refresh);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		retryText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		activity.loadingText.setText(retryText);
		activity.loadingText.setVisibility(View.VISIBLE);
		// From here on, tapping the retry text is handled by ProductListMessageClickListener.
		activity.loadingText.setOnClickListener(new ProductListMessageClickListener(activity));
	}
	
	static void showOrderDialog(ProductListActivity activity)
	{
		activity.orderDialog.setVisibility(View.VISIBLE);
		activity.isOrderDialogShown = true;
		activity.titleImage.setSelected(true);
		
		Animation shadowAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		shadowAnimation.setFillAfter(true);
		activity.shadowView.startAnimation(shadowAnimation);
		
		Animation dialogAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
		dialogAnimation.setFillAfter(true);
		activity.dialogView.startAnimation(dialogAnimation);
		
		// Only "hot" selects the hot button, so "home_new_recommend" shows as newest here.
		if ("hot".equals(activity.orderType)) // 热度排序
		{
			activity.newOrderButton.setSelected(false);
			activity.hotOrderButton.setSelected(true);
		} else // 最新排序
		{
			activity.newOrderButton.setSelected(true);
			activity.hotOrderButton.setSelected(false);
		}
		// The shadow and the two sort buttons get their listeners each time the dialog opens.
		activity.shadowView.setOnClickListener(new ShadowClickListener(activity));
		activity.newOrderButton.setOnClickListener(new NewestSortClickListener(activity));
		activity.hotOrderButton.setOnClickListener(new HotSortClickListener(activity));
	}
	
	final void loadCurrentPage()
	{
		this.footerView.setVisibility(View.GONE);
		this.waterFallScroll.setVisibility(View.GONE);
		this.loadingImage.setVisibility(View.VISIBLE);
		this.loadingText.setText(this.resources.getString(R.string.text_loading));
		this.loadingText.setVisibility(View.VISIBLE);
		if (this.networkAvailable) // 网络可用
		{
			String url = "";
			if (StringUtil.isEmpty(this.categoryId) || "0".equals(this.categoryId))
			{
				url = this.buildKeywordUrl(this.loadedPage);
			} else
			{
				url = this.buildCategoryUrl(this.loadedPage);
			}
			Log.i("ProductListActivity", "请求数据url: " + url.replaceAll("access_token=[^&]*", "access_token=***"));
			new AccessTokenGetRequest(this, url, new ProductListCallback(this), true);
		} else
		{
			this.showEmptyState(this.resources.getString(R.string.text_nonetwork));
		}
	}
	
	public final void hideOrderDialog()
	{
		this.isOrderDialogShown = false;
		this.titleImage.setSelected(false);
		
		Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
		dialogAnimation.setFillAfter(true);
		this.dialogView.startAnimation(dialogAnimation);
		dialogAnimation.setAnimationListener(new OrderDialogHideListener(this));
		
		Animation shadowAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		shadowAnimation.setFillAfter(true);
		this.shadowView.startAnimation(shadowAnimation);
		shadowAnimation.setAnimationListener(new ShadowFadeListener(this));
	}
	
	public final void handleBack() {
		// Back steps down one level at a time: close the sort dialog, else scroll the content back
		// when its margin is negative, else finish with RESULT_OK.
		if (this.isOrderDialogShown) {
			this.hideOrderDialog();
		} else {
			RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
			if (listLayoutParams.leftMargin < 0) {
				new ProductListScrollTask(this).execute(50);
			} else {
				this.setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	public final void reloadList() {
		// The paging flags must be reset before loadCurrentPage, because it reads loadedPage.
		this.isLastPage = false;
		this.isLoading = false;
		this.loadedPage = 1;
		if (this.waterFallView != null) {
			this.waterFallView.clearWaterFallView();
		}
		// 加载初始页面
		this.loadCurrentPage();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either event can be null, and the comparisons below need both.
		if (e1 == null || e2 == null) {
			return false;
		}
		// A fling needs more than 150 px of horizontal travel and more than 200 of speed. For
		// example, e1.x 600 and e2.x 400 give 200 px, a left fling, which runs the task with -50
		// only while the margin is not negative. A right fling runs it with 50 only while the
		// margin is negative.
		if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 200) { // 向左滑动
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
			if (params.leftMargin >= 0) {
				new ProductListScrollTask(this).execute(-50);
				return true;
			}
		} else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 200) { // 向右滑动
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
			if (params.leftMargin < 0) {
				new ProductListScrollTask(this).execute(50);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-to-refresh does not reload data here; it only posts RefreshCompleteRunnable after
		// 1000 ms.
		this.refreshView.postDelayed(new RefreshCompleteRunnable(this), 1000);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onPreDraw() {
		((AnimationDrawable)this.loadingImage.getBackground()).start();
		((AnimationDrawable)this.footerLoadingImage.getBackground()).start();
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
}
