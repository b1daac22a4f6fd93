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
		if (!StringUtil.isEmpty(s)) {
			JSONObject jsonObject = new JSONObject(s);
			String listData = jsonObject.getString("list");
			if (!StringUtil.isEmpty(listData)) {
				JSONArray jsonArray = new JSONArray(listData);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject2;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject2 = jsonArray.getJSONObject(i);
						int subjectId = jsonObject2.getInt("id");
						if (!(activity.shownIds.get(subjectId) != null && (Boolean) activity.shownIds
								.get(subjectId))) {
							SubjectPo po = new SubjectPo();
							po.setSubjectId(subjectId);
							po.setTitle(jsonObject2.getString("intro"));
							po.setSummary(jsonObject2.getString("name"));
							po.setCover(jsonObject2
									.getString("pic_middle_android"));
							po.setGoodsCount(jsonObject2.getInt("comment_num"));
							po.setPosition(jsonObject2.getInt("see_num"));
							po.setStyle(jsonObject2.getInt("fav_num"));
							po.setFlags(jsonObject2.getInt("praise_num"));
							po.setRank(jsonObject2.getInt("save_time"));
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
