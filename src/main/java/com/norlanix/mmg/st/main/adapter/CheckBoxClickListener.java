/*
 * Checkbox click listener holding one row position; a click passes it to toggleMenuItem on the
 * adapter's activity, which must be a MainActivity for the cast to succeed.
 */
package com.norlanix.mmg.st.main.adapter;

import android.view.View;

import com.norlanix.mmg.st.main.MainActivity;

final class CheckBoxClickListener implements View.OnClickListener {

    final SelectAttentionAdapter adapter;
    final int position;

    CheckBoxClickListener(SelectAttentionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) adapter.activity).toggleMenuItem(position);
    }
}
