/*
 * Handles the response to a next-page request started by scrolling. Rows not yet in shownIds
 * become SubjectPo objects, which are posted as message 9 together with the server's row count. On
 * failure it undoes the page increment the scroll listener made before the request and re-opens
 * loading.
 */
package com.norlanix.mmg.st.subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.mmg.st.po.SubjectPo;
import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.StringUtil;

final class ListMoreCallback implements RequestCallback {
	final SubjectListActivity activity;

	ListMoreCallback(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void onFailure() {
		// 失败的页码还原, 下次滚动到底部时重新加载
		activity.page--;
		activity.canLoad = true;
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		ArrayList<SubjectPo> subjects = new ArrayList<SubjectPo>();
		// count stays 0 for an empty body or empty list, so the handler sees fewer than 10 and
		// ends the list.
		int count = 0;
		if (!StringUtil.isEmpty(s)) {
			JSONObject jsonObject = new JSONObject(s);
			String listData = jsonObject.getString("list");
			if (!StringUtil.isEmpty(listData)) {
				JSONArray jsonArray = new JSONArray(listData);
				count = jsonArray.length();
				if (jsonArray.length() > 0) {
					JSONObject item;
					int subjectId;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						subjectId = item.getInt("id");
						// Same dedupe as parseList: for example, 10 rows with 3 already shown post
						// 7 subjects with count 10, so the list does not end.
						if (!(activity.shownIds.get(subjectId) != null && (Boolean) activity.shownIds
								.get(subjectId))) {
							SubjectPo po = new SubjectPo();
							po.setSubjectId(subjectId);
							po.setSummary(item.getString("intro"));
							po.setTitle(item.getString("name"));
							po.setCover(item
									.getString("pic_middle_android"));
							po.setCommentNum(item.getInt("comment_num"));
							po.setSeeNum(item.getInt("see_num"));
							po.setFavNum(item.getInt("fav_num"));
							po.setPraiseNum(item.getInt("praise_num"));
							po.setSaveTime(item.getInt("save_time"));
							subjects.add(po);
							activity.shownIds.put(subjectId, true);
						}
					}
				}
			}
		}
		// arg1: 服务器返回的条数 (含已显示而被去掉的), 不足一页即到底部
		activity.listHandler.sendMessage(activity.listHandler.obtainMessage(9, count, 0, subjects));
	}
}
