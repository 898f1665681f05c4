/*
 * A pop-up ListView that shows the given strings, one row each in the gs_item_dropdown_text
 * layout. A tapped string goes to the listener, and then the pop-up closes itself. The pop-up is
 * created focusable, through the last super argument, and takes its background from the dropdown
 * colour resource.
 */
package com.gs.android.base.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

/**
 * Pop-up list of items (e-mail suffixes) of the given size; a tapped item goes to the listener
 * and closes the pop-up.
 */
public class GSPopupWindow extends PopupWindow {

    public interface ListItemSelectListener {
        void onItemSelect(String item);
    }

    public GSPopupWindow(Activity activity, int width, int height, final List<String> items,
                         final ListItemSelectListener listener) {
        super(new ListView(activity), width, height, true);
        ListView listView = (ListView) getContentView();
        listView.setAdapter(new ArrayAdapter<>(activity,
                ResourceUtil.getLayoutId(activity, "gs_item_dropdown_text"), items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The adapter and this lookup share the same items list, so the tapped row's
                    // string is items.get(position).
                    listener.onItemSelect(items.get(position));
                }
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(activity.getColor(
                ResourceUtil.getColorId(activity, "gs_ui_color_dropdown_bg"))));
    }
}
