/*
 * Posts a comment on one goods item. initData takes the item id from the "goods_id" extra, and
 * initView wires the submit button to CommentSubmitClickListener. validateInput checks the trimmed
 * text. submitComment shows the progress screen and posts the access token, item id and text to
 * the comment-create endpoint, with CommentPostCallback receiving the result. Problems are
 * reported by sending message 1, carrying text, to the handler.
 */
package com.norlanix.mmg.st.main;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenPostRequest;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends BaseActivity {
	static void submitComment(CommentActivity activity) {
		// Without a network no request is made; only a message 1 carrying the no-network text is
		// sent.
		if (activity.networkAvailable) {
			activity.showProgress("正在发表评论, 请稍等...");
			String content = activity.commentEdit.getText().toString().trim();
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("access_token", PrefUtil
					.getString(activity, "pref.access_token")));
			params.add(new BasicNameValuePair("goods_id", String
					.valueOf(activity.goodsId)));
			params.add(new BasicNameValuePair("comment", content));
			new AccessTokenPostRequest(activity,
					"https://api.shop.example/api.php"
							.concat("/v2/goods_comment/create"), params,
					new CommentPostCallback(activity), true);
		} else {
			HandlerUtil.sendMessage(activity.handler, 1,
					activity.getText(R.string.text_nonetwork));
		}
	}

	@Override
	public final void initData() {
		Bundle extras = getIntent().getExtras();
		// Without this extra, goodsId stays 0 and that value is posted.
		if ((extras != null) && (extras.containsKey("goods_id"))) {
			this.goodsId = extras.getInt("goods_id");
		}
	}

	Button submitButton;

	@Override
	public final void initView() {
		setContentView(R.layout.activity_comment);
		this.commentEdit = ((EditText) findViewById(R.id.text_comment));
		this.submitButton = ((Button) findViewById(R.id.btn_comment_comment));
		this.submitButton.setOnClickListener(new CommentSubmitClickListener(
				this));
	}

	@Override
	public final void onBackAction() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void onReload() {
	}

	EditText commentEdit;
	int goodsId;
	Handler handler = new CommentHandler(this);

	public final boolean validateInput() {
		String content = this.commentEdit.getText().toString().trim();
		// Empty text after trimming sends a prompt and falls through to the final return false.
		// Text over 120 characters, for example 121, also returns false, while 1 to 120 characters
		// passes.
		if ((content == null) || ("".equals(content))) {
			HandlerUtil.sendMessage(this.handler, 1, "请输入评论内容! ");
		} else {
			if (content.length() > 120) {
				HandlerUtil.sendMessage(this.handler, 1, "评论最多120个字符! ");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
