/*
 * Shows a single product, its image gallery, its comments and its collect (favorite) state.
 * initData reads the goods_id extra, then initView builds the screen, starts the loading animation
 * and requests the product JSON through AccessTokenGetRequest. Callback objects feed
 * parseProductDetail and parseComments, then call the static show and update helpers, which take
 * the activity as an argument and change its package-private fields and views directly. Comments
 * load ten per page and are appended as inflated rows. Images download into a cache folder that
 * mirrors each URL path, and each download carries a tag so imageHandler can route the result.
 * Collecting, commenting and sharing need a stored login user id; without one they open
 * LoginActivity, and its return rechecks the favorite state.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.adapter.ProductImageAdapter;
import com.norlanix.mmg.st.po.CommentPo;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.AnimRes;
import com.norlanix.util.AppInfo;
import com.norlanix.util.DeviceInfo;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ScreenUtil;
import com.norlanix.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPreDrawListener only to start the loading animation; initView registers it on
 * loadingImage. initView reads goodsId, so initData has to run before it.
 */
public class ProductDetailActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Stays "" when the extra is missing, and initView then reports the product-error message
     * instead of sending a request.
     */
    private String goodsId = "";

    TextView titleText;
    ImageButton backButton;
    RelativeLayout contentPanel;
    ScrollView scrollView;
    ImageView loadingImage;
    TextView loadingText;
    ImageView productImage;
    TextView productTitle;
    TextView likeCountText;
    TextView commentCountText;
    TextView priceText;
    LinearLayout commentLayout;
    TextView loadMoreText;
    ListView imageList;

    ImageButton shareButton;
    ImageButton commentButton;
    ImageButton buyButton;
    ImageButton collectButton;

    GoodsPo goods;

    /**
     * Null until the first non-empty page arrives through addComments; onActivityResult resets it
     * to null before reloading.
     */
    ArrayList commentList = null;

    /**
     * Query suffix appended to the goods URL in onBuyClick, built once in initView.
     */
    StringBuffer taobaoParams;
    LayoutInflater inflater;
    Resources resources;

    String imagePrefix;
    String cacheDir;
    /**
     * When true, showCommentSection counts one item fewer in the first page while deciding whether
     * more pages exist.
     */
    boolean hasExtraComment = false;
    int commentTotal = 0;
    /**
     * Once true, updateMoreButton always hides the load-more text; it is reset only in
     * onActivityResult.
     */
    boolean noMoreComments = false;
    /**
     * The page last requested. loadMoreComments asks for currentPage + 1 but does not change this
     * field itself.
     */
    int currentPage = 1;
    /**
     * Side length in pixels of the square large product image, computed in initView.
     */
    int imageSize;

    com.norlanix.mmg.st.main.adapter.ProductImageAdapter imageAdapter;
    /**
     * One HashMap per picture, keyed by ProductImageAdapter.keys: index 3 holds the thumbnail URL,
     * index 4 the full image URL and index 5 the "1"/"0" selected flag.
     */
    ArrayList imageItems;
    /**
     * "1" means collected, any other value means not collected; the starting "0" makes
     * finishWithResult report a cancellation unless the state changes to "1".
     */
    String collectState = "0";

    /**
     * Both handlers receive the activity; the numeric what codes used throughout this class (1,
     * 13, 16, 23, 40) are interpreted by these handler classes.
     */
    Handler uiHandler = new ProductDetailHandler(this);
    Handler imageHandler = new ProductImageHandler(this);

    @Override
    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        // Only a String extra is read. Without the key, goodsId stays "" and initView stops with
        // an error message.
        if (bundle.containsKey("goods_id")) goodsId = bundle.getString("goods_id");
    }

    @Override
    public final void initView() {
        setContentView(R.layout.activity_productdetail);
        // Lets BaseActivity handle swipe-to-go-back for this screen.
        swipeBackEnabled = true;

        titleText = (TextView)findViewById(R.id.text_titlebar);
        backButton = (ImageButton)findViewById(R.id.btn_back_titlebar);
        contentPanel = (RelativeLayout)findViewById(R.id.contentpanel);
        scrollView = (ScrollView)findViewById(R.id.scrollview);
        loadingImage = (ImageView)findViewById(R.id.image_loading);
        loadingText = (TextView)findViewById(R.id.text_loading);
        productImage = (ImageView)findViewById(R.id.image_productdetail);
        productTitle = (TextView)findViewById(R.id.title_productdetail);
        likeCountText = (TextView)findViewById(R.id.textlike_productdetail);
        commentCountText = (TextView)findViewById(R.id.textcomment_productdetail);
        priceText = (TextView)findViewById(R.id.textprice_productdetail);
        commentLayout = (LinearLayout)findViewById(R.id.layout_comment_productdetail);
        loadMoreText = (TextView)findViewById(R.id.text_loading_comment_productdetail);
        imageList = (ListView)findViewById(R.id.imagelist_productdetail);

        commentButton = (ImageButton)findViewById(R.id.btn_bottom_comment);
        shareButton = (ImageButton)findViewById(R.id.btn_bottom_share);
        collectButton = (ImageButton)findViewById(R.id.btn_bottom_collect);
        buyButton = (ImageButton)findViewById(R.id.btn_bottom_buy);

        titleText.setText(getString(R.string.text_productdetail));
        inflater = getLayoutInflater();
        resources = getResources();

        cacheDir = FileUtils.getStoragePath(ProductDetailActivity.this, null);
        imagePrefix = PrefUtil.getString(ProductDetailActivity.this, "pref.host_url_image_prefix");

        //计算商品大图最大宽高
        imageSize = (ScreenUtil.getScreenWidth(ProductDetailActivity.this) - resources.getDimensionPixelOffset(R.dimen.width_product_imagelist) - resources.getDimensionPixelOffset(R.dimen.dip_40));

        taobaoParams = new StringBuffer();
        // The ttid part comes from preferences, with a default string when it is unset. The app
        // version and the device IMEI are appended after it, so the order of these appends fixes
        // the final query string.
        taobaoParams.append(PrefUtil.getStringOrDefault(ProductDetailActivity.this, "pref.taobaoke_ttid", "&ttid=YOUR_TAOBAOKE_TTID_"));
        taobaoParams.append("Android_" + AppInfo.getVersionName(ProductDetailActivity.this, "com.norlanix.mmg.st"));
        taobaoParams.append("&sid="+DeviceInfo.getImei(ProductDetailActivity.this));

        // Starts the loading animation on the next draw pass through onPreDraw.
        loadingImage.getViewTreeObserver().addOnPreDrawListener(ProductDetailActivity.this);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(ProductDetailActivity.this));

        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setText(resources.getString(R.string.text_loading));
        loadingText.setVisibility(View.VISIBLE);
        // The content stays hidden until showProductDetail succeeds, or until showLoadError
        // replaces the spinner with a message.
        contentPanel.setVisibility(View.GONE);

        // An empty or "0" id sends message 23 with the error text and returns before any network
        // request.
        if ("".equals(goodsId) || "0".equals(goodsId)) {
            HandlerUtil.sendMessage(uiHandler, 23, getString(R.string.text_requestproduct_error));
            return;
        }
        if (networkAvailable) {
            //请求商品详情
            StringBuffer url = new StringBuffer();
            url.append("https://www.shop.example/api.php/v2/goods/show/");
            url.append(goodsId);
            url.append("?access_token="+PrefUtil.getString(ProductDetailActivity.this, "pref.access_token"));
            // The regex masks the token value in the log, up to the next '&' or the end of the
            // string.
            Log.i("ProductDetailActivity", "请求数据url: " + url.toString().replaceAll("access_token=[^&]*", "access_token=***"));
            // The response goes to ProductRequestCallback; the request is created and fires
            // without being stored here.
            new AccessTokenGetRequest(ProductDetailActivity.this, url.toString(), new ProductRequestCallback(ProductDetailActivity.this), true);
        } else {
            HandlerUtil.sendMessage(uiHandler, 23, resources.getString(R.string.text_nonetwork));
        }
    }

    @Override
    public final void onBackAction() {
        // Back goes through finishWithResult, so the caller always gets RESULT_OK together with
        // any collect-cancellation extra.
        finishWithResult();
    }

    @Override
    public final void onReload() {
    }

    //显示商品详情
    static void showProductDetail(ProductDetailActivity activity) {
        // Does nothing while goods is null, so the content panel and the click listeners are
        // attached only after a successful parse.
        if (activity.goods != null) {
            activity.productTitle.setText(activity.goods.getName());
            activity.likeCountText.setText(String.valueOf(activity.goods.getPraiseNum()));
            activity.priceText.setText("\uffe5" + activity.goods.getPrice());
            // With pictures, the thumbnail list is filled, all thumbnails start downloading and
            // the first full image is shown, resized to imageSize. Without pictures, the large
            // image view is hidden.
            if (activity.imageItems != null && activity.imageItems.size() > 0) {
                activity.imageAdapter = new ProductImageAdapter(activity, activity.imageItems);
                activity.imageList.setAdapter(activity.imageAdapter);
                activity.loadImageThumbs();
                activity.showImageAt(0, true);
                activity.imageList.setOnItemClickListener(new ImageListItemClickListener(activity));
            } else {
                activity.productImage.setVisibility(View.GONE);
            }
            activity.contentPanel.setVisibility(View.VISIBLE);
            activity.loadingImage.setVisibility(View.GONE);
            activity.loadingText.setVisibility(View.GONE);
            // Each button gets its own BottomBarClickListener, which presumably tells the buttons
            // apart by the clicked view.
            activity.shareButton.setOnClickListener(new BottomBarClickListener(activity));
            activity.commentButton.setOnClickListener(new BottomBarClickListener(activity));
            activity.collectButton.setOnClickListener(new BottomBarClickListener(activity));
            activity.buyButton.setOnClickListener(new BottomBarClickListener(activity));
            // The collect state is fetched only after the product has loaded.
            activity.checkFavorite();
            activity.likeCountText.setOnClickListener(new PriceBarClickListener(activity));
            activity.priceText.setOnClickListener(new PriceBarClickListener(activity));
        }
    }

    static void selectImage(ProductDetailActivity activity, int index) {
        // Used for taps on the thumbnail list; passes false so the large image keeps its current
        // size.
        activity.showImageAt(index, false);
    }

    //显示商品加载失败信息
    static void showLoadError(ProductDetailActivity activity, String msg) {
        activity.contentPanel.setVisibility(View.GONE);
        activity.loadingImage.setVisibility(View.GONE);
        // Falls back to the generic no-content text when msg is null or empty.
        if (msg != null && msg.length() > 0) activity.loadingText.setText(msg);
        else activity.loadingText.setText(activity.resources.getString(R.string.text_nocontent));
        activity.loadingText.setVisibility(View.VISIBLE);
    }

    //追加下一页评论
    static void onMoreCommentsLoaded(ProductDetailActivity activity, ArrayList list) {
        // Reads the size before appending, so it becomes the offset of the first new comment. For
        // example, 10 comments already loaded give page two the tags tag_commentlist_10 to
        // tag_commentlist_19.
        int size = activity.commentList.size();
        activity.addComments(list);
        if (list != null && list.size() > 0) {
            activity.showComments(list, size);
            // Passes the new page's size: fewer than 10 hides the load-more text for good.
            activity.updateMoreButton(list.size());
        } else {
            activity.updateMoreButton(0);
        }
    }

    //解析评论列表
    static ArrayList parseComments(String json) throws JSONException {
        // Always returns a list. Null or empty JSON gives an empty list, and so does a "list"
        // value equal to the empty string.
        ArrayList list = new ArrayList();
        if (json != null && !"".equals(json)) {
            JSONObject object = new JSONObject(json);
            // JSONObject.get throws JSONException when the "list" key is missing, and getJSONArray
            // throws when the value is not an array.
            if (!"".equals(object.get("list"))) {
                JSONArray array = object.getJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        CommentPo po = new CommentPo();
                        // Every field is required; a missing id, user_id, avatar, username,
                        // comment or created_on throws JSONException and ends the parse.
                        po.setCommentId(item.getInt("id"));
                        po.setUserId(item.getInt("user_id"));
                        po.setAvatar(item.getString("avatar"));
                        po.setUsername(item.getString("username"));
                        po.setComment(item.getString("comment"));
                        // created_on is in seconds; showComments turns it into milliseconds by
                        // appending "000".
                        po.setCreatedOn(item.getInt("created_on"));
                        list.add(po);
                    }
                }
            }
        }
        return list;
    }

    //更新收藏按钮状态
    static void updateCollectState(ProductDetailActivity activity, String state) {
        // Only "1" marks the button selected; any other value, including the "0" sent on logout or
        // no network, clears it.
        if (!state.equals(activity.collectState)) activity.collectState = state;
        if ("1".equals(activity.collectState)) activity.collectButton.setSelected(true);
        else activity.collectButton.setSelected(false);
    }

    static void appendComments(ProductDetailActivity activity, ArrayList list) {
        // Stores comments without drawing them; showCommentSection later draws whatever
        // commentList holds.
        activity.addComments(list);
    }

    //显示评论数和第一页评论
    static void showCommentSection(ProductDetailActivity activity) {
        // commentTotal is written outside this class and is only displayed here.
        activity.commentCountText.setText(String.valueOf(activity.commentTotal));
        activity.commentCountText.setOnClickListener(new PriceBarClickListener(activity));
        if (activity.commentList != null && activity.commentList.size() > 0) {
            activity.showComments(activity.commentList, 0);
            // With hasExtraComment, one item is left out of the page count. For example, 10 stored
            // comments count as 9, which is below 10, so the load-more text is hidden.
            activity.updateMoreButton(activity.hasExtraComment ? activity.commentList.size() - 1 : activity.commentList.size());
        } else {
            // No comments: shows the empty text, and showCommentMessage also marks noMoreComments.
            activity.showCommentMessage(null);
        }
    }

    //解析商品详情
    static void parseProductDetail(ProductDetailActivity activity, String json) throws JSONException {
        // Null or empty JSON leaves goods unchanged; goods stays null on a first load, and
        // showProductDetail then does nothing.
        if (json != null && !"".equals(json)) {
            JSONObject object = new JSONObject(json);
            activity.goods = new GoodsPo();
            // Every product field is required, and getInt or getString throws JSONException when
            // one is missing; only all_pics is optional.
            activity.goods.setId(object.getInt("id"));
            activity.goods.setName(object.getString("name"));
            activity.goods.setPrice(object.getString("price"));
            activity.goods.setImage(object.getString("pic"));
            activity.goods.setUrl(object.getString("url"));
            activity.goods.setDescription(object.getString("description"));
            activity.goods.setPraiseNum(object.getInt("praise_num"));
            activity.goods.setCommentNum(object.getInt("comment_num"));
            activity.goods.setSaveTime(object.getInt("save_time"));
            activity.goods.setUserId(object.getInt("user_id"));
            activity.goods.setAvatar(object.getString("avatar"));
            activity.goods.setUsername(object.getString("username"));
            if (object.has("all_pics")) {
                JSONArray array = object.getJSONArray("all_pics");
                // imageItems is replaced only when all_pics has entries; otherwise it keeps its
                // previous value, which is null on a first load.
                if (array != null && array.length() > 0) {
                    activity.imageItems = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        HashMap map = new HashMap();
                        // Keys 0 to 2 start empty and key 5 starts at "0" (not selected);
                        // showImageAt later marks one entry "1".
                        map.put(ProductImageAdapter.keys[0], "");
                        map.put(ProductImageAdapter.keys[1], "");
                        map.put(ProductImageAdapter.keys[2], "");
                        map.put(ProductImageAdapter.keys[3], item.getString("url_small"));
                        map.put(ProductImageAdapter.keys[4], item.getString("url"));
                        map.put(ProductImageAdapter.keys[5], "0");
                        activity.imageItems.add(map);
                    }
                }
            }
        }
    }

    //请求下一页评论
    static void loadMoreComments(ProductDetailActivity activity) {
        // Sends message 16 before building the request; the same code is sent in requestComments.
        HandlerUtil.sendMessage(activity.uiHandler, 16);
        // The page number travels with CommentPageCallback, and currentPage is not advanced here.
        int page = activity.currentPage + 1;
        StringBuffer url = new StringBuffer();
        // Requires goods to be non-null, because its id is read directly; page_num=10 matches the
        // page size of 10 checked in updateMoreButton.
        url.append("https://www.shop.example/api.php/v2/goods_comment/show/").append(activity.goods.getId())
                .append("?access_token=").append(PrefUtil.getString(activity, "pref.access_token")).append("&page=")
                .append(page).append("&page_num=10");
        new AccessTokenGetRequest(activity, url.toString(), new CommentPageCallback(activity, page), true);
    }

    //喜欢数加一
    static void increaseLikeCount(ProductDetailActivity activity) {
        // Increments the local count and the label only, and logs the LIKE_EVENT analytics event
        // through MobclickAgent; no request is sent.
        if (activity.goods != null) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "LIKE_EVENT", "\u5b9d\u8d1d");
            activity.goods.setPraiseNum(activity.goods.getPraiseNum() + 1);
            activity.likeCountText.setText(String.valueOf(activity.goods.getPraiseNum()));
        }
    }

    //获取回复列表
    final void requestComments() {
        // Does nothing until a product has been parsed.
        if (goods != null) {
            HandlerUtil.sendMessage(uiHandler, 16);
            //发起请求
            if (networkAvailable) {
                //请求商品评论
                StringBuffer url = new StringBuffer();
                url.append("https://www.shop.example/api.php/v2/goods_comment/show/");
                url.append(String.valueOf(goods.getId()));
                url.append("?access_token="+PrefUtil.getString(ProductDetailActivity.this, "pref.access_token"));
                // Always asks for the first page. Later pages come from loadMoreComments.
                url.append("&page=1&page_num=10");
                new AccessTokenGetRequest(ProductDetailActivity.this, url.toString(), new CommentListCallback(ProductDetailActivity.this), true);
            } else {
                ToastUtil.show(ProductDetailActivity.this, getString(R.string.text_nonetwork));
                // showCommentMessage also sets noMoreComments, so the load-more text can no longer
                // appear.
                showCommentMessage(getString(R.string.text_nonetwork));
            }
        }
    }

    //打开购买页面
    static void onBuyClick(ProductDetailActivity activity) {
        // Without a parsed product the click is ignored.
        if (activity.goods != null) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "BUY_EVENT");
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.text_disclaimer));
            bundle.putFloat("fontsize", 14.0F);
            // The product URL and the prepared taobaoParams string are concatenated with no
            // separator, so the ttid preference value has to begin with its own '&' (as the
            // default does).
            bundle.putString("url", String.valueOf(activity.goods.getUrl()) + activity.taobaoParams.toString());
            // Request code 1 reaches the default branch of onActivityResult, so nothing is done on
            // return.
            ActivityNavigator.startForResult(activity, ShowWebActivity.class, 1, bundle);
        }
    }

    //获取商品收藏状态
    final void checkFavorite() {
        //发起请求
        if (networkAvailable) {
            String userId = PrefUtil.getString(ProductDetailActivity.this, "pref.login_userid");
            if (userId != null && userId.length() > 0) {
                //请求商品收藏状态
                StringBuffer url = new StringBuffer();
                url.append("https://www.shop.example/api.php/v2/fav/fav_check_haved/goods/");
                // Uses the goodsId extra, while the collect and cancel requests use the parsed
                // goods id.
                url.append(goodsId);
                url.append("?access_token="+PrefUtil.getString(ProductDetailActivity.this, "pref.access_token"));
                Log.i("ProductDetailActivity", "请求收藏状态url: " + url.toString().replaceAll("access_token=[^&]*", "access_token=***"));
                new AccessTokenGetRequest(ProductDetailActivity.this, url.toString(), new CheckCollectCallback(ProductDetailActivity.this), true);
            } else {
                // Not logged in: no request is sent.
                HandlerUtil.sendMessage(uiHandler, 40, "0");
            }
        } else {
            HandlerUtil.sendMessage(uiHandler, 40, "0");
        }
    }

    //打开评论页面，未登录时先登录
    static void onCommentClick(ProductDetailActivity activity) {
        // A non-empty stored user id counts as logged in; anything else opens LoginActivity with
        // request code 12.
        String userId = PrefUtil.getString(activity, "pref.login_userid");
        if (userId != null && userId.length() > 0) {
            if (activity.goods != null) {
                com.umeng.analytics.MobclickAgent.onEvent(activity, "COMMENT_EVENT", "\u5b9d\u8d1d");
                Bundle bundle = new Bundle();
                bundle.putInt("goods_id", activity.goods.getId());
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtras(bundle);
                // Request code 9: a result code of 1 makes onActivityResult clear the comments and
                // reload them from page 1.
                activity.startActivityForResult(intent, 9);
                activity.overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
            }
        } else {
            ActivityNavigator.startForResult(activity, LoginActivity.class, 12);
        }
    }

    //更新"查看更多"按钮
    private void updateMoreButton(int total) {
        // Once set, this flag hides the text regardless of the count passed in.
        if (noMoreComments) {
            loadMoreText.setVisibility(View.GONE);
            return;
        }
        // Fewer than 10 items means the page was not full, so it is taken as the last page. For
        // example, 7 sets noMoreComments and hides the text.
        if (total < 10) {
            noMoreComments = true;
            loadMoreText.setVisibility(View.GONE);
        } else {
            // A full page keeps the text visible and clickable, which leads to loadMoreComments.
            loadMoreText.setText(resources.getString(R.string.text_showmore));
            loadMoreText.setOnClickListener(new CommentLoadClickListener(ProductDetailActivity.this));
        }
    }

    //更新评论列表提示信息
    final void showCommentMessage(String msg) {
        // Marks the list as finished before showing the message, so a later updateMoreButton hides
        // the text.
        noMoreComments = true;
        if (msg != null && msg.length() > 0) loadMoreText.setText(msg);
        else loadMoreText.setText(getString(R.string.text_nocontent_comment));
    }

    //分享商品，未登录时先登录
    static void shareProduct(ProductDetailActivity activity) {
        String userId = PrefUtil.getString(activity, "pref.login_userid");
        if (userId != null && userId.length() > 0) {
            if (activity.goods != null) {
                com.umeng.analytics.MobclickAgent.onEvent(activity, "SHARE_EVENT");
                Bundle bundle = new Bundle();
                // The share text wraps the product name between two fixed string parts.
                String content = "\u4e0a\u53d1\u73b0\u4e86\u4e00\u4e2a\u4e0d\u9519\u7684\u5b9d\u8d1d\u54e6\uff0c\uff08"
                        + activity.goods.getName() + " \uff09\u53bb\u770b\u770b\u5427";
                bundle.putString("place", "goods");
                bundle.putString("place_id", String.valueOf(activity.goods.getId()));
                bundle.putString("content", content);
                // Request code 1 falls into the default branch of onActivityResult.
                ActivityNavigator.startForResult(activity, SelectShareTypeActivity.class, 1, bundle);
            } else {
                // Logged in but no product parsed: message 1 carries a fixed text and the share
                // screen is not opened.
                HandlerUtil.sendMessage(activity.uiHandler, 1, "\u65e0\u8be6\u7ec6\u4fe1\u606f\uff0c\u65e0\u6cd5\u5206\u4eab! ");
            }
        } else {
            ActivityNavigator.startForResult(activity, LoginActivity.class, 12);
        }
    }

    //设置返回码并返回
    final void finishWithResult() {
        // Reuses the launching intent as the result, so the caller gets its own extras back plus
        // the optional cancellation id.
        Intent intent = getIntent();
        // Added whenever collectState is "0", including when the item was never collected.
        if ("0".equals(collectState)) intent.putExtra("cancelcollect_goods_id", goodsId);
        setResult(RESULT_OK, intent);
        finish();
    }

    //取消收藏商品
    static void cancelCollect(ProductDetailActivity activity) {
        // The same login, network and product checks as in addCollect; the response goes to
        // CancelCollectCallback.
        String userId = PrefUtil.getString(activity, "pref.login_userid");
        if (userId != null && userId.length() > 0) {
            if (activity.networkAvailable) {
                if (activity.goods != null) {
                    // The progress dialog is shown before the request starts.
                    activity.showProgress("\u6b63\u5728\u53d6\u6d88\u6536\u85cf\u5b9d\u8d1d, \u8bf7\u7a0d\u7b49...");
                    String url = "https://www.shop.example/api.php".concat("/v2/fav/fav_delete/goods/")
                            .concat(String.valueOf(activity.goods.getId()))
                            .concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token"));
                    // The log line masks the access token the same way as in initView.
                    Log.i("ProductDetailActivity", "取消收藏url: " + url.replaceAll("access_token=[^&]*", "access_token=***"));
                    new AccessTokenGetRequest(activity, url, new CancelCollectCallback(activity), true);
                }
            } else {
                HandlerUtil.sendMessage(activity.uiHandler, 1, activity.getText(R.string.text_nonetwork));
            }
        } else {
            ActivityNavigator.startForResult(activity, LoginActivity.class, 12);
        }
    }

    //收藏商品
    static void addCollect(ProductDetailActivity activity) {
        // A missing login opens LoginActivity with request code 12, and its return makes
        // onActivityResult call checkFavorite.
        String userId = PrefUtil.getString(activity, "pref.login_userid");
        if (userId != null && userId.length() > 0) {
            if (activity.networkAvailable) {
                if (activity.goods != null) {
                    activity.showProgress("\u6b63\u5728\u6536\u85cf\u5b9d\u8d1d, \u8bf7\u7a0d\u7b49...");
                    String url = "https://www.shop.example/api.php".concat("/v2/fav/fav_add/goods/")
                            .concat(String.valueOf(activity.goods.getId()))
                            .concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token"));
                    new AccessTokenGetRequest(activity, url, new CollectProductCallback(activity), true);
                }
            } else {
                HandlerUtil.sendMessage(activity.uiHandler, 1, activity.getText(R.string.text_nonetwork));
            }
        } else {
            ActivityNavigator.startForResult(activity, LoginActivity.class, 12);
        }
    }

    //喜欢商品
    static void praiseProduct(ProductDetailActivity activity) {
        // Unlike collecting, liking does not check for a stored login user id.
        if (activity.networkAvailable) {
            if (activity.goods != null) {
                activity.showProgress("\u6b63\u5728\u8bbe\u7f6e\u559c\u6b22\u5b9d\u8d1d, \u8bf7\u7a0d\u7b49...");
                // The timeStr parameter adds the current time in milliseconds, so each like
                // request has a different URL.
                String url = "https://www.shop.example/api.php".concat("/v2/fav/praise_add/goods/")
                        .concat(String.valueOf(activity.goods.getId())).concat("?access_token=")
                        .concat(PrefUtil.getString(activity, "pref.access_token")).concat("&timeStr=")
                        .concat(String.valueOf(new Date().getTime()));
                new AccessTokenGetRequest(activity, url, new LikeProductCallback(activity), true);
            }
        } else {
            HandlerUtil.sendMessage(activity.uiHandler, 1, activity.getText(R.string.text_nonetwork));
        }
    }

    //评论加载失败时显示"点击加载"
    static void showRetryComments(ProductDetailActivity activity) {
        // Shows the click-to-load text with a reload listener, so a tap can retry the failed
        // comment request.
        activity.loadMoreText.setText(activity.getString(R.string.text_clicktoloading));
        activity.loadMoreText.setOnClickListener(new CommentReloadClickListener(activity));
    }

    //从网络获取商品缩略图
    final void loadImageThumbs() {
        if (imageItems != null && imageItems.size() > 0) {
            for (int index = 0; index < imageItems.size(); index++) {
                // Key 3 holds the thumbnail URL. Each entry ends in either a download or a message
                // 13 with the same tag, so every thumbnail row gets a result.
                String url = (String)((HashMap)imageItems.get(index)).get(ProductImageAdapter.keys[3]);
                if (url != null && url.length() > 0 && !"null".equals(url)) {
                    // A URL such as "a/b/c.jpg" gives the folder cacheDir + imagesDir + "a/b/" and
                    // the name "c". A name containing '!', such as "c.jpg!s", keeps its whole
                    // text.
                    String tempString = url.substring(0, url.lastIndexOf("/") + 1);
                    String dir = cacheDir.concat(imagesDir).concat(tempString);
                    String imageName = url.substring(url.lastIndexOf("/") + 1);
                    if (-1 == imageName.indexOf("!") && -1 != imageName.lastIndexOf(".")) imageName = imageName.substring(0, imageName.lastIndexOf("."));
                    // The download starts only when the resolved file stays inside the image
                    // cache; otherwise, or when the URL is empty or "null", message 13 is sent for
                    // that tag.
                    if (isInsideImageCache(dir, imageName)) {
                        // The relative URL is joined to the imagePrefix preference to form the
                        // download address.
                        new ImageDownloadTask(imagePrefix.concat(url), dir, imageName, imageHandler, "tag_imagelist_"+index, networkAvailable).start();
                    } else HandlerUtil.sendMessage(imageHandler, 13, "tag_imagelist_"+index);
                } else HandlerUtil.sendMessage(imageHandler, 13, "tag_imagelist_"+index);
            }
        }
    }

    private void showImageAt(int index, boolean loadImage) {
        // Out-of-range indexes and a missing adapter are ignored.
        if (imageAdapter != null && index < imageAdapter.getCount()) {
            for (int i = 0; i < imageAdapter.getCount(); i++) {
                HashMap item = (HashMap)imageAdapter.getItem(i);
                // Exactly one entry is flagged "1", and the adapter refresh redraws the selection.
                if (index == i) item.put(ProductImageAdapter.keys[5], "1");
                else item.put(ProductImageAdapter.keys[5], "0");
            }
            imageAdapter.notifyDataSetChanged();
            // Only the first display resizes the view to the imageSize square; later selections
            // keep that size.
            if (loadImage) {
                ViewGroup.LayoutParams params = productImage.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                productImage.setLayoutParams(params);
            }
            // The placeholder stays in place when the URL is empty or "null" or resolves outside
            // the cache, because no download starts in those cases.
            productImage.setImageResource(R.drawable.loading_default);
            //从网络获取商品大图
            String url = (String)((HashMap)imageAdapter.getItem(index)).get(ProductImageAdapter.keys[4]);
            if (url != null && url.length() > 0 && !"null".equals(url)) {
                String tempString = url.substring(0, url.lastIndexOf("/") + 1);
                String dir = cacheDir.concat(imagesDir).concat(tempString);
                String imageName = url.substring(url.lastIndexOf("/") + 1);
                if (-1 == imageName.indexOf("!") && -1 != imageName.lastIndexOf(".")) imageName = imageName.substring(0, imageName.lastIndexOf("."));
                if (isInsideImageCache(dir, imageName)) {
                    // All large-image downloads share the tag "tag_detailimage".
                    new ImageDownloadTask(imagePrefix.concat(url), dir, imageName, imageHandler, "tag_detailimage", networkAvailable).start();
                }
            }
            // Scrolls back to the top so the newly selected image is visible.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    //保存商品评论
    private void addComments(ArrayList list) {
        // A null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            // A null or empty commentList is replaced by a new list holding the page; otherwise
            // the page is appended.
            if (commentList == null || commentList.size() == 0) {
                commentList = new ArrayList();
                commentList.addAll(list);
            }
            else commentList.addAll(list);
        }
    }

    //显示商品评论
    private void showComments(ArrayList list, int index) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CommentPo po = (CommentPo)list.get(i);
                // Rows are inflated with no parent and appended to commentLayout in list order.
                View view = inflater.inflate(R.layout.listitem_product_comment, null);
                TextView title = (TextView)view.findViewById(R.id.title_listitem_produce_comment);
                TextView content = (TextView)view.findViewById(R.id.content_listitem_produce_comment);
                TextView timestr = (TextView)view.findViewById(R.id.timestr_listitem_produce_comment);
                title.setText(po.getUsername());
                content.setText(po.getComment());
                // Seconds become milliseconds by appending "000". For example, 12 becomes "12000",
                // which is 12,000 ms after the epoch, and the date is then shown as yyyy-MM-dd
                // HH:mm.
                String timeStamp = new StringBuilder(String.valueOf(po.getCreatedOn())).append("000").toString();
                Date date = new Date(Long.parseLong(timeStamp));
                timestr.setText("yyyy-MM-dd HH:mm" == "yy" || "yyyy-MM-dd HH:mm" == "yyyy" || "yyyy-MM-dd HH:mm" == "MM"
                        || "yyyy-MM-dd HH:mm" == "dd" || "yyyy-MM-dd HH:mm" == "MM/dd" || "yyyy-MM-dd HH:mm" == "yyyyMM"
                        || "yyyy-MM-dd HH:mm" == "yyyyMMdd" || "yyyy-MM-dd HH:mm" == "yyyy/MM"
                        || "yyyy-MM-dd HH:mm" == "yy/MM/dd" || "yyyy-MM-dd HH:mm" == "yyyy/MM/dd"
                        || "yyyy-MM-dd HH:mm" == "yyyy-MM-dd" || "yyyy-MM-dd HH:mm" == "yyyy-MM-dd hh:mm"
                        || "yyyy-MM-dd HH:mm" == "MM-dd HH:mm" || "yyyy-MM-dd HH:mm" == "yyyy-MM-dd hh:mm:ss"
                        || "yyyy-MM-dd HH:mm" == "HH:mm" || "yyyy-MM-dd HH:mm" == "HHmm"
                        || "yyyy-MM-dd HH:mm" == "yy/MM/dd HH:mm" || "yyyy-MM-dd HH:mm" == "yyyy/MM/dd HH:mm:ss"
                        || "yyyy-MM-dd HH:mm" == "yyyyMMddHHmmss" || "yyyy-MM-dd HH:mm" == "yyyy\u5E74MM\u6708dd\u65E5"
                        || "yyyy-MM-dd HH:mm" == "yyyy\u5E74MM\u6708" || "yyyy-MM-dd HH:mm" == "MM\u6708dd\u65E5"
                        || "yyyy-MM-dd HH:mm" == "dd\u65E5" || "yyyy-MM-dd HH:mm" == "HH" || "yyyy-MM-dd HH:mm" == "mm"
                        || "yyyy-MM-dd HH:mm" == "HH:mm:ss" || "yyyy-MM-dd HH:mm" == "yyyy/MM/dd HH:mm"
                        || "yyyy-MM-dd HH:mm" == "MM/dd hh:mm E" || "yyyy-MM-dd HH:mm" == "yyyy-MM-dd HH:mm"
                        ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) : null);
                commentLayout.addView(view);
            }
            // Avatar downloads start after all rows have been added.
            loadCommentImages(list, index);
        }
    }

    private void loadCommentImages(ArrayList list, int index) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CommentPo po = (CommentPo)list.get(i);
                    String url = po.getAvatar();
                    if (url != null && url.length() > 0 && !"null".equals(url)) {
                        String tempString =  url.substring(0, url.lastIndexOf("/") + 1);
                        String dir = cacheDir.concat(imagesDir).concat(tempString);
                        String imageName = url.substring(url.lastIndexOf("/") + 1);
                        if (-1 == imageName.indexOf("!") && -1 != imageName.lastIndexOf(".")) imageName = imageName.substring(0, imageName.lastIndexOf("."));
                        // An avatar that resolves outside the cache, or has an empty or "null"
                        // URL, gets no download and no message.
                        if (isInsideImageCache(dir, imageName)) {
                            // Tags count from index, so avatars on later pages line up with their
                            // row position in commentLayout.
                            new ImageDownloadTask(imagePrefix.concat(url), dir, imageName, imageHandler, "tag_commentlist_".concat(String.valueOf(index + i)), networkAvailable).start();
                        }
                    }
                }
            }
    }

    //判断图片缓存路径是否位于缓存目录内
    private boolean isInsideImageCache(String dir, String imageName) {
        try {
            // Canonical paths resolve ".." and symbolic links. For example, a URL starting with
            // "../../" ends outside the base folder and returns false.
            String base = new File(cacheDir.concat(imagesDir)).getCanonicalPath();
            String target = new File(dir, imageName).getCanonicalPath();
            // Adding a trailing separator makes sure a sibling folder whose name merely begins
            // like the base name does not pass the check.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // When a path cannot be resolved, the image is treated as outside the cache.
            return false;
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                // A result code of 1 from CommentActivity resets all paging state, removes the
                // drawn rows and asks again for page 1.
                if (1 == resultCode) {
                    currentPage = 1;
                    noMoreComments = false;
                    hasExtraComment = false;
                    if (commentList != null) {
                        commentList.clear();
                        commentList = null;
                    }
                    commentLayout.removeAllViews();
                    requestComments();
                }
                break;
            // Return from LoginActivity: recheck the collect state, whether or not the login
            // succeeded.
            case 12:
                checkFavorite();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除产品图片
        Drawable drawable = productImage.getDrawable();
        // Recycles the large image bitmap unless it is already recycled, so a bitmap is never
        // recycled twice.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        //清除评论图片
        if (commentLayout != null && commentLayout.getChildCount() > 0) {
            for (int index = 0; index < commentLayout.getChildCount(); index++) {
                // Each child is expected to be an inflated comment row containing this avatar
                // ImageView.
                ImageView commentView = (ImageView)commentLayout.getChildAt(index).findViewById(R.id.imageview_listitem_produce_comment);
                Drawable d = commentView.getDrawable();
                if (d != null && d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                }
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        ((AnimationDrawable)loadingImage.getBackground()).start();
        // Returning true lets the current draw go ahead; the animation is started again on every
        // pre-draw pass.
        return true;
    }
}
