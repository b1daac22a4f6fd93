/*
 * Adapter for the list where attention entries are chosen. Each row is bound from string values in
 * the item's HashMap: "group_text" as an optional section header, "text" as the label, and
 * "isCanSelect" and "isSelect" for the checkbox. The adapter never changes an item itself. A
 * checkbox click goes through CheckBoxClickListener to the activity, and the checked state shown
 * is read again from "isSelect" on every bind.
 */
package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlanix.mmg.st.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SelectAttentionAdapter extends BaseAdapter {

    /**
     * "group_text" is a section header, "isCanSelect" controls whether the checkbox is shown, and
     * "isSelect" holds its checked state.
     */
    public static final String[] keys = {"id", "group_text", "text", "isCanSelect", "isSelect", "flg_go"};

    /**
     * Must be set before the first getView; rows are inflated from listitem_selectattention with
     * no parent.
     */
    LayoutInflater inflater;
    ArrayList items;
    /**
     * CheckBoxClickListener casts this to MainActivity, so it must be one whenever a checkbox is
     * shown.
     */
    Activity activity;

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The flags are tested with "0".equals, so an Integer 0 does not count as "0": such a row
        // is selectable and checked.
        HashMap item = (HashMap) items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_selectattention, null);
        }
        TextView grouptext = (TextView) convertView.findViewById(R.id.grouptext_listitem_selectattention);
        TextView text = (TextView) convertView.findViewById(R.id.text_listitem_selectattention);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_listitem_selectattention);

        // Only an exact empty string hides the header. A missing key still shows the header view,
        // with empty text.
        if ("".equals(item.get(keys[1]))) {
            grouptext.setVisibility(View.GONE);
        } else {
            grouptext.setText((CharSequence) item.get(keys[1]));
            grouptext.setVisibility(View.VISIBLE);
        }
        // A missing "text" entry gives null, which clears the label.
        text.setText((CharSequence) item.get(keys[2]));

        // Only "0" hides the checkbox. For the checked state, "0" means unchecked and any other
        // value, including a missing one, means checked.
        if ("0".equals(item.get(keys[3]))) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
            if ("0".equals(item.get(keys[4]))) {
                checkbox.setChecked(false);
            } else {
                checkbox.setChecked(true);
            }
            // A new listener is attached on every bind, so a recycled checkbox reports the current
            // position rather than the one it was first created for.
            checkbox.setOnClickListener(new CheckBoxClickListener(this, position));
        }

        return convertView;
    }

}
