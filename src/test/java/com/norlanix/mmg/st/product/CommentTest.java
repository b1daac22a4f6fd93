/*
 * Covers product comments: the paged list on the detail screen, writing one through
 * CommentActivity, and refusing empty, overlong or token-failed submissions. The comments and
 * comment helpers read rows of the detail's comment container by index and field id. Expected text
 * comes from server.comments, whose first entry is the newest comment, as the writing test shows.
 * Writing needs a logged-in user (login(2)), and the detail screen reloads its comments only when
 * it is handed CommentActivity's result.
 */
package com.norlanix.mmg.st.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.CommentActivity;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.util.PrefUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends ProductTestBase {
	private static ViewGroup comments(Activity detail) {
		// The container whose direct children are the comment rows.
		return detail.findViewById(R.id.layout_comment_productdetail);
	}

	/**
	 * Text of one field inside row i; the row must already exist.
	 */
	private static String comment(Activity detail, int i, int field) {
		return text(comments(detail).getChildAt(i), field);
	}

	@Test
	public void commentsShowServerPagesUntilTheLast() throws Exception {
		ProductDetailActivity detail = openDetail(1001);
		List<String> all = server.comments(1001);
		// The count label and the first eleven rows arrive together. Rows 0 to 9 match the first
		// ten stored comments in order, and row 10 is checked by its title only.
		assertEquals("24", text(detail, R.id.textcomment_productdetail));
		assertEquals(11, comments(detail).getChildCount());
		for (int i = 0; i < 10; i++)
			assertEquals(all.get(i), comment(detail, i, R.id.content_listitem_produce_comment));
		assertEquals("xiaoming", comment(detail, 10, R.id.title_listitem_produce_comment));
		View more = detail.findViewById(R.id.text_loading_comment_productdetail);
		assertEquals("显示更多", text(detail, R.id.text_loading_comment_productdetail));
		more.performClick();
		// Each tap appends one page, so the row count goes 11, then 21, then 24. From row 11 on,
		// row i shows stored comment i - 1; for example, row 23 shows all.get(22).
		waitFor("second page", () -> comments(detail).getChildCount() == 21);
		assertEquals(all.get(10), comment(detail, 11, R.id.content_listitem_produce_comment));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("last page", () -> comments(detail).getChildCount() == 24);
		assertEquals(all.get(22), comment(detail, 23, R.id.content_listitem_produce_comment));
		// The more link stays visible while pages remain and is hidden after the last, shorter
		// page.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void writtenCommentIsStoredAndShown() throws Exception {
		login(2);
		ProductDetailActivity detail = openDetail(1003);
		detail.findViewById(R.id.btn_bottom_comment).performClick();
		Intent intent = waitForStart(detail, CommentActivity.class);
		CommentActivity comment = follow(intent);
		((EditText) comment.findViewById(R.id.text_comment)).setText(" 颜色和图片一样 ");
		comment.findViewById(R.id.btn_comment_comment).performClick();
		waitForToast("发表评论成功! ");
		assertEquals("颜色和图片一样", server.comments(1003).get(0));
		assertTrue(comment.isFinishing());
		// The result of CommentActivity is passed back by hand through the shadow, and receiving
		// it is what makes the detail screen reload its comments.
		shadowOf(detail).receiveResult(intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		waitFor("reloaded comments", () -> comments(detail).getChildCount() > 0
				&& comment(detail, 0, R.id.content_listitem_produce_comment).equals("颜色和图片一样"));
		// The reloaded first row carries the name of the logged-in user 2.
		assertEquals("lili", comment(detail, 0, R.id.title_listitem_produce_comment));
	}

	@Test
	public void emptyAndOverlongCommentsAreRefused() throws Exception {
		login(2);
		// Launched directly with goods_id as an int extra, bypassing the detail screen.
		CommentActivity comment = launch(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("goods_id", 1003));
		EditText edit = comment.findViewById(R.id.text_comment);
		View send = comment.findViewById(R.id.btn_comment_comment);
		// Whitespace only counts as empty, so the input is trimmed before the emptiness check.
		edit.setText("   ");
		send.performClick();
		waitForToast("请输入评论内容! ");
		// 121 characters are refused and 120 accepted, so the limit is inclusive at 120. Refused
		// attempts never reach the server, as the empty list confirms.
		edit.setText("好".repeat(121));
		send.performClick();
		waitForToast("评论最多120个字符! ");
		assertEquals(List.of(), server.comments(1003));
		edit.setText("好".repeat(120));
		send.performClick();
		waitForToast("发表评论成功! ");
		assertEquals(List.of("好".repeat(120)), server.comments(1003));
	}

	@Test
	public void tokenTroubleFailsTheComment() throws Exception {
		login(2);
		CommentActivity comment = launch(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("goods_id", 1003));
		((EditText) comment.findViewById(R.id.text_comment)).setText("好看");
		// Still expired after renewal, the renewal empty, or no token and the token service empty
		server.expireEveryToken();
		// Three rounds: all tokens expired, then empty token answers as well, then an empty stored
		// token. Each round must add exactly one toast, so the toast count equals the round
		// number, and the latest toast must be the failure text.
		for (int i = 1; i <= 3; i++) {
			if (i == 2)
				server.emptyTokenAnswers();
			if (i == 3)
				PrefUtil.putString(app, "pref.access_token", "");
			comment.findViewById(R.id.btn_comment_comment).performClick();
			int shown = i;
			waitFor("failure " + i, () -> ShadowToast.shownToastCount() == shown && "发表评论失败! ".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(List.of(), server.comments(1003));
	}
}
