/*
 * Handles the first-page subject list request. On success it parses the JSON into SubjectPo
 * objects and posts them to listHandler as message 6; on failure it posts message 8, which shows
 * the retry prompt. parseList reads and updates the activity's shownIds, so each subject is handed
 * out once per activity.
 */
package com.norlanix.mmg.st.subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.mmg.st.po.SubjectPo;
import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.StringUtil;

final class ListLoadCallback implements RequestCallback {
	final SubjectListActivity activity;

	ListLoadCallback(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(activity.listHandler, 8);
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		HandlerUtil.sendMessage(activity.listHandler, 6, parseList(activity, s));
	}

	/**
	 * 解析主题列表, 已显示过的主题不再返回 (刷新时也用)
	 */
	static ArrayList<SubjectPo> parseList(SubjectListActivity activity, String s) throws JSONException {
		ArrayList<SubjectPo> subjects = new ArrayList<SubjectPo>();
		// An empty body yields an empty list, while a body without the list key makes getString
		// throw JSONException, so onSuccess then sends nothing.
		if (!StringUtil.isEmpty(s)) {
			JSONObject jsonObject = new JSONObject(s);
			String listData = jsonObject.getString("list");
			if (!StringUtil.isEmpty(listData)) {
				JSONArray jsonArray = new JSONArray(listData);
				if (jsonArray.length() > 0) {
					JSONObject item;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						int subjectId = item.getInt("id");
						// Dedupe rule: an id already mapped to true in shownIds is skipped, and
						// every accepted id is marked at once. For example, with 5 and 6 shown, a
						// response of 6 and 7 returns only 7 and then marks 7.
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
		return subjects;
	}
}
