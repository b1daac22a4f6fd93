/*
 * Adapter for the subject list. Each row is bound from the item's HashMap<String, String>: the
 * name, intro, see count and like count as text, with the name coloured by row parity. The cover
 * is passed to ImageLoader with the list item height and loading_default. Rows are inflated from
 * listitem_subjectlist with no parent and reused through convertView.
 */
package com.norlanix.mmg.st.subject.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.util.ImageLoader;
import com.norlanix.mmg.st.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 
 * @desc 主题列表
 * 
 */
public final class SubjectAdapter extends BaseAdapter {

    /**
     * Keys of the row maps: id, local cover path ("" until downloaded, "no_Image" when it failed),
     * name, intro, see count and like count.
     */
    public static final String[] itemKeys = {"id", "img_src", "name", "intro", "see_num", "praise_num"};

    Activity activity;
    /**
     * May be null, in which case getCount reports 0.
     */
    LinkedList<HashMap<String, String>> items;
    Resources resources;
    LayoutInflater inflater;

    /**
     * The activity supplies colours and dimensions through its resources and is the context handed
     * to ImageLoader.
     */
    public SubjectAdapter(Activity activity, LinkedList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
        resources = activity.getResources();
        inflater = LayoutInflater.from(activity);
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_subjectlist, null);
        }
        ImageView imageCover = (ImageView) convertView.findViewById(R.id.image_subject_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.text_subject_name);
        TextView txtIntro = (TextView) convertView.findViewById(R.id.text_subject_intro);
        TextView txtSee = (TextView) convertView.findViewById(R.id.text_subject_see);
        TextView txtLike = (TextView) convertView.findViewById(R.id.text_subject_like);

        // Even positions get common_red and odd ones light_blue, so rows 0, 1 and 2 come out red,
        // blue and red.
        txtName.setText(item.get(itemKeys[2]));
        // the detail colours the name the same way by this position
        txtName.setTextColor(resources.getColor(position % 2 == 0 ? R.color.common_red : R.color.light_blue));
        txtIntro.setText(item.get(itemKeys[3]));
        // A missing count shows as the label followed by "null", since string concatenation turns
        // null into that text.
        txtSee.setText("浏览:" + item.get(itemKeys[4]));
        txtLike.setText("喜欢:" + item.get(itemKeys[5]));

        // Read on every bind. It is only the size requested from ImageLoader and is not applied to
        // imageCover.
        int size = resources.getDimensionPixelSize(R.dimen.list_item_height);
        ImageLoader.load(activity, imageCover, item.get(itemKeys[1]), size, R.drawable.loading_default);

        return convertView;
    }

}
