/*
 * List adapter over a list of maps. Each row shows the map's "text" value in one TextView, and the
 * row position doubles as the item id.
 */
package com.norlanix.mmg.st.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlanix.mmg.st.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TextListAdapter extends BaseAdapter {

	private ArrayList items;
	LayoutInflater inflater;

	public TextListAdapter(Activity activity, ArrayList items) {
		this.items = items;
		inflater = activity.getLayoutInflater();
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Map keys each item is expected to hold; only keys[1], "text", is read here.
	 */
	public final static String[] keys = { "id", "text" };

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each item must be a HashMap whose "text" value is a CharSequence, or the casts throw.
		HashMap map = (HashMap) items.get(position);

		View view = null;
		// A recycled row is reused as is, and only its text is reset below.
		if (convertView == null) {
			view = inflater.inflate(R.layout.listitem_text, null);
		} else {
			view = convertView;
		}
		TextView text = (TextView) view.findViewById(R.id.text_listitem_text);
		text.setText((CharSequence) map.get(keys[1]));

		return view;
	}

}
