/*
 * Shows one subject's detail: a header with its name, intro, picture, view count and like count,
 * and below it a waterfall of recommended goods fetched page by page. initData reads the launching
 * intent's extras, then initView binds the views and either builds the header at once or, when the
 * from extra is "from_ad", first fetches the detail and builds the header from the reply. The
 * static helpers take the activity as an argument and change its fields and views, and the handler
 * and callback objects created here are given the activity. Paging state is kept in page, total,
 * isLoading and lastPageReached.
 */
package com.norlanix.mmg.st.subject;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.ImageLoader;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ScreenUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.WaterFallScrollView;
import com.norlanix.view.WaterFallView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener
{
  /**
   * Intent extra keys read by initData; the list position travels under the literal key "pos"
   * instead, both on the way in and in exit's result.
   */
  public static String EXTRA_ID = "id";
  public static String EXTRA_IMAGE = "image";
  public static String EXTRA_NAME = "name";
  public static String EXTRA_INFO = "info";
  public static String EXTRA_LIKE_NUM = "likeNum";
  public static String EXTRA_SEE_NUM = "seeNum";
  public static String EXTRA_FROM = "from";
  
  Button likeButton;
  TextView messageText;
  LinearLayout infoLayout;
  LinearLayout waterLayout;
  ImageView footerImage;
  ImageView infoImage;
  ImageView loadingImage;
  TextView footerText;
  TextView infoText;
  TextView seeNumText;
  TextView recommNumText;
  TextView titleText;
  TextView nameText;
  ImageButton backButton;
  LinearLayout titleBarLayout;
  View footerView;
  WaterFallScrollView waterFallScrollView;
  WaterFallView waterFallView;
  
  Resources resources;
  LayoutInflater layoutInflater;
  String imagePrefix;
  
  /**
   * Loading images whose backgrounds onPreDraw starts; each must have an AnimationDrawable
   * background or the cast there fails.
   */
  ArrayList<ImageView> animationViews = new ArrayList<ImageView>();
  
  Handler uiHandler = new SubjectDetailHandler(this);
  Handler downloadHandler = new DetailImageHandler(this);
  
  String imageUrl;
  String intro;
  String title;
  /**
   * Parity of this index picks the title colour in setupHeader; it stays 0 when no "pos" extra is
   * given, which gives red.
   */
  private int position;
  private String from;
  
  int activityId;
  int likeNum;
  int seeNum;
  /**
   * One-based page number sent with every goods request; loadNextPage raises it before each
   * load-more request.
   */
  int page = 1;
  int total = 0;
  int redColor;
  int blueColor;

  boolean lastPageReached = false;
  boolean isLoading = false;
  boolean enabled = true;
  boolean hasChanged = false;
  
  @Override
  public final void onReload()
  {

  }

  /**
   * Replaces imageUrl with the string form of the message object and reloads the header image from
   * it.
   */
  static void onImageDownloaded(SubjectDetailActivity activity, Message message)
  {
    activity.imageUrl = message.obj.toString();
    activity.loadImage();
  }

  /**
   * An empty reply leaves the fields as initData set them; otherwise every key must be present,
   * since getString and getInt throw JSONException on a missing key.
   */
  static void parseDetail(SubjectDetailActivity activity, String json) throws JSONException
  {
    if (!StringUtil.isEmpty(json))
    {
      JSONObject obj = new JSONObject(json);
      activity.title = obj.getString("name");
      activity.imageUrl = obj.getString("pic_middle_android");
      activity.intro = obj.getString("intro");
      activity.seeNum = obj.getInt("see_num");
      activity.likeNum = obj.getInt("praise_num");
    }
  }

  /**
   * Needs waterFallView from setupHeader, so the header must be built before the first page
   * arrives. An empty or null list counts as the last page and shows the no-content text.
   */
  static void showGoods(SubjectDetailActivity activity, ArrayList goodsList)
  {
    activity.recommNumText.setText(" | " + activity.total + "件推荐商品 ");
    if (goodsList != null && goodsList.size() > 0)
    {
      activity.waterFallView.init(goodsList, activity);
      activity.waterFallView.setDataHandler(new DetailLoadMoreListener(activity));
      activity.loadingImage.setVisibility(View.GONE);
      activity.messageText.setVisibility(View.GONE);
      activity.waterFallScrollView.setVisibility(View.VISIBLE);
      // a page shorter than the page size is the last one
      if (goodsList.size() < WaterFallView.PAGE_COUNT)
      {
        activity.lastPageReached = true;
      }
    }
    else
    {
      activity.lastPageReached = true;
      activity.showMessage(null);
    }
  }

  /**
   * Records total as a side effect so showGoods can display it; returns null for an empty reply,
   * which showGoods treats like an empty page.
   */
  static ArrayList parseGoodsPage(SubjectDetailActivity activity, String json) throws JSONException
  {
    ArrayList goodsList = null;
    if (!StringUtil.isEmpty(json))
    {
      JSONObject obj = new JSONObject(json);
      activity.total = obj.getInt("total");
      goodsList = parseGoods(obj.getString("list"));
    }
    return goodsList;
  }

  /**
   * Turns the footer into a tap-to-load row with the spinner hidden; the click listener is set
   * anew on each call.
   */
  static void showFooterReload(SubjectDetailActivity activity)
  {
    activity.footerText.setText(activity.resources.getString(R.string.text_clicktoloading));
    activity.footerImage.setVisibility(View.GONE);
    activity.footerView.setVisibility(View.VISIBLE);
    activity.footerView.setOnClickListener(new FooterReloadClickListener(activity));
  }

  /**
   * Clears isLoading first so the next scroll can request again. Only a full page (size at least
   * PAGE_COUNT) keeps paging open; a short, empty or null page sets lastPageReached.
   */
  static void appendGoods(SubjectDetailActivity activity, ArrayList goodsList)
  {
    activity.isLoading = false;
    activity.footerView.setVisibility(View.GONE);
    if (goodsList != null && goodsList.size() > 0)
    {
      activity.waterFallView.addPageToContainer(goodsList);
      if (goodsList.size() >= WaterFallView.PAGE_COUNT)
      {
        return;
      }
    }
    activity.lastPageReached = true;
  }

  /**
   * Hides the list, footer and spinner so only the text remains; a null or empty msg falls back to
   * the no-content string.
   */
  private void showMessage(String msg)
  {
    waterFallScrollView.setVisibility(View.GONE);
    footerView.setVisibility(View.GONE);
    loadingImage.setVisibility(View.GONE);
    
    if (msg != null && msg.length() > 0)
    {
      messageText.setText(msg);
    }    
    else
    {    
      messageText.setText(resources.getString(R.string.text_nocontent));
    }
    messageText.setVisibility(View.VISIBLE);
  }
  
  /**
   * Builds one GoodsPo per array entry, in array order; an empty array yields an empty list, never
   * null. Each entry needs all seven keys or a JSONException ends the parse.
   */
  static ArrayList parseGoods(String json) throws JSONException
  {
    ArrayList goodsList = new ArrayList();
    GoodsPo goods;
    JSONObject obj;
    JSONArray array = new JSONArray(json);
    if (array.length() > 0)
    {
      for (int i = 0; i < array.length(); i++)
      {
        obj = array.getJSONObject(i);
        goods = new GoodsPo();
        goods.setId(obj.getInt("id"));
        goods.setName(obj.getString("name"));
        goods.setPrice(obj.getString("price"));
        goods.setImage(obj.getString("pic"));
        goods.setOrigPrice(obj.getString("url"));
        goods.setWidth(obj.getInt("width"));
        goods.setHeight(obj.getInt("height"));
        
        goodsList.add(goods);
      }
      
      return goodsList;
    }
    else
    {
      return goodsList;
    }
  }

  /**
   * Used on the path where the detail is fetched: header first, so waterFallView exists, then the
   * image download, then the first goods page, which is requested even when no download starts.
   */
  static void onDetailLoaded(SubjectDetailActivity activity)
  {
    activity.setupHeader();
    String storagePath = FileUtils.getStoragePath(activity, null);
    if (storagePath != null && activity.imageUrl != null && activity.imageUrl.length() > 0 && !"null".equals(activity.imageUrl))
    {
      // the local cache folder mirrors the remote image folder
      String urlDir = activity.imageUrl.substring(0, activity.imageUrl.lastIndexOf("/") + 1);
      String cacheDir = storagePath.concat(imagesDir);
      String saveDir = cacheDir.concat(urlDir);
      String fileName = activity.imageUrl.substring(activity.imageUrl.lastIndexOf("/") + 1);
      String saveName = -1 == fileName.indexOf("!") && -1 != fileName.lastIndexOf(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
      // The download starts only when the resolved file stays inside the cache folder, so a URL
      // whose ".." segments would climb out of it is skipped.
      if (isInsideFolder(cacheDir, new File(saveDir, saveName).getPath()))
      {
        new ImageDownloadTask(activity.imagePrefix.concat(activity.imageUrl), saveDir, saveName, activity.downloadHandler,
          String.valueOf(activity.activityId), activity.networkAvailable).start();
      }
    }
    activity.loadGoods();
  }

  /**
   * Compares canonical paths, so ".." and links are resolved first. The separator is appended
   * before the prefix test so that "/cache/img2" is not taken as inside "/cache/img". Any
   * IOException counts as outside.
   */
  private static boolean isInsideFolder(String baseDir, String path)
  {
    try
    {
      String base = new File(baseDir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Three outcomes: an error_code reply shows its error_msg, res equal to 1 shows thanks, logs the
   * analytics event and sends message 26, and anything else shows a failure text. All text goes
   * through message 31 on uiHandler.
   */
  static void handleLikeResult(SubjectDetailActivity activity, String json) throws JSONException
  {
    JSONObject obj = new JSONObject(json);
    activity.finishActivity(2);
    if (obj.has("error_code"))
    {
      HandlerUtil.sendMessage(activity.uiHandler, 31, obj.get("error_msg"));
    }
    else if (1 == obj.getInt("res"))
    {
      HandlerUtil.sendMessage(activity.uiHandler, 31, "感谢您的喜欢!");
      com.umeng.analytics.MobclickAgent.onEvent(activity, "LIKE_EVENT", "主题");
      HandlerUtil.sendMessage(activity.uiHandler, 26);
    }
    else
    {
      HandlerUtil.sendMessage(activity.uiHandler, 31, "设置喜欢失败! ");
    }
  }

  /**
   * Clears any previous content so only the retry line is visible; a tap on the text runs
   * RetryClickListener.
   */
  static void showRetry(SubjectDetailActivity activity)
  {
    activity.waterFallScrollView.setVisibility(View.GONE);
    activity.loadingImage.setVisibility(View.GONE);
    // the leading "a" is replaced by the refresh icon
    SpannableString text = new SpannableString("a请点击重试");
    Drawable drawable = activity.resources.getDrawable(R.drawable.image_refresh);
    // ImageSpan draws the drawable within its bounds, so without this the icon would have zero
    // size.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    activity.messageText.setText(text);
    activity.messageText.setVisibility(View.VISIBLE);
    activity.messageText.setOnClickListener(new RetryClickListener(activity));
  }

  static void ignoreEvent()
  {
  }

  /**
   * Entry point for loading more. Offline, it posts the no-network text; after the last page, it
   * shows a toast; while a request is running, it does nothing, so repeated scroll events cannot
   * fetch the same page twice.
   */
  static void loadNextPage(SubjectDetailActivity activity)
  {
    if (activity.networkAvailable)
    {
      if (!activity.lastPageReached)
      {
        if (!activity.isLoading)
        {
          activity.isLoading = true;
          activity.page++;
          activity.loadMoreGoods();
        }
      }
      else
      {
        ToastUtil.show(activity, activity.resources.getString(R.string.text_loaddatacomplete));
      }
    }
    else
    {
      HandlerUtil.sendMessage(activity.uiHandler, 31, activity.getString(R.string.text_nonetwork));
    }
  }
  
  /**
   * Fills the header from title, intro, likeNum and seeNum, which must already be set by initData
   * or parseDetail. It creates a fresh WaterFallView on each call, so any earlier one is dropped.
   */
  final void setupHeader()
  {
    titleBarLayout.setVisibility(View.VISIBLE);
    titleText.setText("主题详情");
    backButton.setVisibility(View.VISIBLE);
    nameText.setText(title);
    infoText.setText(intro);

    likeButton.setText(String.valueOf(likeNum));
    seeNumText.setText("浏览:" + seeNum);
    
    backButton.setOnClickListener(this);
    likeButton.setOnClickListener(this);
    
    waterFallView = new WaterFallView(this, waterFallScrollView);
    
    // Even positions are red and odd ones blue; position 3, for example, gives blue.
    if (position % 2 == 0)
    {
      nameText.setTextColor(redColor);
    }
    else
    {
      nameText.setTextColor(blueColor);
    }
    loadImage();
  }
  
  /**
   * Requests the subject detail with the stored access token. Offline, it hides the info, spinner
   * and goods areas and shows only the no-network text.
   */
  final void loadActivityDetail()
  {
    if (networkAvailable)
    {
      showLoading();
      String act_detail_url = "https://www.shop.example/api.php" + "/v2/activity/show/" + activityId + "?access_token=" + PrefUtil.getString(this, "pref.access_token"); 
      new AccessTokenGetRequest(this, act_detail_url, new DetailInfoCallback(this));
    }    
    else
    {
      infoLayout.setVisibility(View.GONE);
      loadingImage.setVisibility(View.GONE);
      waterLayout.setVisibility(View.GONE);
      messageText.setText(resources.getString(R.string.text_nonetwork));
      messageText.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * First-page load: showLoading hides the list until showGoods shows it again. Offline, the
   * no-network message replaces everything.
   */
  final void loadGoods()
  {
    showLoading();
    if (networkAvailable)
    {
            
      String act_url = "https://www.shop.example/api.php" + "/v2/goods_search/scene_goods/" + "activity/"
        + activityId
        + "?access_token="
        + PrefUtil.getString(this, "pref.access_token")
        + "&page="
        + page
        + "&page_num="
        + "30";
        
      new AccessTokenGetRequest(this, act_url, new DetailDataCallback(this));
    }    
    else
    {
      showMessage(resources.getString(R.string.text_nonetwork));
    }
  }
  
  /**
   * Unlike loadGoods, this skips showLoading, so items already loaded stay visible; it posts
   * message 16 to uiHandler before the request.
   */
  final void loadMoreGoods()
  {
    HandlerUtil.sendMessage(uiHandler, 16);
    if (networkAvailable)
    {
      String act_url = "https://www.shop.example/api.php" + "/v2/goods_search/scene_goods/" + "activity/"
        + activityId
        + "?access_token="
        + PrefUtil.getString(this, "pref.access_token")
        + "&page="
        + page
        + "&page_num="
        + "30";
        
      new AccessTokenGetRequest(this, act_url, new DetailMoreCallback(this));
    }    
    else
    {
      showMessage(resources.getString(R.string.text_nonetwork));
    }    
  }
  
  private void showLoading()
  {
    loadingImage.setVisibility(View.VISIBLE);
    messageText.setText(resources.getString(R.string.text_loading));
    messageText.setVisibility(View.VISIBLE);
    footerView.setVisibility(View.GONE);
    waterFallScrollView.setVisibility(View.GONE);
  }
  
  final void loadImage()
  {
    if (!StringUtil.isEmpty(imageUrl))
    {
      // The picture is sized to the screen width less 30 pixels, for example 1050 on a 1080-pixel
      // screen, with a placeholder shown until it loads.
      int width = ScreenUtil.getDisplayMetrics(this).widthPixels - 30;
      ImageLoader.load(this, infoImage, imageUrl, width, R.drawable.loading_default);
    }
  }
  
  /**
   * A result (code 3 with pos and likeNum on the launching intent) is set only when hasChanged is
   * true; otherwise the activity just finishes.
   */
  private void exit()
  {
    if (hasChanged)
    {
      Intent intent = getIntent();
      intent.putExtra("pos", position);
      intent.putExtra(EXTRA_LIKE_NUM, likeNum);
      setResult(3, intent);
    }
    finish();
  }
  
  /**
   * Each field is read only if its key is present, so missing extras leave defaults of 0 or null.
   * from must be read here because initView branches on it.
   */
  @Override
  public final void initData()
  {
    Bundle bd = getIntent().getExtras();
    if (bd != null)
    {
      
      if (bd.containsKey(EXTRA_LIKE_NUM))
      {
        likeNum = bd.getInt(EXTRA_LIKE_NUM);
      }
      
      if (bd.containsKey(EXTRA_SEE_NUM))
      {
        seeNum = bd.getInt(EXTRA_SEE_NUM);
      }

      if (bd.containsKey(EXTRA_ID))
      {
        activityId = bd.getInt(EXTRA_ID);
      }

      if (bd.containsKey(EXTRA_IMAGE))
      {
        imageUrl = bd.getString(EXTRA_IMAGE);
      }

      if (bd.containsKey(EXTRA_INFO))
      {
        intro = bd.getString(EXTRA_INFO);
      }

      if (bd.containsKey(EXTRA_NAME))
      {
        title = bd.getString(EXTRA_NAME);
      }
      
      if (bd.containsKey(EXTRA_FROM))
      {
        from = bd.getString(EXTRA_FROM);
      }
      
      if (bd.containsKey("pos"))
      {
        position = bd.getInt("pos");
      }
    }
  }

  @Override
  public final void initView()
  {
    setContentView(R.layout.activity_subject_detail);
    
    // footerView, footerImage and footerText found in the layout are replaced below by an inflated
    // footer appended to waterLayout, so later footer changes act on the inflated one.
    swipeBackEnabled = true;
    titleBarLayout = (LinearLayout)findViewById(R.id.layout_title_titlebar);
    titleText = (TextView)findViewById(R.id.text_titlebar);
    backButton = (ImageButton)findViewById(R.id.btn_back_titlebar);
    infoImage = (ImageView)findViewById(R.id.image_info);
    nameText = (TextView)findViewById(R.id.text_name);
    infoText = (TextView)findViewById(R.id.text_info);
    seeNumText = (TextView)findViewById(R.id.text_see_num);
    recommNumText = (TextView)findViewById(R.id.text_recomm_num);
    likeButton = (Button)findViewById(R.id.btn_like);
    loadingImage = (ImageView)findViewById(R.id.image_loading);
    messageText = (TextView)findViewById(R.id.text_loading);
    footerImage = (ImageView)findViewById(R.id.image_loading_footer);
    footerText = (TextView)findViewById(R.id.text_loading_footer);
    footerView = (LinearLayout)findViewById(R.id.footerview);
    waterFallScrollView = (WaterFallScrollView)findViewById(R.id.waterFallScrollView_productlist);
    infoLayout = (LinearLayout)findViewById(R.id.layout_info);
    waterLayout = (LinearLayout)findViewById(R.id.layout_water);
    
    resources = getResources();
    layoutInflater = getLayoutInflater();
    imagePrefix =  PrefUtil.getString(this, "pref.host_url_image_prefix");
    redColor = resources.getColor(R.color.common_red);
    blueColor = resources.getColor(R.color.light_blue);
    
    footerView = layoutInflater.inflate(R.layout.view_footer_listview, null);
    footerImage = (ImageView)footerView.findViewById(R.id.image_loading_footer);
    footerText = (TextView)footerView.findViewById(R.id.text_loading_footer);
    waterLayout.addView(footerView);
    // Pre-draw is the first point where the animations can start once the views are attached.
    footerImage.getViewTreeObserver().addOnPreDrawListener(this);
    loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
    
    animationViews.add(footerImage);
    animationViews.add(loadingImage);
    
    // Only the "from_ad" path fetches the detail; other callers must pass name, info, image and
    // counts as extras, because the header is built from them directly.
    if ("from_ad".equals(from))
    {
      loadActivityDetail();
    }
    else
    {
      setupHeader();
      loadGoods();    
    }
  }

  @Override
  public final void onBackAction()
  {
    exit();
  }

  /**
   * Back leaves through exit so any result is set. Like needs the network and shows a progress
   * text while the request runs.
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btn_back_titlebar:
      {
        exit();
        
        break;
      }
      case R.id.btn_like:
      {
        if (networkAvailable)
        {
          showProgress("正在设置喜欢, 请稍等...");
          String like_url = "https://www.shop.example/api.php" + "/v2/fav/praise_add/"
            + "activity/"
            + activityId
            + "?access_token="
            + PrefUtil.getString(SubjectDetailActivity.this, "pref.access_token");
          new AccessTokenGetRequest(this, like_url, new LikeCallback(this));
        }
        else
        {
          HandlerUtil.sendMessage(uiHandler, 31, getText(R.string.text_nonetwork));
        }
      }
    }
  }

  /**
   * Runs before every frame, so start is called again each time; AnimationDrawable.start does
   * nothing while already running. Returning true lets the frame draw in both branches.
   */
  @Override
  public boolean onPreDraw()
  {
    if (animationViews != null && animationViews.size() > 0)
    {
      for (ImageView image : animationViews)
      {
        ((AnimationDrawable)image.getBackground()).start();
      }
      
      return true;
    }
    else
    {
      return true;
    }
  }
}
