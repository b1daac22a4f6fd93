/*
 * Shows a shop header (logo, name, info, level icons, like and collection counts) taken from
 * intent extras, and below it a waterfall grid of the shop's goods, fetched 30 per page. initData
 * fills the fields, then initView builds the views and starts both loadFirstPage and
 * checkCollected. Responses return through callback classes and ShopDetailHandler into static
 * helpers that take the activity as an argument, such as showFirstPage, appendNextPage,
 * handleLikeResult and updateCollectionState. Paging is driven by page, loading and noMore, and
 * any page shorter than 30 items ends it. The collected flag decides whether the collection button
 * adds or deletes the favourite, and it is rechecked on every resume.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageLoader;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.WaterFallScrollView;
import com.norlanix.view.WaterFallView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener {

    /**
     * These keys are read in initData; EXTRA_LIKE and EXTRA_COLLECTION are also reused as keys for
     * the counts returned in finishWithResult.
     */
    public static String EXTRA_ID         = "id";
    public static String EXTRA_LOGO       = "logo";
    public static String EXTRA_NAME       = "name";
    public static String EXTRA_LIKE       = "like";
    public static String EXTRA_COLLECTION = "collection";
    public static String EXTRA_INFO       = "info";
    public static String EXTRA_LEVEL_NUM  = "level_num";
    public static String EXTRA_LEVEL_BG   = "level_bg";
    public static String EXTRA_WEB_URL    = "webUrl";
    public static String EXTRA_FROM       = "from";

    /**
     * 图片地址前缀
     */
    String               imagePrefix;

    /**
     * 赞数
     */
    int                  likeCount;

    /**
     * 收藏数
     */
    int                  collectionCount;

    /**
     * 瀑布流布局
     */
    LinearLayout         waterLayout;

    /**
     * 页尾View
     */
    View                 footerView;

    /**
     * 页尾图标
     */
    ImageView            footerImage;

    /**
     * 页尾文字
     */
    TextView             footerText;

    /**
     * 列表视图
     */
    WaterFallScrollView  scrollView;

    /**
     * Created over scrollView in initView. showFirstPage initialises it with page one, and
     * appendNextPage adds later pages to it.
     */
    WaterFallView        waterFallView;

    /**
     * 加载图标
     */
    ImageView            loadingImage;

    /**
     * 加载文字
     */
    TextView             loadingText;

    /**
     * 显示动画的图标的列表
     */
    ArrayList            imageViews = new ArrayList();

    /**
     * 当前加载的页码
     */
    int                  page       = 1;
    /**
     * Set from the "total" field each time parseGoodsResponse handles a non-empty response.
     */
    int                  total      = 0;

    /**
     * 后续没有数据
     */
    boolean              noMore     = false;

    /**
     * 是否正在加载数据
     */
    boolean              loading    = false;

    boolean              firstLoad  = true;

    /**
     * 为true时返回时回传结果
     */
    boolean              fromResult = false;

    /**
     * 标题栏布局对象
     */
    LinearLayout         titleLayout;

    /**
     * 标题文本对象
     */
    TextView             titleText;

    /**
     * 返回按钮
     */
    ImageButton          backButton;

    /**
     * Logo图片
     */
    ImageView            logoImage;
    /**
     * Logo address from the logo extra; initView loads it only when it is non-empty.
     */
    private String       logoUrl;

    /**
     * 名称
     */
    TextView             nameText;
    private String       shopName;

    /**
     * 赞
     */
    Button               likeButton;

    /**
     * 收藏
     */
    Button               collectionButton;

    /**
     * 描述
     */
    TextView             infoText;
    private String       shopInfo;

    /**
     * 级别图标布局
     */
    LinearLayout         levelLayout;

    /**
     * 店铺编号
     */
    private int          shopId;

    /**
     * 级别数
     */
    private int          levelCount;

    /**
     * 级别图标背景
     */
    private int          levelBg;
    LinearLayout         infoLayout;

    /**
     * 资源
     */
    Resources            resources;

    /**
     * 布局
     */
    LayoutInflater       inflater;

    /**
     * Helpers and callbacks post numbered messages here (1 is not used; 16, 26, 31 and 40 appear
     * in this class).
     */
    Handler              handler    = new ShopDetailHandler(this);

    /**
     * 已被收藏时为1, 未被收藏时为0
     */
    String               collected  = "0";

    /**
     * 传入的位置
     */
    private int          position;

    /**
     * 页尾显示点击加载
     */
    static void showFooterClickToLoad(ShopDetailActivity activity) {

        // Replaces the footer spinner with click-to-load text and makes the whole footer clickable
        // through ShopDetailClickListener.
        activity.footerText.setText(activity.resources.getString(R.string.text_clicktoloading));
        activity.footerImage.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.VISIBLE);
        activity.footerView.setOnClickListener(new ShopDetailClickListener(activity));
    }

    /**
     * 更新收藏状态
     */
    static void updateCollectionState(ShopDetailActivity activity, String state) {

        // Stores the new state, then always refreshes the count text and selection, so a call with
        // an unchanged state still redraws the button. Only exactly "1" selects it; "0" or any
        // other value clears it.
        if (!state.equals(activity.collected)) {

            activity.collected = state;
        }

        activity.collectionButton.setText(String.valueOf(activity.collectionCount));

        if ("1".equals(activity.collected)) {

            activity.collectionButton.setSelected(true);
        } else {

            activity.collectionButton.setSelected(false);
        }
    }

    /**
     * 显示第一页内容
     */
    static void showFirstPage(ShopDetailActivity activity, ArrayList goodsList) {

        // A null or empty list ends paging and shows the no-content text. For example, 12 items
        // show the grid and set noMore, so a later loadMore toasts instead of requesting page 2.
        if (goodsList != null && goodsList.size() > 0) {

            activity.waterFallView.init(goodsList, activity);
            // Scroll-triggered requests for further pages go through ShopDetailLoadMoreHandler.
            activity.waterFallView.setDataHandler(new ShopDetailLoadMoreHandler(activity));
            activity.loadingImage.setVisibility(View.GONE);
            activity.loadingText.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);

            // 不满一页时没有后续数据
            if (goodsList.size() < 30) {

                activity.noMore = true;
            }
        } else {

            activity.noMore = true;
            activity.showEmptyState(null);
        }
    }

    /**
     * 解析商品列表返回值
     */
    static ArrayList parseGoodsResponse(ShopDetailActivity activity, String response) throws JSONException {

        // A null or empty response yields null, which showFirstPage and appendNextPage treat as
        // "no more data". Otherwise both "total" and "list" must be present, or a JSONException is
        // thrown. "list" is read as text and parsed again as an array.
        ArrayList goodsList = null;

        if (!StringUtil.isEmpty(response)) {

            JSONObject responseJo = new JSONObject(response);
            activity.total = responseJo.getInt("total");
            goodsList = parseGoods(responseJo.getString("list"));
        }

        return goodsList;
    }

    /**
     * <p>
     * JSon解析
     * </p>
     * 
     * @throws JSONException
     */
    private static ArrayList parseGoods(String jsonString) throws JSONException {

        // 返回值
        ArrayList retList = new ArrayList();

        // 获取json文字列
        JSONArray goodsArray = new JSONArray(jsonString);

        // 循环获取数组中的值
        if (goodsArray.length() > 0) {

            // Each element must carry id, name, price, pic, url, width and height; one missing key
            // throws and discards the whole page. An empty array returns an empty list, not null.
            for (int i = 0; i < goodsArray.length(); i++) {

                // 获取数据行
                JSONObject goodsJo = goodsArray.getJSONObject(i);

                // 数据内容
                GoodsPo goodsPo = new GoodsPo();
                goodsPo.setId(goodsJo.getInt("id"));
                goodsPo.setName(goodsJo.getString("name"));
                goodsPo.setPrice(goodsJo.getString("price"));
                goodsPo.setImage(goodsJo.getString("pic"));
                goodsPo.setOrigPrice(goodsJo.getString("url"));
                goodsPo.setWidth(goodsJo.getInt("width"));
                goodsPo.setHeight(goodsJo.getInt("height"));

                // 保存数据内容
                retList.add(goodsPo);
            }

            return retList;
        } else {

            return retList;
        }
    }

    /**
     * 追加下一页内容
     */
    static void appendNextPage(ShopDetailActivity activity, ArrayList goodsList) {

        // loading is cleared first, so a later loadMore can run even when this page brings
        // nothing; the footer is hidden either way.
        activity.loading = false;
        activity.footerView.setVisibility(View.GONE);

        if (goodsList != null && goodsList.size() > 0) {

            // Only a page of at least 30 items returns early and keeps paging open. For example,
            // 30 items are appended and leave noMore false, 18 are appended and set noMore, and
            // null only sets noMore.
            activity.waterFallView.addPageToContainer(goodsList);

            if (goodsList.size() >= 30) {

                return;
            }
        }

        activity.noMore = true;
    }

    /**
     * 处理设置喜欢的返回值
     */
    static void handleLikeResult(ShopDetailActivity activity, String response) throws JSONException {

        // Parsing happens first, so malformed text throws before anything else. finishActivity(2)
        // then closes any activity this one started with request code 2.
        JSONObject resultJo = new JSONObject(response);
        activity.finishActivity(2);

        // An "error_code" field takes priority and shows the server's error_msg. Otherwise "res"
        // must be present: 1 means success, and anything else gives the failure text.
        if (resultJo.has("error_code")) {

            HandlerUtil.sendMessage(activity.handler, 31, resultJo.get("error_msg"));
        } else if (1 == resultJo.getInt("res")) {

            HandlerUtil.sendMessage(activity.handler, 31, "感谢您的喜欢!");
            // On success the like is recorded as an analytics event, and message 26 follows the
            // thank-you message.
            MobclickAgent.onEvent(activity, "LIKE_EVENT", "好店");
            HandlerUtil.sendMessage(activity.handler, 26);
        } else {

            HandlerUtil.sendMessage(activity.handler, 31, "设置喜欢失败! ");
        }
    }

    /**
     * <p>
     * 无内容或无网络 显示提示信息
     * </p>
     */
    final void showEmptyState(String text) {

        // Hides the grid, footer and spinner, leaving only the text; a null or empty argument
        // falls back to the no-content string.
        scrollView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

        loadingImage.setVisibility(View.GONE);

        if ((text != null) && (text.length() > 0)) {

            loadingText.setText(text);
        } else {

            loadingText.setText(resources.getString(R.string.text_nocontent));
        }

        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示点击重试
     */
    static void showRetry(ShopDetailActivity activity) {

        activity.scrollView.setVisibility(View.GONE);
        activity.loadingImage.setVisibility(View.GONE);

        // 首字符替换为刷新图标
        SpannableString retryText = new SpannableString("a请点击重试");
        // The span covers index 0 to 1, so the first character is drawn as the refresh drawable.
        // setBounds gives the drawable its intrinsic size, since a span draws within those bounds.
        Drawable drawable = activity.resources.getDrawable(R.drawable.image_refresh);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        retryText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        activity.loadingText.setText(retryText);
        activity.loadingText.setVisibility(View.VISIBLE);
        // Tapping the message starts a retry through ShopDetailRetryClickListener.
        activity.loadingText.setOnClickListener(new ShopDetailRetryClickListener(activity));
    }

    /**
     * <p>
     * 取得第一页内容
     * </p>
     */
    final void loadFirstPage() {

        // Offline, the no-network text is shown instead of a request. Online, the spinner and
        // loading text stay visible and the grid and footer stay hidden until the callback decides
        // what to show.
        if (networkAvailable) {

            // 显示工作提示信息
            loadingImage.setVisibility(View.VISIBLE);
            loadingText.setText(resources.getString(R.string.text_loading));
            loadingText.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);

            // Requests the current page value, which is 1 unless loadMore has advanced it. For
            // example, shop 7 gives
            // .../v2/goods_search/scene_goods/shop/7?access_token=<token>&page=1&page_num=30. The
            // page size of 30 must match the end-of-data checks in showFirstPage and
            // appendNextPage.
            String backRequestURL = ((("https://www.shopapp.example/api.php".concat("/v2/goods_search/scene_goods/")).concat("shop/")).concat(String.valueOf(shopId)).concat("?access_token=")).concat(PrefUtil.getString(this,
                    "pref.access_token")).concat("&page=").concat(String.valueOf(page)).concat("&page_num=").concat("30");

            // ShopDetailDataCallback handles the response for the first page.
            new AccessTokenGetRequest(this, backRequestURL, new ShopDetailDataCallback(this));
        } else {

            showEmptyState(resources.getString(R.string.text_nonetwork));
        }
    }

    /**
     * 加载更多
     */
    static void loadMore(ShopDetailActivity activity) {

        // Offline sends message 31, and reaching the end shows a toast. While a load is running
        // nothing happens, which prevents duplicate requests and double increments of page;
        // appendNextPage clears loading again.
        if (activity.networkAvailable) {

            if (!activity.noMore) {

                if (!activity.loading) {

                    activity.loading = true;
                    // page is advanced before the request, so loadNextPage asks for the following
                    // page.
                    activity.page++;
                    activity.loadNextPage();
                }
            } else {

                ToastUtil.show(activity, activity.resources.getString(R.string.text_loaddatacomplete));
            }
        } else {

            HandlerUtil.sendMessage(activity.handler, 31, activity.getString(R.string.text_nonetwork));
        }
    }

    /**
     * <p>
     * 检查是否已被收藏
     * </p>
     */
    private void checkCollected() {

        // When no user id is stored, or the device is offline, message 40 is sent with "0", the
        // same value collected holds when the shop is not collected.
        if (networkAvailable) {

            String userId = PrefUtil.getString(this, "pref.login_userid");
            if (userId == null || userId.length() <= 0) {

                HandlerUtil.sendMessage(handler, 40, "0");
            } else {

                StringBuffer backRequestURL = new StringBuffer();
                // For logged-in users the favourite check goes to ShopDetailFavoriteCheckCallback
                // with the extra true argument.
                backRequestURL.append("https://www.shopapp.example/api.php/v2/fav/fav_check_haved/shop/");
                backRequestURL.append(this.shopId).append("?");
                backRequestURL.append("access_token=").append(PrefUtil.getString(this, "pref.access_token"));

                new AccessTokenGetRequest(this, backRequestURL.toString(), new ShopDetailFavoriteCheckCallback(this), true);
            }
        } else {

            HandlerUtil.sendMessage(handler, 40, "0");
        }
    }

    /**
     * <p>
     * 取得下一页内容
     * </p>
     */
    final void loadNextPage() {

        // Message 16 is sent before the network check, so it goes out whether or not a request
        // follows.
        HandlerUtil.sendMessage(handler, 16);

        if (networkAvailable) {

            String backRequestURL = ((("https://www.shopapp.example/api.php".concat("/v2/goods_search/scene_goods/")).concat("shop/")).concat(String.valueOf(shopId)).concat("?access_token=")).concat(PrefUtil.getString(this,
                    "pref.access_token")).concat("&page=").concat(String.valueOf(page)).concat("&page_num=").concat("30");

            // Uses the same URL shape as loadFirstPage and differs only in the page value and the
            // callback, ShopDetailNextPageCallback.
            new AccessTokenGetRequest(this, backRequestURL, new ShopDetailNextPageCallback(this));
        } else {

            showEmptyState(resources.getString(R.string.text_nonetwork));
        }
    }

    /**
     * Adds one icon per level, each with the levelBg background; a zero or negative count still
     * adds a single icon. For example, 3 adds three icons and 0 adds one. Icons are appended to
     * existing children, so this should run once.
     */
    private void initLevelIcons() {

        // 星级处理
        if (levelCount > 0) {

            for (int i = 0; i < levelCount; i++) {

                ImageView iconImage = new ImageView(this);
                iconImage.setBackgroundResource(levelBg);
                levelLayout.addView(iconImage);
            }
        } else {

            ImageView iconImage = new ImageView(this);
            iconImage.setBackgroundResource(levelBg);
            levelLayout.addView(iconImage);
        }
    }

    /**
     * <p>
     * 返回处理
     * </p>
     */
    final private void finishWithResult() {

        // Only when fromResult is set does it return the launching intent with pos and the current
        // collection and like counts, using result code 2. finish runs in every case.
        if (fromResult) {

            Intent intent = getIntent();
            intent.putExtra("pos", position);
            intent.putExtra(EXTRA_COLLECTION, collectionCount);
            intent.putExtra(EXTRA_LIKE, likeCount);

            setResult(2, intent);
        }

        finish();
    }

    @Override
    public final void initData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras, or for any missing key, the fields keep their defaults: 0 for ints and
        // null for strings.
        if (bundle != null) {

            if (bundle.containsKey(EXTRA_ID)) {

                shopId = bundle.getInt(EXTRA_ID);
            }

            if (bundle.containsKey(EXTRA_LIKE)) {

                likeCount = bundle.getInt(EXTRA_LIKE);
            }

            if (bundle.containsKey(EXTRA_COLLECTION)) {

                collectionCount = bundle.getInt(EXTRA_COLLECTION);
            }

            if (bundle.containsKey(EXTRA_INFO)) {

                shopInfo = bundle.getString(EXTRA_INFO);
            }

            if (bundle.containsKey(EXTRA_LEVEL_BG)) {

                levelBg = bundle.getInt(EXTRA_LEVEL_BG);
            }

            if (bundle.containsKey(EXTRA_LEVEL_NUM)) {

                levelCount = bundle.getInt(EXTRA_LEVEL_NUM);
            }

            if (bundle.containsKey(EXTRA_NAME)) {

                shopName = bundle.getString(EXTRA_NAME);
            }

            if (bundle.containsKey(EXTRA_LOGO)) {

                logoUrl = bundle.getString(EXTRA_LOGO);
            }

            // "pos" is a literal key, and the same key carries the position back in
            // finishWithResult.
            if (bundle.containsKey("pos")) {

                position = bundle.getInt("pos");
            }
        }
    }

    @Override
    public final void initView() {

        setContentView(R.layout.activity_shop_detail);

        swipeBackEnabled = true;

        titleLayout = (LinearLayout) findViewById(R.id.layout_title_titlebar);
        titleText = (TextView) findViewById(R.id.text_titlebar);
        backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);

        logoImage = (ImageView) findViewById(R.id.image_logo);
        nameText = (TextView) findViewById(R.id.text_name);

        likeButton = (Button) findViewById(R.id.btn_like);
        collectionButton = (Button) findViewById(R.id.btn_collection);

        // 描述
        infoText = (TextView) findViewById(R.id.text_info);

        // 星级图标布局
        levelLayout = (LinearLayout) findViewById(R.id.layout_level);

        loadingImage = (ImageView) findViewById(R.id.image_loading);
        loadingText = (TextView) findViewById(R.id.text_loading);
        waterLayout = (LinearLayout) findViewById(R.id.layout_water);
        scrollView = (WaterFallScrollView) findViewById(R.id.waterFallScrollView_productlist);
        infoLayout = (LinearLayout) findViewById(R.id.layout_info);

        // resources and inflater must be set before loadFirstPage and the footer code below use
        // them.
        resources = getResources();
        inflater = getLayoutInflater();
        imagePrefix = PrefUtil.getString(this, "pref.host_url_image_prefix");

        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("好店详情");

        backButton.setVisibility(View.VISIBLE);
        nameText.setText(shopName);
        infoText.setText(shopInfo);

        likeButton.setText(String.valueOf(likeCount));
        collectionButton.setText(String.valueOf(collectionCount));

        backButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        // Built before loadFirstPage so the first-page callback finds it ready to initialise.
        waterFallView = new WaterFallView(this, scrollView);

        initLevelIcons();

        // 店铺Logo
        if (!StringUtil.isEmpty(logoUrl)) {

            // The logo is sized from the dip_50 dimension and shows the loading_default image
            // until it loads.
            ImageLoader.load(this, logoImage, logoUrl, (int) getResources().getDimension(R.dimen.dip_50), R.drawable.loading_default);
        }

        // The footer is added once below the grid inside waterLayout; the paging helpers only
        // toggle its visibility.
        footerView = inflater.inflate(R.layout.view_footer_listview, null);
        footerImage = (ImageView) footerView.findViewById(R.id.image_loading_footer);
        footerText = (TextView) footerView.findViewById(R.id.text_loading_footer);

        waterLayout.addView(footerView);
        // The pre-draw listener on loadingImage drives onPreDraw, which starts the animation of
        // every view in imageViews; loadingImage is the only one added.
        loadingImage.getViewTreeObserver().addOnPreDrawListener(this);

        imageViews.add(loadingImage);

        // Both calls only start asynchronous requests, so the goods list and the collected state
        // can arrive in either order.
        loadFirstPage();

        // 检查是否已被收藏
        checkCollected();
    }

    @Override
    public final void onBackAction() {

        finishWithResult();
    }

    @Override
    public final void onReload() {

    }

    @Override
    public void onClick(View source) {

        switch (source.getId()) {
            case R.id.btn_back_titlebar: {

                finishWithResult();
                break;
            }
            // Liking needs no login check, unlike collecting; the praise_add response goes to
            // ShopDetailLikeCallback.
            case R.id.btn_like: {

                if (networkAvailable) {

                    showProgress("正在设置喜欢, 请稍等...");

                    String backRequestURL = ((((("https://www.shopapp.example/api.php".concat("/v2/fav/praise_add/")).concat("shop/"))
                            .concat(String.valueOf(shopId))).concat("?access_token=")).concat(PrefUtil.getString(this, "pref.access_token")));

                    new AccessTokenGetRequest(this, backRequestURL, new ShopDetailLikeCallback(this));
                } else {

                    HandlerUtil.sendMessage(handler, 31, this.getText(R.string.text_nonetwork));
                }
                break;
            }
            // The collected flag picks the endpoint: "1" sends fav_delete and anything else sends
            // fav_add. Without a stored user id, LoginActivity opens for result with request code
            // 12 instead.
            case R.id.btn_collection: {

                // 如果已收藏过
                if ("1".equals(this.collected)) {

                    String userId = PrefUtil.getString(this, "pref.login_userid");

                    // 是否登录验证
                    if (userId == null || userId.length() <= 0) {

                        ActivityNavigator.startForResult(this, LoginActivity.class, 12);
                    } else {

                        if (networkAvailable) {

                            showProgress("正在取消收藏好店, 请稍等...");

                            String backRequestURL = ((((("https://www.shopapp.example/api.php".concat("/v2/fav/fav_delete/")).concat("shop/"))
                                    .concat(String.valueOf(shopId))).concat("?access_token=")).concat(PrefUtil.getString(this, "pref.access_token")));

                            // Only the delete request passes the extra true argument; the add
                            // request uses the three-argument form.
                            new AccessTokenGetRequest(this, backRequestURL, new ShopDetailCancelCollectCallback(this), true);
                        } else {

                            HandlerUtil.sendMessage(handler, 31, this.getText(R.string.text_nonetwork));
                        }
                    }
                } else {

                    String userId = PrefUtil.getString(this, "pref.login_userid");

                    // 是否登录验证
                    if (userId == null || userId.length() <= 0) {

                        ActivityNavigator.startForResult(this, LoginActivity.class, 12);
                    } else {

                        if (networkAvailable) {

                            showProgress("正在收藏好店, 请稍等...");

                            String backRequestURL = ((((("https://www.shopapp.example/api.php".concat("/v2/fav/fav_add/")).concat("shop/"))
                                    .concat(String.valueOf(shopId))).concat("?access_token=")).concat(PrefUtil.getString(this, "pref.access_token")));

                            new AccessTokenGetRequest(this, backRequestURL, new ShopDetailCollectCallback(this));
                        } else {

                            HandlerUtil.sendMessage(handler, 31, this.getText(R.string.text_nonetwork));
                        }
                    }

                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onPreDraw() {

        // Starts each view's background as an AnimationDrawable on every pre-draw pass of
        // loadingImage. Both branches return true, so drawing always proceeds.
        if (imageViews != null && imageViews.size() > 0) {

            Iterator iterator = imageViews.iterator();
            ImageView image = null;

            while (iterator.hasNext()) {

                image = (ImageView) iterator.next();
                ((AnimationDrawable) image.getBackground()).start();
            }

            return true;
        } else {

            return true;
        }
    }

    @Override
    protected void onResume() {

        // Rechecking on resume reflects a login or favourite change made in another screen, such
        // as the LoginActivity opened by the collection button.
        super.onResume();

        // 重新检查是否已被收藏
        checkCollected();
    }
}
