package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.norlanix.mmg.st.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SubjectDetailTest extends SubjectScreens {
	static boolean coverShown(SubjectDetailActivity detail) {
		return new File(String.valueOf(detail.findViewById(R.id.image_info).getTag())).exists();
	}

	@Test
	public void rowOpensDetailWithPagedGoodsAndLikeComesBackToTheRow() throws Exception {
		SubjectListActivity list = openList();
		ListView lv = listView(list);
		scrollToEnd(lv);
		waitFor("second page", () -> rows(list) == 20);
		scrollToEnd(lv);
		waitFor("third page", () -> rows(list) == 25);
		waitFor("cover", () -> new File(String.valueOf(row(list, 23).findViewById(R.id.image_subject_cover).getTag())).exists());
		lv.performItemClick(row(list, 23), 24, 24);
		Intent opened = waitForStart(list, SubjectDetailActivity.class);
		SubjectDetailActivity detail = follow(opened);
		assertEquals("主题详情", text(detail, R.id.text_titlebar));
		assertEquals("春季穿搭指南", text(detail, R.id.text_name));
		assertEquals("为你挑选的春季穿搭指南，一起来看看吧。", text(detail, R.id.text_info));
		assertEquals("浏览:231", text(detail, R.id.text_see_num));
		assertEquals("235", text(detail, R.id.btn_like));
		assertTrue(coverShown(detail));
		waitFor("first page of goods", () -> tiles(detail).size() == 30);
		assertEquals(" | 40件推荐商品 ", text(detail, R.id.text_recomm_num));
		scrollToBottom(detail);
		waitFor("next page of goods", () -> tiles(detail).size() == 40);
		scrollToBottom(detail);
		waitForToast(detail.getString(R.string.text_loaddatacomplete));

		detail.findViewById(R.id.btn_like).performClick();
		waitForToast("感谢您的喜欢!");
		waitFor("count up", () -> text(detail, R.id.btn_like).equals("236"));
		assertEquals(1, server.likes("activity", 1));
		detail.findViewById(R.id.btn_back_titlebar).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(3, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(opened, 3, shadowOf(detail).getResultIntent());
		assertEquals("喜欢:236", text(row(list, 23), R.id.text_subject_like));
	}

	@Test
	public void adOpensDetailFromServerThenItsGoods() throws Exception {
		SubjectDetailActivity detail = openAd(0, SubjectDetailActivity.class);
		waitFor("header", () -> text(detail, R.id.text_name).equals("春季穿搭指南"));
		assertEquals("为你挑选的春季穿搭指南，一起来看看吧。", text(detail, R.id.text_info));
		assertEquals("浏览:232", text(detail, R.id.text_see_num));
		assertEquals("235", text(detail, R.id.btn_like));
		waitFor("goods and cover", () -> tiles(detail).size() == 30 && coverShown(detail));
	}

	@Test
	public void adDetailOfflineOrFailedShowsMessageAndRetries() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent fromAd = new Intent(app, SubjectDetailActivity.class).putExtra("id", 2).putExtra("from", "from_ad");
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SubjectDetailActivity off = launch(SubjectDetailActivity.class, fromAd);
		assertEquals(off.getString(R.string.text_nonetwork), text(off, R.id.text_loading));
		assertEquals(View.VISIBLE, off.findViewById(R.id.text_loading).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		System.setProperty("api.host", "http://127.0.0.1:1");
		SubjectDetailActivity detail = launch(SubjectDetailActivity.class, fromAd);
		waitFor("retry text", () -> text(detail, R.id.text_loading).endsWith("请点击重试"));
		System.setProperty("api.host", server.base());
		detail.findViewById(R.id.text_loading).performClick();
		waitFor("header and goods", () -> text(detail, R.id.text_name).equals("通勤必备单品") && tiles(detail).size() == 2);
	}
}
