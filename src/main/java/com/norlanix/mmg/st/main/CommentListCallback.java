/*
 * Builds the first batch of comments for ProductDetailActivity from the server reply, adds the
 * product's own comment as one more entry, and hands the list to appendComments before posting
 * code 21. On failure it shows the comment retry state instead.
 */
package com.norlanix.mmg.st.main;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.po.CommentPo;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentListCallback implements RequestCallback {
	final ProductDetailActivity activity;

	CommentListCallback(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		ProductDetailActivity.showRetryComments(activity);
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		ArrayList<CommentPo> comments = new ArrayList<CommentPo>();

		// commentTotal is set from the reply only when the reply is non-empty; a null or empty
		// reply leaves the previous total in place.
		if (null != result && !"".equals(result)) {
			JSONObject json = new JSONObject(result);

			//get comment total
			this.activity.commentTotal = json.getInt("total");
		}

		ArrayList<CommentPo> coms = ProductDetailActivity
				.parseComments(result);
		if (null != coms && coms.size() > 0)
			comments.addAll(coms);

		// The goods' own comment becomes a CommentPo with id 0, added after the parsed ones; with
		// a reply total of 5 the count ends at 6 and hasExtraComment is set.
		String comment = this.activity.goods.getComment();
		if (null != comment && comment.length() > 0) {
			CommentPo commentpo = new CommentPo();
			commentpo.setCommentId(0);
			commentpo.setUsername(this.activity.goods.getUsername());
			commentpo.setUserId(this.activity.goods.getUserId());
			commentpo.setAvatar(this.activity.goods.getAvatar());
			commentpo.setComment(comment);
			commentpo.setCreatedOn(this.activity.goods.getSaveTime());
			comments.add(commentpo);

			this.activity.hasExtraComment = true;
			++this.activity.commentTotal;
		}

		ProductDetailActivity.appendComments(this.activity, comments);

		HandlerUtil.sendMessage(this.activity.uiHandler, 21);
	}
}
