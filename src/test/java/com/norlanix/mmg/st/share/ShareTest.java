/*
 * Robolectric tests that drive the share flow against the stub API server from ServerTestBase. A
 * product detail opens the platform chooser, the chooser opens the share screen, and tapping share
 * posts the text, which the server keeps in shares(). Each test checks the toast for its outcome:
 * success, duplicate, empty, too long, offline or an unbound account. Each test also checks
 * whether the share screen finishes. The unbound case is followed into BindBlogActivity, whose
 * WebView bridge is called directly, and then the same share screen, still open, shares again.
 */
package com.norlanix.mmg.st.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.BindBlogActivity;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.SelectShareTypeActivity;
import com.norlanix.mmg.st.main.ShareActivity;
import com.norlanix.stub.ApiServer;

import org.junit.Test;

public class ShareTest extends ServerTestBase {
	/**
	 * Used both as the content extra and as the content the server is expected to store; the
	 * chooser path adds a prefix in front of it.
	 */
	static final String TEXT = "上发现了一个不错的宝贝哦，（甜美连衣裙 ）去看看吧";

	/**
	 * Builds the extras the share screen reads: "sina" picks the sina title and any other platform
	 * the tencent title. place_id "1001" is what the server later reports as placeId.
	 */
	private ShareActivity openShare(String platform, String content) {
		Intent intent = new Intent(app, ShareActivity.class);
		intent.putExtra("title", ("sina".equals(platform) ? "新浪微博" : "腾讯微博") + "分享");
		intent.putExtra("third_party", platform);
		intent.putExtra("content", content);
		intent.putExtra("place", "goods");
		intent.putExtra("place_id", "1001");
		return launch(ShareActivity.class, intent);
	}

	private void tapShare(ShareActivity share) {
		share.findViewById(R.id.btn_share_share).performClick();
	}

	@Test
	public void productShareButtonListsPlatformsAndOpensShareWithText() throws Exception {
		// Logged in first, since the tests that follow compare server records made for user 1.
		login(1);
		Intent detail = new Intent(app, ProductDetailActivity.class);
		detail.putExtra("goods_id", "1001");
		ProductDetailActivity product = launch(ProductDetailActivity.class, detail);
		View shareButton = product.findViewById(R.id.btn_bottom_share);
		// Waits for the share button's click listener, which is only there once the product has
		// loaded, so the click below is not lost.
		waitFor("product loaded", shareButton::hasOnClickListeners);
		shareButton.performClick();
		SelectShareTypeActivity chooser = follow(waitForStart(product, SelectShareTypeActivity.class));

		ListView list = chooser.findViewById(R.id.list_selectsharetype);
		// One row per platform, sina first, so item 0 is the sina row clicked below.
		waitFor("rows", () -> list.getChildCount() == 2);
		assertEquals("分享到新浪微博", text(list.getChildAt(0), R.id.text_listitem_text));
		assertEquals("分享到腾讯微博", text(list.getChildAt(1), R.id.text_listitem_text));

		shadowOf(list).performItemClick(0);
		ShareActivity share = follow(waitForStart(chooser, ShareActivity.class));
		// The chooser finishes as it hands over to the share screen.
		assertTrue(chooser.isFinishing());
		// The share text shown is the chooser's fixed prefix followed by TEXT, and the title
		// follows the platform that was picked.
		assertEquals("我在 @示例商城 " + TEXT, text(share, R.id.edit_info_share));
		assertEquals("新浪微博分享", text(share, R.id.text_titlebar));
	}

	@Test
	public void sharePostsTextAndRefusesTheSameTextAgain() {
		login(1);
		ShareActivity share = openShare("sina", TEXT);
		tapShare(share);
		waitForToast("分享成功! ");
		// A successful share closes the screen, and the server keeps exactly one record with the
		// text, platform and place id sent.
		waitFor("share closes", share::isFinishing);
		assertEquals(1, server.shares().size());
		ApiServer.Share held = server.shares().get(0);
		assertEquals(TEXT, held.content());
		assertEquals("sina", held.platform());
		assertEquals("1001", held.placeId());

		// The same text on the same platform is refused by the server; the screen stays open and
		// no second record is added.
		ShareActivity again = openShare("sina", TEXT);
		tapShare(again);
		waitForToast("分享内容重复，不能连续发表重复的内容! ");
		assertFalse(again.isFinishing());
		assertEquals(1, server.shares().size());
	}

	@Test
	public void emptyLongAndOfflineTextsAreNotSent() {
		login(1);
		// Content of only spaces is treated as empty.
		ShareActivity share = openShare("sina", "   ");
		EditText edit = share.findViewById(R.id.edit_info_share);
		tapShare(share);
		waitForToast("分享内容不能为空! ");
		// 131 characters are refused and 130 accepted, so the limit of 130 is inclusive.
		edit.setText("字".repeat(131));
		tapShare(share);
		waitForToast("分享内容太长【最大长度为130个字符】! ");
		// Neither refused attempt reached the server.
		assertTrue(server.shares().isEmpty());
		edit.setText("字".repeat(130));
		tapShare(share);
		waitForToast("分享成功! ");

		// With the network down, nothing is sent; the count stays at 1 from the 130-character
		// share above.
		networkDown();
		ShareActivity offline = openShare("sina", TEXT);
		tapShare(offline);
		waitForToast("网络不可用, 无法分享!");
		assertEquals(1, server.shares().size());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void notBoundOpensBindPageAndSharingSucceedsAfterBinding() throws Exception {
		// The token is kept so the bind page URL can be checked for it.
		String token = login(1);
		ShareActivity share = openShare("tencent", TEXT);
		tapShare(share);
		// Sharing to an unbound tencent account shows a toast and opens the bind page with from
		// set to the platform.
		waitForToast("您还未绑定该微薄账号, 请先绑定再分享! ");
		Intent open = waitForStart(share, BindBlogActivity.class);
		assertEquals("tencent", open.getStringExtra("from"));
		BindBlogActivity bind = follow(open);
		WebView web = bind.findViewById(R.id.webview_showeb);
		String page = shadowOf(web).getLastLoadedUrl();
		// The bind page must be https and carry the bind_user path for the platform plus the
		// user's token.
		assertTrue(page, page.startsWith("https://") && page.contains("/v2/oauth/bind_user/tencent?access_token=" + token));
		// a page of another site that the bind page led to gets no answer from the bridge
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "https://other.example/bind", null);
		callBridge(web, "androidHandle", "login", "{\"res\":\"bind_success\"}");
		idle(100);
		assertFalse(bind.isFinishing());

		// Restoring the bind page as the current page lets the bridge answer again; bindAnswer
		// gives the message the server produces for a successful bind.
		client.onPageStarted(web, page, null);
		callBridge(web, "androidHandle", "login", server.bindAnswer(token, "tencent"));
		waitForToast("绑定微博账号成功! ");
		waitFor("bind page closes", bind::isFinishing);

		// The share screen stayed open after the unbound toast, so tapping it again now succeeds;
		// index 0 is the first share of this test.
		tapShare(share);
		waitForToast("分享成功! ");
		assertEquals("tencent", server.shares().get(0).platform());
	}

	@Test
	public void bindPageFailureStaysAndReloads() throws Exception {
		login(1);
		Intent intent = new Intent(app, BindBlogActivity.class);
		intent.putExtra("from", "sina");
		BindBlogActivity bind = launch(BindBlogActivity.class, intent);
		WebView web = bind.findViewById(R.id.webview_showeb);
		// Loading a blank page first means the wait below only passes if the bind URL is loaded
		// again.
		web.loadUrl("about:blank");
		// A bind answer for an unknown user shows an error toast, reloads the sina bind page and
		// keeps the screen open.
		callBridge(web, "androidHandle", "login", server.bindAnswer("unknown", "sina"));
		waitForToast("要绑定的用户不存在! ");
		waitFor("page reloaded", () -> shadowOf(web).getLastLoadedUrl().contains("/v2/oauth/bind_user/sina"));
		assertFalse(bind.isFinishing());
	}
}
