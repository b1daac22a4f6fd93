/*
 * Backs a two-level expandable list: groups holds one HashMap per group keyed by KEYS, and
 * children holds, at index g, the ArrayList of child HashMaps for group g. Group rows show a
 * title, info, an image decoded from a local file path, and an icon and background chosen by
 * isOpen. Child rows show their text, with a top shadow on the first child and a bottom shadow on
 * the last. Both views reuse convertView and set every visual field on each call. inflater, groups
 * and children have no initializer in this class and must be assigned before the list requests
 * views.
 */
package com.norlanix.mmg.st.main.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class MenuAdapter extends BaseExpandableListAdapter {

    /**
     * getGroupView reads isOpen, image, title and info from each group map; id and tag are not
     * read in this class.
     */
    public static final String[] KEYS = {"id", "isOpen", "image", "title", "info", "tag"};
    /**
     * Only the text entry of each child map is read.
     */
    public static final String[] CHILD_KEYS = {"id", "text"};

    LayoutInflater inflater;
    ArrayList groups;
    /**
     * Must stay index-aligned with groups. If children.get(g) is not the child list for
     * groups.get(g), getChildrenCount and getChild return another group's entries or throw.
     */
    ArrayList children;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        HashMap item = (HashMap) ((ArrayList) children.get(groupPosition)).get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_selectproducttype_child, null);
        }
        ImageView topshadow = (ImageView) convertView.findViewById(R.id.topshadow_listitem_selectproducttype_child);
        ImageView bottomshadow = (ImageView) convertView
            .findViewById(R.id.bottomshadow_listitem_selectproducttype_child);
        TextView text = (TextView) convertView.findViewById(R.id.text_listitem_selectproducttype_child);
        // With three children, index 0 gets the top shadow, index 2 the bottom one, and index 1
        // neither. A single child shows both shadows, because index 0 is also the last.
        if (childPosition == 0) {
            topshadow.setVisibility(View.VISIBLE);
        } else {
            topshadow.setVisibility(View.GONE);
        }
        if (((ArrayList) children.get(groupPosition)).size() - 1 == childPosition) {
            bottomshadow.setVisibility(View.VISIBLE);
        } else {
            bottomshadow.setVisibility(View.GONE);
        }
        // The text value must be a CharSequence, such as a String, or this cast throws.
        text.setText((CharSequence) item.get(CHILD_KEYS[1]));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HashMap item = (HashMap) groups.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_selectproducttype_group, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title_listitem_selectproducttype_group);
        TextView info = (TextView) convertView.findViewById(R.id.info_listitem_selectproducttype_group);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_listitem_selectproducttype_group);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_listitem_selectproducttype_group);
        title.setText((CharSequence) item.get(KEYS[3]));
        info.setText((CharSequence) item.get(KEYS[4]));
        String imgUrl = (String) item.get(KEYS[2]);
        // The image entry is treated as a filesystem path, not a URL. Null or empty goes straight
        // to clearing the background.
        if (imgUrl != null && imgUrl.length() > 0) {
            Bitmap bitmap = null;
            File imageFile = new File(imgUrl);
            if (imageFile.exists()) {
                // Decodes full pixels, not just bounds, with purgeable, input-shareable options
                // and a 32 KB temporary decode buffer.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inTempStorage = new byte[1024 * 32];
                // Opening and decoding are separate steps. If opening fails, the stream stays
                // null, decoding is skipped, and the null bitmap leads to clearing the background.
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileInputStream != null) {
                        // decodeFileDescriptor returns null when the file is not a decodable
                        // image, which the null check below handles.
                        bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opts);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, whether decoding succeeded or threw.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    image.setBackgroundDrawable(drawable);
                } else {
                    image.setBackgroundDrawable(null);
                }
            } else {
                // The background is cleared when there is no file or it does not decode, so a
                // recycled group row does not keep another group's image.
                image.setBackgroundDrawable(null);
            }
        } else {
            image.setBackgroundDrawable(null);
        }
        // isOpen is compared with the string "1". Any other value, including null or an Integer 1,
        // selects the closed icon and background.
        if ("1".equals(item.get(KEYS[1]))) {
            icon.setBackgroundResource(R.drawable.icon_group_on);
            convertView.setBackgroundResource(R.drawable.bg_listitem_group_on);
        } else {
            icon.setBackgroundResource(R.drawable.icon_group_nor);
            convertView.setBackgroundResource(R.drawable.bg_listitem_group_nor);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }
}
