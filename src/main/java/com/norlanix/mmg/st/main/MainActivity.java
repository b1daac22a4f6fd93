/*
 * Runs the home screen as a sliding layout: a content pane with a title bar, an ad gallery, a
 * three-column category grid and bottom navigation moves by its left margin to reveal a menu pane
 * that holds a search box. initView finds the views, sizes them and starts the ad and category
 * requests, handing the results to callback objects built here. Static helpers take the activity
 * as a parameter and update its fields and adapters directly. Images load through
 * ImageDownloadTask and come back by tag through downloadHandler to onImageDownloaded or
 * onImageDownloadFailed. Flings, taps beside the shifted content, the back key and the option
 * button each start a MainScrollAnimTask with -50 or 50, chosen by the sign of that margin.
 */
package com.norlanix.mmg.st.main;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver;
import com.norlanix.mmg.st.main.adapter.AdAdapter;
import com.norlanix.mmg.st.main.adapter.AttentionAdapter;
import com.norlanix.mmg.st.main.adapter.SelectAttentionAdapter;
import com.norlanix.mmg.st.po.AdsPo;
import com.norlanix.mmg.st.po.GridCatePo;
import com.norlanix.mmg.st.po.MenuCatePo;
import com.norlanix.mmg.st.search.SearchResultActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ScreenUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.MyGallery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    InputMethodManager inputMethodManager;
    
    /**
     * Both panes come from activity_main; every slide decision reads contentView's RelativeLayout
     * leftMargin, and a negative value is the shifted state.
     */
    RelativeLayout menuView;
    RelativeLayout contentView;
    /**
     * Read only by dispatchTouchEvent, together with rightMargin, to bound the tap area that
     * slides the content back.
     */
    int screenWidth;
    
    ImageView defaultAd;
    MyGallery adGallery;
    LinearLayout adIconLayout;
    
    AdAdapter adAdapter;
    
    /**
     * AdsPo entries read by initAdGallery and downloadAdImages; an entry's index is the number in
     * its "tag_ads_" download tag.
     */
    ArrayList adList;
    
    TextView titleView;
    ImageButton optionButton;
    ScrollView contentPanel;
    EditText searchInput;
    Button searchButton;
    AttentionAdapter goodsAdapter;
    
    /**
     * One HashMap per grid cell, keyed by AttentionAdapter.keys; initGoodsGrid appends to it, and
     * resizeGrid and buildMenuCates read it.
     */
    LinkedList goodsList;
    
    GridView goodsGrid;
    
    /**
     * Pixel sizes worked out in initView; itemWidth is passed to the grid adapter and all three
     * feed the grid height in resizeGrid.
     */
    float itemWidth;
    float itemSpacing;
    float itemPadding;
    
    private GestureDetector gestureDetector;

    SelectAttentionAdapter menuAdapter;

    Resources resources;
    
    LayoutInflater layoutInflater;
    String imagePrefix;
    
    /**
     * Set to 1 again in initView.
     */
    int initialPage = 1;
    
    boolean sliding = false;
    
    int rightMargin = 0;
    
    /**
     * When true, dispatchTouchEvent skips its tap-to-close check and passes the event on
     * unchanged.
     */
    boolean touchLocked = false;

    /**
     * Holds at most one auto-advance timer, because initAdGallery cancels the old one before it
     * schedules another; onDestroy cancels it.
     */
    Timer adTimer = null;
    
    /**
     * Column count of the category grid, used both for the cell width and for the row count in
     * resizeGrid.
     */
    final int columnCount = 3;
    
    /** 左边菜单传过的数组 */
    ArrayList menuCates;
    
    /** 搜索事件时候变化的类别 */
    public ArrayList changedMenus;
    
    /** 左边菜单选中的条目 */
    public ArrayList selectedMenus;
    
    int selectedIndex = 0;

    /**
     * Registered at the end of initView and unregistered in onDestroy.
     */
    ClearCacheSuccessReceiver cacheReceiver;
    
    @Override
    public final void initData() 
    {
        
    }
    
    @Override
    public final void initView()
    {
        setContentView(R.layout.activity_main);
        
        contentView = (RelativeLayout) findViewById(R.id.contentview);
        menuView = (RelativeLayout) findViewById(R.id.menuview);
        optionButton = (ImageButton) findViewById(R.id.btn_option_titlebar);
        
        titleView = (TextView) contentView.findViewById(R.id.text_titlebar);
        optionButton = (ImageButton) contentView.findViewById(R.id.btn_option_titlebar);
        defaultAd = (ImageView) contentView.findViewById(R.id.default_ad);
        adGallery = (MyGallery) contentView.findViewById(R.id.gallery_ad);
        adIconLayout = (LinearLayout) contentView.findViewById(R.id.ad_icon_layout);
        goodsGrid = (GridView) contentView.findViewById(R.id.gridview_main);
        contentPanel = (ScrollView) contentView.findViewById(R.id.contentpanel);
        searchInput = (EditText) menuView.findViewById(R.id.edit_search_search);
        searchButton = (Button) menuView.findViewById(R.id.btn_search_search);
        
        
        // The ad gallery and its placeholder are sized to the full screen width at a 640:220 ratio
        // with integer math, e.g. width 1080 gives 1080 * 220 / 640 = 371 px high.
        int width = ScreenUtil.getScreenWidth(this);
        ViewGroup.LayoutParams galleryLp = adGallery.getLayoutParams();
        ViewGroup.LayoutParams defaultLp = defaultAd.getLayoutParams();
        if(galleryLp != null) {
            galleryLp.width = width;
            galleryLp.height = width * 220 / 640;
            adGallery.setLayoutParams(galleryLp);
        }
        if(defaultLp != null) {
            defaultLp.width = width;
            defaultLp.height = width * 220 / 640;
            defaultAd.setLayoutParams(defaultLp);
        }
        
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = getLayoutInflater();
        resources = getResources();
        // Prefix prepended to every ad picture path in downloadAdImages; grid images use a fixed
        // host instead.
        imagePrefix = PrefUtil.getString(this, "pref.host_url_image_prefix");
        
        initialPage    = 1;
        
        DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(this);
        
        // Cell width shares the screen among three cells and four gaps: if dip_5 resolved to 10 px
        // on a 1080 px screen, itemWidth = (1080 - 10 * 4) / 3 ≈ 346.7. itemPadding is twice
        // dip_3, one inset for each side.
        itemSpacing = resources.getDimensionPixelOffset(R.dimen.dip_5);
        itemPadding = resources.getDimensionPixelOffset(R.dimen.dip_3) * 2;
        itemWidth   = (displayMetrics.widthPixels - itemSpacing * (columnCount + 1)) / columnCount;
        
        titleView.setText(getString(R.string.app_name));
        optionButton.setBackgroundResource(R.drawable.btn_search);
        optionButton.setVisibility(View.VISIBLE);
    
        //底部导航按钮
        ImageButton btnShop 	= (ImageButton) contentView.findViewById(R.id.btn_bottom_shop);
        ImageButton btnSujbect 	= (ImageButton) contentView.findViewById(R.id.btn_bottom_sujbect);
        ImageButton btnMain 	= (ImageButton) contentView.findViewById(R.id.btn_bottom_main);
        ImageButton btnCollect 	= (ImageButton) contentView.findViewById(R.id.btn_bottom_collect);
        ImageButton btnMore 	= (ImageButton) contentView.findViewById(R.id.btn_bottom_more);
        
        // Each bottom button gets its own MainBottomNavListener instance bound to this activity.
        btnShop.setOnClickListener(new MainBottomNavListener(this));
        btnSujbect.setOnClickListener(new MainBottomNavListener(this));
        btnMain.setOnClickListener(new MainBottomNavListener(this));
        btnCollect.setOnClickListener(new MainBottomNavListener(this));
        btnMore.setOnClickListener(new MainBottomNavListener(this));
        
        btnMain.setSelected(true);
        
        /**
         * 初始化广告条
         */
        defaultAd.setVisibility(View.VISIBLE);
        adGallery.setVisibility(View.GONE);
        
        // The ad request goes out only when the network is available; the category request below
        // is sent either way.
        if(networkAvailable)
        {
        	
        	StringBuffer sb = new StringBuffer();
    		sb.append("http://api.shop.example/api.php/v2/home/ad");
    		
    		Log.i("MainActivity", "请求广告信息url: "+sb.toString());
        	
            new AccessTokenGetRequest(this, sb.toString(), new MainAdsCallback(this), true);
        }
        
        //初始化商品类目
        new AccessTokenGetRequest(this, "http://link.mall.example:8080/api/mm_app.php?app_id=3", new MainCategoryCallback(MainActivity.this));
        
        //搜索框键入监听
        searchInput.addTextChangedListener(new MainSearchTextWatcher(this));

        //搜索框回车监听
        searchInput.setOnKeyListener(new MainSearchKeyListener(this));
        
        //搜索按钮
        searchButton.setText("返回");
        searchButton.setOnClickListener(new MainSearchButtonListener(this));


        //构建产品分类
        ArrayList menuCates = buildMenuCates();
        
        //初始化其他参数
        changedMenus = new ArrayList();
        selectedMenus = new ArrayList();
        
        if(null == menuCates || menuCates.size() <= 0)
        {
            HandlerUtil.sendMessage(dataHandler, 44);
        }
        else
        {
            this.menuCates = menuCates;
            HandlerUtil.sendMessage(dataHandler, 43);
        }
        
        //注册手势监听
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(false);
        
        // All four views route their touches into the same detector through onTouch, so a fling
        // over the grid or scroll panel still moves the panes.
        menuView.setOnTouchListener(this);
        contentView.setOnTouchListener(this);
        contentPanel.setOnTouchListener(this);
        goodsGrid.setOnTouchListener(this);
        
        //搜索按钮
        optionButton.setOnClickListener(new MainSearchToggleListener(this));

        // Hooks the content view's pre-draw pass through MainPreDrawListener.
        contentView.getViewTreeObserver().addOnPreDrawListener(new MainPreDrawListener(this));
        
        // The action string is the receiver's class name; cacheReceiver keeps the instance so
        // onDestroy can unregister the same object.
        IntentFilter filter = new IntentFilter("com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver");  
        cacheReceiver = new MainClearCacheReceiver(this);
        registerReceiver(cacheReceiver, filter);
        
    }
    
    @Override
	public final void onBackAction() 
    {
        // A negative left margin means the content is shifted, so back slides it home; otherwise
        // back asks whether to exit.
        if(((RelativeLayout.LayoutParams)contentView.getLayoutParams()).leftMargin < 0)
        {
            new MainScrollAnimTask(this).execute(50);
        }
        else
        {   
            showExitDialog(MainActivity.this); 
        }
    }
    
    @Override
    public final void onReload()
    {
        
    }
    
    /**
     * The category grid arrives through the request in initView (message 47), so there is nothing
     * to reload here.
     */
    final void refreshGoods()
    {
        
    }
    
    /**
     * Each pause starts a fresh MainSyncThread; nothing here waits for it or keeps a reference to
     * it.
     */
    @Override
    protected void onPause() 
    {
        super.onPause();
        new MainSyncThread(this).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Guarded because the receiver exists only once initView has run.
        if(cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
        }
        // Stops the ad auto-advance started by initAdGallery.
        if(adTimer != null) {
            adTimer.cancel();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) 
    {
        
        return false;
    }

    /**
     * A fling counts only when the fingers travelled more than 150 px horizontally and the
     * horizontal speed exceeds 200. For example, a leftward move from x=400 to x=200 at speed -600
     * scrolls with -50, but only if the content is not already shifted.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) 
    {
        if(e1 != null && e2 != null)
        {
            if(e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 200)
            {
                if(((RelativeLayout.LayoutParams)contentView.getLayoutParams()).leftMargin >= 0 )
                {
                    // -50 is passed when the content sits at margin 0 or more, and 50 when it is
                    // shifted left. The same pairing is used in onBackAction, toggleMenu and
                    // dispatchTouchEvent.
                    new MainScrollAnimTask(this).execute(-50);
                    return true;
                }
            }
            else 
            {
                // Mirror case: a rightward move of more than 150 px slides the shifted content
                // back with 50; every other gesture returns false so the touched views keep the
                // event.
                if(e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 200)
                {
                    if(((RelativeLayout.LayoutParams)contentView.getLayoutParams()).leftMargin < 0 )
                    {
                        new MainScrollAnimTask(this).execute(50);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) 
    {
        
        
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) 
    {
        
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) 
    {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) 
    {
        
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        // Shared by menuView, contentView, contentPanel and goodsGrid; the return value decides
        // whether that view consumes the event.
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // Handled before any child sees the event: with the content shifted left, an ACTION_DOWN
        // whose x lies in [0, screenWidth - rightMargin] slides it back and is consumed, so the
        // tap never reaches the view under it. Moves, ups and locked touches pass through.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(!touchLocked)
            {
                int x = (int) ev.getX(); 
                if(((RelativeLayout.LayoutParams)contentView.getLayoutParams()).leftMargin < 0)
                {
                  
                    if(x >= 0 && x <= (screenWidth - rightMargin))
                    {
                        new MainScrollAnimTask(MainActivity.this).execute(50);
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 存储目录可用时，重新下载图片
     */
    public final void downloadImages()
    {
        // Nothing is requested unless FileUtils reports a storage path; ads are refreshed only on
        // that same condition.
        String storageDir = FileUtils.getStoragePath(this, null);
        
        if(null != storageDir)
        {
            if(null != goodsAdapter && goodsAdapter.getCount() > 0)
            {
                for(int i = 0; i < goodsAdapter.getCount(); i++)
                {
                    HashMap itemMap = (HashMap) goodsAdapter.getItem(i);
                    // keys[5], keys[6] and keys[7] hold the server URL, local directory and file
                    // name that onImageDownloaded stored after a successful fetch, so only cells
                    // that once downloaded are fetched again. onImageDownloadFailed blanks
                    // keys[5], which the length check then skips.
                    if(itemMap.containsKey(AttentionAdapter.keys[5]))
                    {
                        String imageUrl = (String) itemMap.get(AttentionAdapter.keys[5]);
                        if(imageUrl != null && imageUrl.length() > 0 && !"null".equals(imageUrl))
                        {
                            String localPath = (String) itemMap.get(AttentionAdapter.keys[6]);
                            String fileName = (String) itemMap.get(AttentionAdapter.keys[7]);
                            String name = (String) itemMap.get(AttentionAdapter.keys[3]);
                            
                            // The cell's keys[3] tag ("type_<id>") goes with the task so its
                            // result finds this cell again.
                            ImageDownloadTask imageTask = new ImageDownloadTask(imageUrl, localPath, fileName, downloadHandler, name, networkAvailable);
                            imageTask.start();
                        }
                    }
                }
            }
            
            downloadAdImages();
        }
    }
    
    final void downloadAdImages()
    {
        String storageDir = FileUtils.getStoragePath(this, null);
        
        if(storageDir != null && this.adList != null && this.adList.size() > 0)
        {
            for(int i = 0; i < adList.size(); i++)
            {
                String url = ((AdsPo)adList.get(i)).getPic();
                if(url != null && url.length() > 0 && !"null".equals(url))
                {
                    // The URL is split at its last slash: for "a/b/c.jpg" the directory becomes
                    // storageDir + imagesDir + "a/b/" and the name "c". The extension is dropped
                    // only when the name has a dot and no "!", so "c.jpg!s" is kept whole.
                    String dirPart    = url.substring(0, url.lastIndexOf("/") + 1);
                    dirPart           = storageDir.concat(imagesDir).concat(dirPart);
                    String subFileName = url.substring(url.lastIndexOf("/") + 1);
                    if(-1 == subFileName.indexOf("!") && -1 != subFileName.lastIndexOf("."))
                    {
                        subFileName = subFileName.substring(0, subFileName.lastIndexOf("."));
                    }
                    
                    // Paths whose ".." segments resolve outside the images directory are not
                    // fetched; message 13 with the tag is posted in place of a download, the same
                    // as for an empty URL below.
                    if(!isWithinDir(storageDir.concat(imagesDir), dirPart, subFileName))
                    {
                        HandlerUtil.sendMessage(downloadHandler, 13, "tag_ads_" + i);
                        continue;
                    }
                    
                    ImageDownloadTask task = new ImageDownloadTask(imagePrefix.concat(url), 
                            dirPart, subFileName, downloadHandler, "tag_ads_" + i, networkAvailable);
                    task.start();
                }
                else
                {
                    HandlerUtil.sendMessage(downloadHandler, 13, "tag_ads_" + i);
                }
            }
        }
    }
    
    /**
     * Keeps the menu checks as differences from menuCates: changedMenus holds checked entries
     * absent from menuCates, and selectedMenus holds menuCates entries that are now unchecked. A
     * flag of "1" in keys[4] flips to "0" and the reverse; an out-of-range position or a missing
     * adapter does nothing.
     */
    public final void toggleMenuItem(int position)
    {
        if(menuAdapter != null && position < menuAdapter.getCount())
        {
            Map itemMap = (Map) menuAdapter.getItem(position);
            
            String cateStr = null;
            String typeStr = null;
            
            if("1".equals(itemMap.get(SelectAttentionAdapter.keys[4])))
            {
                itemMap.put(SelectAttentionAdapter.keys[4], "0");
                cateStr = (String) itemMap.get(SelectAttentionAdapter.keys[0]);
                typeStr = (String) itemMap.get(SelectAttentionAdapter.keys[5]);
                
                // Unchecking an original entry records it in selectedMenus once; unchecking an
                // added entry simply drops it from both lists.
                if(containsMenu(cateStr, typeStr, menuCates))
                {
                    removeMenu(cateStr, typeStr, changedMenus);

                    if(!containsMenu(cateStr, typeStr, selectedMenus))
                    {
                        addMenu(cateStr, typeStr, selectedMenus);
                    }
                }
                else
                {
                    removeMenu(cateStr, typeStr, changedMenus);
                    removeMenu(cateStr, typeStr, selectedMenus);
                }
            }
            else
            {
                itemMap.put(SelectAttentionAdapter.keys[4], "1");
                cateStr = (String) itemMap.get(SelectAttentionAdapter.keys[0]);
                typeStr = (String) itemMap.get(SelectAttentionAdapter.keys[5]);
                
                // Checking an entry removes it from selectedMenus in every case, and adds it to
                // changedMenus only when it is new, with no duplicates.
                if(containsMenu(cateStr, typeStr, menuCates))
                {
                    removeMenu(cateStr, typeStr, changedMenus);
                }
                else
                {
                    if(!containsMenu(cateStr, typeStr, changedMenus))
                    {
                        addMenu(cateStr, typeStr, changedMenus);
                    }
                }
                
                removeMenu(cateStr, typeStr, selectedMenus);
            }
            menuAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Same path splitting and directory check as downloadAdImages, but the URL is joined to a
     * fixed image host instead of imagePrefix, and the tag is "type_" + id, matching the keys[3]
     * value that initGoodsGrid wrote for the cell.
     */
    private void downloadGoodsImages(ArrayList categories)
    {
        String storageDir = FileUtils.getStoragePath(this, null);
        
        if(!StringUtil.isEmpty(storageDir) && null != categories && categories.size() > 0)
        {
            for(int i = 0; i < categories.size(); i++)
            {
                GridCatePo cate = (GridCatePo) categories.get(i);
                String url = cate.getImg();
                
                if(url != null && url.length() > 0 && !"null".equals(url))
                {
                    String dirPart    = url.substring(0, url.lastIndexOf("/") + 1);
                    dirPart           = storageDir.concat(imagesDir).concat(dirPart);
                    String subFileName = url.substring(url.lastIndexOf("/") + 1);
                    
                    if(-1 == subFileName.indexOf("!") && -1 != subFileName.lastIndexOf("."))
                    {
                        subFileName = subFileName.substring(0, subFileName.lastIndexOf("."));
                    }
                    
                    if(!isWithinDir(storageDir.concat(imagesDir), dirPart, subFileName))
                    {
                        HandlerUtil.sendMessage(downloadHandler, 13, "type_" + cate.getId());
                        continue;
                    }
                    
                    ImageDownloadTask task = new ImageDownloadTask("http://img.mall.example".concat(url), 
                            dirPart, subFileName, downloadHandler, "type_" + cate.getId(), networkAvailable);
                    task.start();
                }
                else
                {
                    HandlerUtil.sendMessage(downloadHandler, 13, "type_" + cate.getId());
                }
            }
        }
    }
    
    final void resizeGrid()
    {
        ViewGroup.LayoutParams params = goodsGrid.getLayoutParams();
        
        int rowCount = 0;
    
        // Rows are the ceiling of cells / 3: seven cells give 7 / 3 + 1 = 3 rows, and the height
        // is 3 * (itemWidth + itemPadding) + 4 * itemSpacing.
        if(goodsList.size() % columnCount == 0)
        {
            rowCount = goodsList.size() / columnCount;
        }
        else
        {
            rowCount = goodsList.size() / columnCount + 1; 
        }
        
        // The grid sits in a ScrollView, so it is given the full height of all its rows, with one
        // spacing above each row and one below the last.
        params.height = (int) ((itemWidth + itemPadding) * rowCount + (rowCount + 1) * itemSpacing);
        
        goodsGrid.setLayoutParams(params);
    }
    
    /**
     * Clears every indicator and then selects the one at position, so exactly one is selected when
     * position is in range.
     */
    private void selectAdIcon(int position)
    {
        if(adIconLayout != null && adIconLayout.getChildCount() > 0)
        {
            for(int i = 0; i < adIconLayout.getChildCount(); i++)
            {
                ((ImageButton)adIconLayout.getChildAt(i)).setSelected(false);
            }
        }
        
        ((ImageButton)adIconLayout.getChildAt(position)).setSelected(true);
    }
    
    /**
     * Both paths are made canonical, resolving "." and ".." segments, and the target must start
     * with the base plus a trailing separator. That way a sibling such as "imagesX" does not pass
     * as lying inside "images". Any IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String dir, String fileName)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    private static void addMenu(String cate, String type, ArrayList menus)
    {
        if(null == menus)
        {
            menus = new ArrayList();
        }
        
        MenuCatePo menuPo = new MenuCatePo();
        menuPo.setCate(cate);
        menuPo.setType(type);
        
        menus.add(menuPo);
    }
    
    /**
     * Matches on both cate and type with String.equals and stops at the first hit; a null or empty
     * list gives false.
     */
    private static boolean containsMenu(String cate, String type, ArrayList menus)
    {
        boolean result = false;
        
        if(null != menus && menus.size() > 0)
        {
            for(int i = 0; i < menus.size(); i++)
            {
                MenuCatePo tmpPo = (MenuCatePo) menus.get(i);
                if(tmpPo.getCate().equals(cate) && tmpPo.getType().equals(type))
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Removes only the first matching entry; duplicates past it stay.
     */
    private static void removeMenu(String cate, String type, ArrayList menus)
    {
        if(null != menus && menus.size() > 0)
        {
            for(int i = 0; i < menus.size(); i++)
            {
                MenuCatePo tmpPo = (MenuCatePo) menus.get(i);
                if(tmpPo.getCate().equals(cate) && tmpPo.getType().equals(type))
                {
                    menus.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Each MenuCatePo takes keys[0] (the category id) and keys[4] (the go_id) from a grid cell, in
     * grid order; a null or empty goodsList gives an empty list, never null.
     */
    private ArrayList buildMenuCates()
    {
        ArrayList menuCates = new ArrayList();

        if(null != goodsList && goodsList.size() > 0)
        {
            for(int i = 0; i < goodsList.size(); i ++)
            {
                MenuCatePo menuCate = new MenuCatePo();
                Map itemMap = (Map)goodsList.get(i);
                menuCate.setCate((String) itemMap.get(AttentionAdapter.keys[0]));
                menuCate.setType((String) itemMap.get(AttentionAdapter.keys[4]));
                
                menuCates.add(menuCate);
            }
        }
        
        return menuCates;
    }
    
    /**
     * 初始化广告条，没有广告时显示一个空的占位条目
     */
    static void initAdGallery(MainActivity activity)
    {
        if(activity.adList != null && activity.adList.size() > 0)
        {
            // The gallery items start with empty strings in keys[0] and keys[1]; keys[1] is later
            // filled with the local image path or "no_Image" by the download callbacks, at the
            // index carried in the tag.
            ArrayList adItems = new ArrayList();
            for(int i = 0; i < activity.adList.size(); i++)
            {
                Map itemMap = new HashMap();
                itemMap.put(AdAdapter.keys[0], "");
                itemMap.put(AdAdapter.keys[1], "");
                adItems.add(itemMap);
            }
            
            // One indicator icon is inflated for each ad after the old icons are removed, so their
            // indices line up with gallery positions for selectAdIcon.
            activity.adIconLayout.removeAllViews();
            if(adItems.size() > 0)
            {
                for(int i = 0; i < adItems.size(); i++)
                {
                    ImageButton icon = (ImageButton) activity.layoutInflater.inflate(R.layout.icon_ad, null);
                    activity.adIconLayout.addView(icon);
                }
            }
            
            activity.adAdapter = new AdAdapter(activity, adItems);
            activity.adGallery.setAdapter(activity.adAdapter);
            activity.adGallery.setVisibility(View.VISIBLE);
            activity.defaultAd.setVisibility(View.GONE);
            // The first item is selected and its icon marked before downloads start, so a fast
            // result finds the adapter already in place.
            activity.adGallery.setSelection(0);
            activity.selectAdIcon(0);
            activity.downloadAdImages();
            activity.adGallery.setOnItemClickListener(new MainAdsItemClickListener(activity));
            activity.adGallery.setOnItemSelectedListener(new MainAdSelectedListener(activity));
            
            if(activity.adTimer != null)
            {
                activity.adTimer.cancel();
                activity.adTimer = null;
            }
            
            //每5秒自动切换广告
            activity.adTimer = new Timer();
            // The first advance comes five seconds from now and then every five seconds, run by
            // RefreshTask on the Timer's own thread.
            activity.adTimer.schedule(new RefreshTask(activity), new Date(System.currentTimeMillis() + 5000L), 5000L);
        }
        else
        {
            // With no ads, a single empty item takes the placeholder's place and no indicators,
            // downloads or timer are set up.
            ArrayList adItems = new ArrayList();
            Map itemMap = new HashMap();
            itemMap.put(AdAdapter.keys[0], "");
            itemMap.put(AdAdapter.keys[1], "");
            adItems.add(itemMap);
            
            activity.adGallery.setAdapter(new AdAdapter(activity, adItems));
            activity.defaultAd.setVisibility(View.GONE);
            activity.adGallery.setVisibility(View.VISIBLE);
        }
    }
    
    static void onAdSelected(MainActivity activity, int position)
    {
        activity.selectAdIcon(position);
    }
    
    /**
     * Results are routed by the DOWNIMG_TAG prefix: "tag_ads_3" parses its eight-character prefix
     * away to index 3 and updates that gallery item. A "type_" tag is matched against each cell's
     * keys[3]. A bundle without the tag is ignored.
     */
    static void onImageDownloaded(MainActivity activity, Bundle bundle, String imagePath)
    {
        if(bundle.containsKey("DOWNIMG_TAG"))
        {
            String tag = bundle.getString("DOWNIMG_TAG");
            if(tag.startsWith("tag_ads_"))
            {
                int index = Integer.parseInt(tag.substring(8));
                if(activity.adAdapter != null && activity.adAdapter.getCount() > 0)
                {
                    ((HashMap) activity.adAdapter.getItem(index)).put(AdAdapter.keys[1], imagePath);
                    activity.adAdapter.notifyDataSetChanged();
                }
            }
            else if(tag.startsWith("type_"))
            {
                for(int i = 0; i < activity.goodsAdapter.getCount(); i++)
                {
                    HashMap itemMap = (HashMap) activity.goodsAdapter.getItem(i);
                    if(tag.equals(itemMap.get(AttentionAdapter.keys[3])))
                    {
                        // The displayed path and the server URL, local directory and file name are
                        // saved together, and downloadImages later reads them back to fetch the
                        // image again.
                        itemMap.put(AttentionAdapter.keys[1], imagePath);
                        itemMap.put(AttentionAdapter.keys[5], bundle.getString("SERVERPATH"));
                        itemMap.put(AttentionAdapter.keys[6], bundle.getString("LOCALPATH"));
                        itemMap.put(AttentionAdapter.keys[7], bundle.getString("FILENAME"));
                        activity.goodsAdapter.notifyDataSetChanged();
                        // Only the first cell whose tag matches is updated.
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * The "no_Image" marker replaces the image path, and for grid cells the stored download fields
     * are cleared too, so downloadImages does not retry them.
     */
    static void onImageDownloadFailed(MainActivity activity, String tag)
    {
        if(tag.startsWith("tag_ads_"))
        {
            int index = Integer.parseInt(tag.substring(8));
            if(activity.adAdapter != null && activity.adAdapter.getCount() > 0)
            {
                ((HashMap) activity.adAdapter.getItem(index)).put(AdAdapter.keys[1], "no_Image");
                activity.adAdapter.notifyDataSetChanged();
            }
        }
        else if(tag.startsWith("type_"))
        {
            for(int i = 0; i < activity.goodsAdapter.getCount(); i++)
            {
                HashMap itemMap = (HashMap) activity.goodsAdapter.getItem(i);
                if(tag.equals(itemMap.get(AttentionAdapter.keys[3])))
                {
                    itemMap.put(AttentionAdapter.keys[1], "no_Image");
                    itemMap.put(AttentionAdapter.keys[5], "");
                    itemMap.put(AttentionAdapter.keys[6], "");
                    itemMap.put(AttentionAdapter.keys[7], "");
                    activity.goodsAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    
    /**
     * Cells are appended to any already in goodsList, each mapping id, an empty image, title, the
     * "type_<id>" download tag and go_id to keys 0 to 4. A new adapter is set before the downloads
     * start so that their results find the cells, and the grid is then resized and scrolled to the
     * top.
     */
    static void initGoodsGrid(MainActivity activity, ArrayList categories)
    {
        if(activity.goodsList == null)
        {
            activity.goodsList = new LinkedList();
        }
        
        if(categories != null && categories.size() > 0)
        {
            for(int i = 0; i < categories.size(); i++)
            {
                GridCatePo cate = (GridCatePo) categories.get(i);
                HashMap itemMap = new HashMap();
                itemMap.put(AttentionAdapter.keys[0], String.valueOf(cate.getId()));
                itemMap.put(AttentionAdapter.keys[1], "");
                itemMap.put(AttentionAdapter.keys[2], cate.getTitle());
                itemMap.put(AttentionAdapter.keys[3], "type_" + cate.getId());
                itemMap.put(AttentionAdapter.keys[4], String.valueOf(cate.getGoId()));
                activity.goodsList.add(itemMap);
            }
        }
        
        activity.goodsAdapter = new AttentionAdapter(activity, activity.goodsList, activity.itemWidth);
        activity.goodsGrid.setAdapter(activity.goodsAdapter);
        activity.downloadGoodsImages(categories);
        activity.goodsGrid.setOnItemClickListener(new MainMenuItemClickListener(activity));
        activity.resizeGrid();
        activity.contentPanel.smoothScrollTo(0, 0);
    }
    
    /**
     * Same match as containsMenu: cate and type must both be equal, and the search stops at the
     * first hit.
     */
    static boolean hasMenu(ArrayList menus, String cate, String type)
    {
        boolean result = false;
        
        for(int i = 0; i < menus.size(); i++)
        {
            MenuCatePo tmpPo = (MenuCatePo) menus.get(i);
            if(tmpPo.getCate().equals(cate) && tmpPo.getType().equals(type))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * 解析商品类目，没有数据时返回 null
     */
    static ArrayList parseGoodsCates(String json) throws JSONException
    {
        // Returns null, not an empty list, for empty input or an empty array, so callers must
        // check for null. A missing field throws JSONException through getInt or getString.
        ArrayList categories = new ArrayList();
        
        if(!StringUtil.isEmpty(json))
        {
            JSONArray array = new JSONArray(json);
            if(array.length() > 0)
            {
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    GridCatePo cate = new GridCatePo();
                    cate.setId(jsonObject.getInt("id"));
                    cate.setImg(jsonObject.getString("img"));
                    cate.setTitle(jsonObject.getString("title"));
                    cate.setAppId(jsonObject.getInt("app_id"));
                    cate.setLastupdate(jsonObject.getString("lastupdate"));
                    cate.setGoId(jsonObject.getInt("go_id"));
                    categories.add(cate);
                }
                return categories;
            }
        }
        
        return null;
    }
    
    static ArrayList parseAds(String json) throws JSONException
    {
        // Unlike parseGoodsCates, this gives an empty list for empty input or an empty array. Each
        // object must carry pic, click_type and click_id, or JSONException is thrown.
        ArrayList ads = new ArrayList();
        
        if(json != null && !"".equals(json))
        {
            JSONArray array = new JSONArray(json);
            if(array.length() > 0)
            {
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    AdsPo ad = new AdsPo();
                    ad.setPic(jsonObject.getString("pic"));
                    ad.setClickType(jsonObject.getString("click_type"));
                    ad.setClickId(jsonObject.getString("click_id"));
                    ads.add(ad);
                }
            }
        }
        
        return ads;
    }
    
    /**
     * Only the check flags in keys[4] are reset to "0"; changedMenus and selectedMenus are left as
     * they are.
     */
    static void clearMenuSelection(MainActivity activity)
    {
        if(activity.menuAdapter != null && activity.menuAdapter.getCount() > 0)
        {
            for(int i = 0; i < activity.menuAdapter.getCount(); i++)
            {
                ((HashMap) activity.menuAdapter.getItem(i)).put(SelectAttentionAdapter.keys[4], "0");
            }
            activity.menuAdapter.notifyDataSetChanged();
        }
    }
    
    static void toggleMenu(MainActivity activity)
    {
        // Same sign test as onFling: content at margin 0 or more scrolls with -50, shifted content
        // with 50.
        if(((RelativeLayout.LayoutParams)activity.contentView.getLayoutParams()).leftMargin >= 0)
        {
            new MainScrollAnimTask(activity).execute(-50);
        }
        else
        {
            new MainScrollAnimTask(activity).execute(50);
        }
    }
    
    static void markSliding(MainActivity activity)
    {
        activity.sliding = true;
    }
    
    static void search(MainActivity activity)
    {
        // The trimmed text must be non-empty; it is then sent as "search_key" to
        // SearchResultActivity with request code 1, and otherwise a toast asks for input.
        String keyword = activity.searchInput.getText().toString().trim();
        if(keyword != null && keyword.length() > 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("search_key", keyword);
            ActivityNavigator.startForResult(activity, SearchResultActivity.class, 1, bundle);
        }
        else
        {
            ToastUtil.show(activity, "请输入搜索条件! ");
        }
    }
    
    /**
     * Field initializers run during construction, before initView, so both handlers exist by the
     * time initView posts its messages or the download tasks report back.
     */
    Handler dataHandler 	= new MainHandler(this);
    Handler downloadHandler = new MainMessageHandler(this);
}
