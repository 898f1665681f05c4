package com.gs.android.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

/**
 * Inline drop-down placed under an input field: one row per item, shown as title + item (the
 * typed name followed by an e-mail suffix). A tapped row hands its item to the listener.
 */
public class GSDrowdownWindow extends LinearLayout {

    private ListItemSelectListener listItemSelectListener;

    public interface ListItemSelectListener {
        void onItemSelect(String item);
    }

    public GSDrowdownWindow(Context context) {
        this(context, null);
    }

    public GSDrowdownWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // getColor(int) on Context needs API 23.
        setBackgroundColor(context.getColor(ResourceUtil.getColorId(context, "gs_ui_color_dropdown_bg")));
    }

    public void setListItemSelectListener(ListItemSelectListener listItemSelectListener) {
        this.listItemSelectListener = listItemSelectListener;
    }

    /**
     * Rebuilds the rows from the items as they are now; later changes to the list are not shown
     * until the next call.
     */
    public void setData(String title, List<String> items) {
        // Old rows are cleared first, so repeated calls never stack rows. An empty list leaves the
        // view empty.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int rowLayout = ResourceUtil.getLayoutId(getContext(), "gs_item_dropdown_text");
        for (final String item : items) {
            TextView row = (TextView) inflater.inflate(rowLayout, this, false);
            // Each row shows title + item, but the listener receives only the item, without the
            // title.
            row.setText(title + item);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemSelectListener != null) {
                        listItemSelectListener.onItemSelect(item);
                    }
                }
            });
            addView(row);
        }
    }
}
