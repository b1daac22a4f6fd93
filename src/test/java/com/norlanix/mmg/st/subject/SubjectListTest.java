package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.norlanix.mmg.st.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SubjectListTest extends SubjectScreens {
	@Test
	public void bottomBarOpensFirstPageOfSubjects() throws Exception {
		SubjectListActivity list = openList();
		assertEquals("主题", text(list, R.id.text_titlebar));
		View top = row(list, 0);
		assertEquals("简约家居", text(top, R.id.text_subject_name));
		assertEquals("为你挑选的简约家居，一起来看看吧。", text(top, R.id.text_subject_intro));
		assertEquals("浏览:4484", text(top, R.id.text_subject_see));
		assertEquals("喜欢:538", text(top, R.id.text_subject_like));
		assertEquals("周末出游好物", text(row(list, 9), R.id.text_subject_name));
		waitFor("covers", () -> new File(String.valueOf(row(list, 0).findViewById(R.id.image_subject_cover).getTag())).exists()
				&& new File(String.valueOf(row(list, 9).findViewById(R.id.image_subject_cover).getTag())).exists());
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilTheLast() throws Exception {
		SubjectListActivity list = openList();
		ListView lv = listView(list);
		scrollToEnd(lv);
		waitFor("second page", () -> rows(list) == 20);
		assertEquals("碎花季", text(row(list, 10), R.id.text_subject_name));
		scrollToEnd(lv);
		waitFor("third page", () -> rows(list) == 25);
		waitForToast(list.getString(R.string.text_loaddatacomplete));
		assertEquals("复古风潮", text(row(list, 24), R.id.text_subject_name));
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void pullToRefreshAddsOnlyUnseenSubjects() throws Exception {
		SubjectListActivity list = openList();
		ListView lv = listView(list);
		drag(lv, 20, 400);
		waitForToast("您现在已经是最新数据了!");
		for (int k = 0; k < 5; k++)
			hit("/api.php/v2/activity/show/25?access_token=");
		drag(lv, 20, 400);
		waitFor("new subject on top", () -> rows(list) == 11);
		assertEquals("碎花季", text(row(list, 0), R.id.text_subject_name));
		assertEquals("简约家居", text(row(list, 1), R.id.text_subject_name));
		System.setProperty("api.host", "http://127.0.0.1:1");
		drag(lv, 20, 400);
		waitForToast("加载失败!请重新!");
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SubjectListActivity off = launch(SubjectListActivity.class);
		assertEquals(off.getString(R.string.text_nonetwork), text(off, R.id.text_loading));
		shadowOf(cm).setActiveNetworkInfo(online);
		System.setProperty("api.host", "http://127.0.0.1:1");
		SubjectListActivity list = launch(SubjectListActivity.class);
		waitFor("retry text", () -> text(list, R.id.text_loading).endsWith("请点击重试"));
		assertEquals(View.GONE, list.findViewById(R.id.image_loading).getVisibility());
		System.setProperty("api.host", server.base());
		list.findViewById(R.id.text_loading).performClick();
		waitFor("first page", () -> rows(list) == 10);
	}

	@Test
	public void tappingTheFooterRowOpensNothing() throws Exception {
		SubjectListActivity list = openList();
		ListView lv = listView(list);
		int footer = lv.getCount() - 1;
		lv.performItemClick(lv.getAdapter().getView(footer, null, lv), footer, footer);
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
