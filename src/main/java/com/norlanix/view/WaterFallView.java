/*
 * Lays out product entries in two vertical columns inside a scrolling container. Each new entry
 * goes to the bottom of whichever column is shorter, and item images are freed or restored as the
 * user scrolls. init must run first: it wires the scroll listener, creates the handler that shows
 * downloaded pictures and builds the column layouts, then hands the first page to
 * addPageToContainer. That method filters repeated product ids and passes each entry through
 * addItem to refreshViewWithItem. Per column, lineIndex, topIndex, bottomIndex and pin_mark hold
 * the bookkeeping shared by the four recycle and reload methods, and clearWaterFallView resets all
 * of it.
 */
package com.norlanix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ScreenUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.po.GoodsPo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WaterFallView {
    protected static final String TAG = "WaterFallView";
    private Context context;
    private LinearLayout waterfall_container;
    ArrayList waterfall_items;
 
    /**
     * Running pixel height of each column, the sum of its items' heights plus two margins each;
     * refreshViewWithItem reads it to pick the column for the next item.
     */
    private int column_height[];
    /**
     * Count of entries handed to addItem since the last clear, used as the next position key.
     * Repeated ids do not advance it; zero-width entries do.
     */
    private int loaded_count = 0;
    private int item_width;
    /**
     * Maps each position to its GoodsPo so a click on an item can find the product id.
     */
    private HashMap data_polist ;
    /**
     * Per column: lineIndex is the child index of the last item appended, or -1 when the column is
     * empty. topIndex and bottomIndex are the first and last children the scroll handling keeps
     * loaded; topIndex starts at 0 by array default.
     */
    private int lineIndex[], bottomIndex[] , topIndex[];
    /**
     * item_width and the padding in init are computed for two columns with literal factors, so
     * changing this constant alone does not re-divide the screen width.
     */
    public static final  int COLUMN_COUNT = 2;
    /**
     * Message codes sent to actHandler when the scroll view reports reaching the top or scrolling.
     */
    public static final int ROOL_TOP = 0;
    public static final int ROOL_SCROLL = 1;
    String sd_path;
    private HashMap pins = null;
    private HashMap pin_mark[] = null;
    WaterFallScrollView waterfall_scroll;
    private int waterfall_item_margin = 0;
    Handler actHandler;
    String host_url_img;
    DataHandler dataHandler;
    /**
     * Measured height of the scroll view, refreshed on every auto-scroll event; the recycle and
     * reload limits are multiples of it. It is zero until the first such event and again after a
     * clear.
     */
    int scroll_height;
    public static final int PAGE_COUNT = 30;
	/**
	 * Product ids added since the last clear, so a later page cannot add the same product twice.
	 */
	private SparseBooleanArray idsarray = new SparseBooleanArray();
	Activity act;
    public interface DataHandler{
    	void loadMore();
    }
    /**
     * lineIndex and bottomIndex start at -1, meaning no child yet, and each column gets its own
     * pin_mark map.
     */
    public WaterFallView(Context context, WaterFallScrollView waterfall_scroll) {
        this.context = context;
        this.sd_path = FileUtils.getStoragePath(context,null);
        waterfall_item_margin = context.getResources().getDimensionPixelOffset(R.dimen.waterfall_item_margin);
        host_url_img  = PrefUtil.getString(context, "pref.host_url_image_prefix");
        this.waterfall_scroll = waterfall_scroll;
        this.waterfall_container = (LinearLayout) waterfall_scroll.findViewById(R.id.waterFallScrollView_container);
        // Two items and six margins fill the screen width. For a 720-pixel screen with margin 10,
        // this gives (720 - 60) / 2 = 330.
        this.item_width = (ScreenUtil.getScreenWidth(context)- waterfall_item_margin*6)/2;
        this.column_height = new int[COLUMN_COUNT];
        this.data_polist = new HashMap();
        pins = new HashMap();
        pin_mark =new HashMap[COLUMN_COUNT];
        lineIndex = new int[COLUMN_COUNT];
        bottomIndex = new int[COLUMN_COUNT];
        topIndex = new int[COLUMN_COUNT];
        for(int index = 0 ; index < COLUMN_COUNT ; index++){
        	lineIndex[index] = -1;
        	bottomIndex[index] = -1;
        	pin_mark[index] = new HashMap();
        }
    }

    private Handler itemHandler;
    /**
     * Creates the handler that addItem gives to each item view. A -9999 message carries the item's
     * view as obj, whose tag holds the WaterFallItemView, and the picture's folder and file name
     * in its data; other codes are ignored.
     */
    private void initItemHandler() {
        itemHandler = new Handler(){
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                case -9999:
                    // 图片已下载到本地,解码后显示
                    View asyncVeiw = (View)msg.obj;
                    WaterFallItemView waterFallItemView = (WaterFallItemView)asyncVeiw.getTag();
                    if(asyncVeiw!=null){
                        Bundle bundle = msg.getData();
                        String LOCALPATH = bundle.getString("LOCALPATH");
                        String FILENAME = bundle.getString("FILENAME");
                        String fileName = new StringBuilder(String.valueOf(LOCALPATH)).append(FILENAME).toString();
                        Bitmap file_bitmap = null;
                        if(fileName!=null && fileName.length() >0){
                            File fileTemp = new File(fileName);
                            // A missing file leaves the item as it was, with no size change and no
                            // new image.
                            if (fileTemp.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                options.inDither = false;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                                // inTempStorage gives the decoder a 32 KB scratch buffer, 16 *
                                // 1024 * 2 bytes.
                                options.inTempStorage = new byte[16 * 1024 * 2];

                                FileInputStream fs = null;
                                try {
                                    fs = new FileInputStream(fileTemp);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (fs != null) {
                                    try {
                                        // Decodes through the open stream's descriptor; the
                                        // finally block closes the stream whether decoding
                                        // succeeds or throws.
                                        file_bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fs != null) {
                                            try {
                                                fs.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                if(file_bitmap!=null){
                                	// Scaling both sides by the same factor fits the picture to
                                	// the item width and keeps its shape. A 660 x 990 picture with
                                	// item width 330 gives scale 2 and a 330 x 495 view.
                                	double scale = options.outWidth/(double)(waterFallItemView.getItemWidth());
                                	ImageView imageView = waterFallItemView.getImage();
                                	ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                	int width = file_bitmap.getWidth();
                                	int height = file_bitmap.getHeight();
                                	lp.width = (int)(width/scale);
                                	lp.height = (int)(height/scale);
                                    waterFallItemView.isStartDown =false;
                                    waterFallItemView.bitmap = file_bitmap;
                                    imageView.setImageDrawable(new BitmapDrawable(waterFallItemView.bitmap));
                                }
                            }
                        }
                    }
                    break;
                }
            }
        };
    }
    
    /**
     * line is the row number from addPageToContainer and position the running key; both are stored
     * on the item view. The item is sized and placed in a column first, and only then does load()
     * start fetching its picture.
     */
    private void addItem(GoodsPo po, int line,int position){

        // A zero width would divide by zero below, so that item is not shown. The caller still
        // counts its position, so positions can have gaps.
        if(po.getWidth() != 0){
            WaterFallItemView itemView = new WaterFallItemView(this.context);
            itemView.setPosition(position);
            itemView.setViewHandler(this.itemHandler);
            itemView.setRowIndex(line);
            itemView.setFilePath(po.getImage());
            itemView.setPrice("￥"+po.getPrice());
            // The height keeps the picture's aspect ratio at the fixed item width. For example, width
            // 330 with height 3 and width 2 gives 495.
            float itemHeight = item_width * po.getHeight() / po.getWidth();
            itemView.init(item_width,itemHeight,sd_path,host_url_img,waterfall_item_margin);
            data_polist.put(position, po);
            // The height passed on includes both vertical margins, which is what column_height and
            // pin_mark accumulate. An item 495 high with margin 10 grows its column by 515.
            refreshViewWithItem(itemView,(int)(itemHeight)+2*waterfall_item_margin);
            itemView.load();
            itemView.setOnClickHandler(new WaterFallItemView.OnClickHandler(){
                @Override
                public void onClick(int position) {
                    // The position is a data_polist key assigned in addItem. A position not in
                    // the map is ignored.
                    if(data_polist!=null && data_polist.containsKey(position)){
                        GoodsPo product = (GoodsPo)data_polist.get(position);
            			Bundle bundle = new Bundle();
                        bundle.putString("goods_id",new StringBuilder("").append(product.getId()).toString());
            			// Opens the product detail screen with request code 10 and the id as a
            			// string; act is set only by init.
            			ActivityNavigator.startForResult(act, ProductDetailActivity.class, 10, bundle);
                    }
                }
            });
        }
    }
    
    /**
     * Returns the shortest column's index. A tie keeps the lower index, so the first item goes to
     * column 0; heights {500, 400} give 1.
     */
    private int getMinIndex(int column_height[]){
        int n = column_height.length;
        int min_index = 0;
        for (int i = 0; i < n; i++) {
            if (column_height[i] < column_height[min_index]){
                min_index = i;
            }
        }
        return min_index;
    }
    /**
     * height is the item height plus both margins. pin_mark[column] maps each child index in it to
     * that child's bottom edge. The key matches the child index only because children are always
     * appended.
     */
    private void refreshViewWithItem(WaterFallItemView item,int height){
        String filePath = item.getFilePath();
        int column = getMinIndex(column_height);
        // Before init, or after clearWaterFallView empties the list, nothing is placed or recorded
        // here. By then addItem has already stored the product, and it still calls load().
        if (waterfall_items != null && column < waterfall_items.size()) {
            item.setColumnIndex(column);
            column_height[column] += height;
            pins.put(item.getPosition(), filePath);
            LinearLayout cur = (LinearLayout) waterfall_items.get(column);
            cur.addView(item.getView());
            // lineIndex advances with each appended child and bottomIndex follows it, so a new
            // item counts as loaded.
            lineIndex[column] = lineIndex[column]+1;
            pin_mark[column].put(lineIndex[column], column_height[column]);
            bottomIndex[column] = lineIndex[column];
        }
    }
    /**
     * Frees images at the bottom of column mColumn after the view moved up by dy pixels. It walks
     * back from child bottomIndex, lowering it, and mirrors recycleTop, including the two-screen
     * start condition and the cap of 25 children per call.
     */
    final void  recycleBottom(int scroll_y,int dy,int mColumn,LinearLayout ll,int clear_count){
    	while(scroll_y >= (scroll_height*2) ){
            View view = ll.getChildAt(bottomIndex[mColumn]);
            if(view!=null){
                WaterFallItemView itemView = (WaterFallItemView) view.getTag();
                if (dy < view.getHeight() + waterfall_item_margin * 2) {
                    // Here the last loaded child is freed only if its bottom edge lies more than
                    // three screens below scroll_y. With scroll_height 800 and scroll_y 2000, that
                    // means beyond 4400.
                    if(((Integer)pin_mark[mColumn].get(bottomIndex[mColumn])).intValue() > scroll_height*3+scroll_y){
                        itemView.recycle();
                        bottomIndex[mColumn]--;
                    }
                    break;
                }else{
                    itemView.recycle();
                    bottomIndex[mColumn]--;
                    clear_count++;
                    if(clear_count >= 25){
                        break;
                    }
                    dy-= view.getHeight() + waterfall_item_margin * 2;
                }
            }else{
                break;
            }
        }
    }

    /**
     * Frees images at the top of column mColumn after the view moved down by dy pixels. It starts
     * from child topIndex and advances it, and does nothing until the view is at least two screens
     * from the top. A child the step fully passed over is freed without a position test and dy
     * shrinks by its height, with at most 25 such children counted from clear_count.
     */
    final void recycleTop(int scroll_y,int dy,int mColumn,LinearLayout ll,int clear_count){
    	while(scroll_y >= (scroll_height*2) ){
            View view = ll.getChildAt(topIndex[mColumn]);
            if(view!=null){
                WaterFallItemView itemView = (WaterFallItemView) view.getTag();
                if (dy < view.getHeight() + waterfall_item_margin * 2) {
                    // A child taller than the remaining dy is freed only if its bottom edge lies
                    // more than two screens above scroll_y; the loop then stops either way. With
                    // scroll_height 800 and scroll_y 2000, the limit is 400, so a child ending at
                    // 350 is freed and one ending at 450 stays.
                    if(((Integer)pin_mark[mColumn].get(topIndex[mColumn])).intValue() < (scroll_y-scroll_height*2)){
                        itemView.recycle();
                        topIndex[mColumn]++;
                    }
                    break;
                }else{
                    itemView.recycle();
                    topIndex[mColumn]++;
                    clear_count++;
                    if(clear_count >= 25){
  	                   break;
                    }
                    dy-= view.getHeight() + waterfall_item_margin * 2;
                }
            }else{
                break;
            }
        }
    }
    /**
     * Restores images below the loaded range of column mColumn while scrolling down. The candidate
     * is the child after bottomIndex, clamped to lineIndex so getChildAt never looks past the last
     * child. Passed-over children are reloaded and counted against the cap of 25.
     */
    final void reloadBottom(int scroll_y,int dy,int mColumn,LinearLayout ll,int reload_count){
    	while(scroll_y >= (scroll_height*2) ){
	        int mBottomIndex = Math.min((bottomIndex[mColumn] + 1),lineIndex[mColumn]);
	        View view = ll.getChildAt(mBottomIndex);
	        if(view!=null){
	            WaterFallItemView itemView =(WaterFallItemView) view.getTag();
	            if (dy < view.getHeight() + waterfall_item_margin * 2) {
	                // Reloads when the bottom edge is at most three screens below scroll_y, the
	                // exact complement of the test in recycleBottom.
	                if(((Integer)pin_mark[mColumn].get(mBottomIndex)).intValue() <= (scroll_y+scroll_height*3)){
	                    itemView.reload();
	                    bottomIndex[mColumn] = mBottomIndex;
	                }
	                break;
	            }else{
	                itemView.reload();
	                bottomIndex[mColumn] = mBottomIndex;
	                reload_count++;
	                if(reload_count >= 25){
	                    break;
	                }
	                dy-= view.getHeight() + waterfall_item_margin * 2;
	            }
	        }else{
	            break;
	        }
        }
    }
    /**
     * Restores images above the loaded range while scrolling up, stepping topIndex back with a
     * floor of 0. Unlike the other three methods, it already runs once the view is one screen from
     * the top.
     */
    final void reloadTop(int scroll_y,int dy,int mColumn,LinearLayout ll,int reload_count){
    	while(scroll_y >= (scroll_height*1) ){
	        int mTopIndex = Math.max(topIndex[mColumn] - 1,0);
	        View view = ll.getChildAt(mTopIndex);
	        if(view!=null){
	            WaterFallItemView itemView = (WaterFallItemView) view.getTag();
	            if (dy < view.getHeight() + waterfall_item_margin * 2) {
	                // Reloads when the bottom edge is no more than two screens above scroll_y, the
	                // complement of the test in recycleTop.
	                if(((Integer)pin_mark[mColumn].get(mTopIndex)).intValue() >= (scroll_y-scroll_height*2)){
	                    itemView.reload();
	                    topIndex[mColumn] =mTopIndex;
	                }
	                break;
	            }else{
	                itemView.reload();
	                topIndex[mColumn] = mTopIndex;
	                reload_count++;
	                if(reload_count >= 25){
	                    break;
	                }
	                dy-= view.getHeight() + waterfall_item_margin * 2;
	            }
	        }else{
	            break;
	        }
        }
    }
    /**
     * Adds each product in list order. A product whose id was already added since the last clear
     * is skipped and takes no position. The empty-array branch only skips the lookup, which would
     * find nothing there anyway.
     */
    public void addPageToContainer(ArrayList polist) {
        for (int i = 0; i < polist.size(); i++) {
            //检测重复商品ID
        	if(idsarray != null && idsarray.size()>0)
        	{//确保对idsarray不为空
        	   	if(!idsarray.get(((GoodsPo)polist.get(i)).getId()))
        	   	{//确认本个商品ID为新增商品,可以加入显示列表
        	   		idsarray.append(((GoodsPo)polist.get(i)).getId(), true);
        	   		// line is loaded_count / 2 rounded up, so counts 0, 1, 2, 3, 4 give 0, 1, 1,
        	   		// 2, 2.
        	   		addItem(((GoodsPo)polist.get(i)),(int)Math.ceil(loaded_count/(double)2) ,
                    loaded_count);
                    loaded_count++;
        	   	}
        	}else
        	{//ID容器为空时直接加入显示列表
        		idsarray.append(((GoodsPo)polist.get(i)).getId(), true);
        		addItem(((GoodsPo)polist.get(i)),(int)Math.ceil(loaded_count/(double)2) ,
                loaded_count);
                loaded_count++;
        	}
        }
    }
    /**
     * Resets counters and maps to their constructed values, frees every item's image, removes the
     * column layouts and scrolls back to the top. init must run again before new products can
     * appear, because refreshViewWithItem needs the columns.
     */
    public void clearWaterFallView() {
        this.scroll_height =0;
        this.loaded_count = 0;
        data_polist.clear();
        pins.clear();
       	//商品ID重复判断容器信息初始化
        if(idsarray != null && idsarray.size()>0)
        {//确保对idsarray不为空
        	idsarray.clear();
        }
        // 整体清空
        for (int i = 0; i < COLUMN_COUNT; i++) {
            this.column_height[i] = 0;
            lineIndex[i] = -1;
            bottomIndex[i] = -1;
            topIndex[i] = 0;
            pin_mark[i].clear();
        }
        if(waterfall_items!=null &&waterfall_items.size()>0){
            for(int i=0;i< waterfall_items.size();i++){
                LinearLayout waterfall_item = (LinearLayout) waterfall_items.get(i);
                for(int j=0;j< waterfall_item.getChildCount();j++){
                    View view = waterfall_item.getChildAt(j);
                    if( view!=null){
                        WaterFallItemView itemView =(WaterFallItemView) view.getTag();
                        if(itemView!=null){
                            itemView.recycle();
                        }
                    }                 
                }             
            }
        }
        // With the list empty, refreshViewWithItem and the scroll listener both do nothing until
        // init builds new columns.
        if(waterfall_items!=null){
            waterfall_items.clear();
        }
        waterfall_container.removeAllViews();
        waterfall_scroll.scrollTo(0, 0);
    }
    /**
     * Must be called before any page is added. It keeps act for click navigation, registers a new
     * scroll listener, creates itemHandler, builds the columns and only then adds polist, so the
     * first items find both the handler and the columns.
     */
    public void init(ArrayList polist,Activity act) {
    	this.act = act;
        waterfall_scroll.getView();
        waterfall_scroll.setOnScrollListener(new WaterFallScrollView.OnScrollListener() {
            @Override
            public void onAutoScroll(int l, int scroll_y, int oldl, int oldt) {
                // A scroll event before any column exists, or after a clear, is ignored.
                if(waterfall_items.size()>0){
                	// Read on every event because the recycle and reload limits are measured in
                	// heights of this view.
                	scroll_height = waterfall_scroll.getMeasuredHeight();
                    // Scrolling down frees images far above and restores those within three
                    // screens below; scrolling up does the reverse. An event with an unchanged
                    // position does neither.
                    if(scroll_y > oldt){
                    	for(int mColumn = 0;mColumn<COLUMN_COUNT;mColumn++){
                            LinearLayout ll = (LinearLayout) waterfall_items.get(mColumn);
                            //回收上边
                            recycleTop(scroll_y, scroll_y - oldt, mColumn, ll, 0);
                            //加载下边
                            reloadBottom(scroll_y, scroll_y - oldt, mColumn, ll, 0);
                    	}
                    }else if(scroll_y < oldt){
                    	for(int mColumn = 0;mColumn<COLUMN_COUNT;mColumn++){
                            LinearLayout ll = (LinearLayout) waterfall_items.get(mColumn);
                            recycleBottom(scroll_y, oldt-scroll_y, mColumn, ll, 0);
                            reloadTop(scroll_y, oldt-scroll_y, mColumn, ll, 0);
                    	}
                    }
                }
            }

            @Override
            public void onBottom() {
            	// Reaching the bottom only asks the DataHandler for more data; nothing is added
            	// here.
            	if (WaterFallView.this.dataHandler != null) {
					dataHandler.loadMore();
				}
            }

            @Override
            public void onTop() {
                if (actHandler != null) {
                    // Top and scroll notices reach the activity only when a handler was set with
                    // setActHandler.
                    HandlerUtil.sendMessage(actHandler, ROOL_TOP);
                }
            }

            @Override
            public void onScroll() {
                if (actHandler != null) {
                    HandlerUtil.sendMessage(actHandler, ROOL_SCROLL);
                }
            }
        });
        initItemHandler();
        waterfall_items = new ArrayList();
        for (int i = 0; i < COLUMN_COUNT; i++) {
            LinearLayout itemLayout = new LinearLayout(context);
            LinearLayout.LayoutParams itemParam = null;
            // Column 0 gets double padding on its left and column 1 on its right, so the screen
            // edges have twice the gap of the centre. Each column is item_width plus three margins
            // wide: with 330 and 10, that is 360, and two columns fill 720.
            if (i == 0) {
                itemParam = new LinearLayout.LayoutParams(
                		item_width+  3*waterfall_item_margin,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayout.setPadding(2*waterfall_item_margin, waterfall_item_margin, waterfall_item_margin, 0);
            } else {
                itemParam = new LinearLayout.LayoutParams(
                		item_width+3*waterfall_item_margin,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayout.setPadding(waterfall_item_margin, waterfall_item_margin, 2*waterfall_item_margin, 0);
            }
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setLayoutParams(itemParam);
            waterfall_items.add(itemLayout);
            waterfall_container.addView(itemLayout);
        }
        // Runs last, so the first page uses the new columns and itemHandler.
        addPageToContainer(polist);
    }

    public void setActHandler(Handler handler) {
        this.actHandler = handler;
    }
    public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}
}
