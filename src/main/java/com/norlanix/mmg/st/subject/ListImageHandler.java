/*
 * Writes image-download outcomes back into the subject list rows. Both branches scan the adapter
 * for the row whose id field equals the message's subject id. They then update that row's image
 * field and refresh the adapter; only the first matching row changes.
 */
package com.norlanix.mmg.st.subject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlanix.mmg.st.subject.adapter.SubjectAdapter;

import java.util.HashMap;

final class ListImageHandler extends Handler {
	final SubjectListActivity activity;

	ListImageHandler(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (-9999 == message.what) {
			Bundle bundle = message.getData();
			// The download tag holds the subject id as a string, compared with itemKeys[0] as
			// built by toMapList; messages without the tag are ignored.
			if (bundle.containsKey("DOWNIMG_TAG")) {
				String id = bundle.getString("DOWNIMG_TAG");
				if (activity.adapter != null
						&& activity.adapter.getCount() > 0) {
					HashMap hashmap;
					for (int i = 0; i < activity.adapter.getCount(); i++) {
						hashmap = (HashMap) activity.adapter.getItem(i);
						if (id.equals(hashmap.get(SubjectAdapter.itemKeys[0]))) {
							hashmap.put(SubjectAdapter.itemKeys[1],
									message.obj.toString());
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		} else if (13 == message.what) {
			// For message 13 the id arrives in obj, not in a bundle, and the row's image field
			// becomes the literal no_Image.
			String id = (String) message.obj;
			if (activity.adapter != null
					&& activity.adapter.getCount() > 0) {
				HashMap map;
				for (int j = 0; j < activity.adapter.getCount(); j++) {
					map = (HashMap) activity.adapter.getItem(j);
					if (id.equals(map.get(SubjectAdapter.itemKeys[0]))) {
						map.put(SubjectAdapter.itemKeys[1],
								"no_Image");
						activity.adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
