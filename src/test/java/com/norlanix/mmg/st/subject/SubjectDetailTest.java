/*
 * Tests SubjectDetailActivity, opened from a list row or from a main-screen ad. From a row, the
 * header comes from the row, goods page 30 then 10, and a like comes back to the row through the
 * result. From an ad, the header is fetched from the server by id, and a failed fetch can be
 * retried.
 */
package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlanix.mmg.st.R;


import org.junit.Test;

public class SubjectDetailTest extends SubjectScreens {
	@Test
	public void rowOpensDetailWithPagedGoodsAndLikeComesBackToTheRow() throws Exception {
		SubjectListActivity list = openList();
		// Two more pages make 25 rows, so row 23 exists.
		scrollForRows(list, 20);
		scrollForRows(list, 25);
		waitFor("cover", () -> hasImageFile(row(list, 23).findViewById(R.id.image_subject_cover)));
		// Adapter position 24 for row 23 because of the header.
		listView(list).performItemClick(row(list, 23), 24, 24);
		Intent opened = waitForStart(list, SubjectDetailActivity.class);
		SubjectDetailActivity detail = follow(opened);
		assertEquals("主题详情", text(detail, R.id.text_titlebar));
		assertEquals("春季穿搭指南", text(detail, R.id.text_name));
		assertEquals("为你挑选的春季穿搭指南，一起来看看吧。", text(detail, R.id.text_info));
		assertEquals("浏览:231", text(detail, R.id.text_see_num));
		assertEquals("235", text(detail, R.id.btn_like));
		assertTrue(hasImageFile(detail.findViewById(R.id.image_info)));
		waitFor("first page of goods", () -> tiles(detail).size() == 30);
		// 40 goods: a first page of 30, then 10.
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
		// Going back sets result code 3; the list then shows the new like count in row 23.
		assertEquals(3, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(opened, 3, shadowOf(detail).getResultIntent());
		assertEquals("喜欢:236", text(row(list, 23), R.id.text_subject_like));
	}

	@Test
	public void adOpensDetailFromServerThenItsGoods() throws Exception {
		SubjectDetailActivity detail = openAd(0, SubjectDetailActivity.class);
		// The header arrives from the server here, so the test waits for it instead of reading it
		// at once.
		waitFor("header", () -> text(detail, R.id.text_name).equals("春季穿搭指南"));
		assertEquals("为你挑选的春季穿搭指南，一起来看看吧。", text(detail, R.id.text_info));
		assertEquals("浏览:232", text(detail, R.id.text_see_num));
		assertEquals("235", text(detail, R.id.btn_like));
		waitFor("goods and cover", () -> tiles(detail).size() == 30 && hasImageFile(detail.findViewById(R.id.image_info)));
	}

	@Test
	public void adDetailOfflineOrFailedShowsMessageAndRetries() throws Exception {
		// from set to from_ad makes the detail fetch the subject by id.
		Intent fromAd = new Intent(app, SubjectDetailActivity.class).putExtra("id", 2).putExtra("from", "from_ad");
		SubjectDetailActivity detail = openOfflineThenRetry(() -> launch(SubjectDetailActivity.class, fromAd));
		waitFor("header and goods", () -> text(detail, R.id.text_name).equals("通勤必备单品") && tiles(detail).size() == 2);
	}
}
