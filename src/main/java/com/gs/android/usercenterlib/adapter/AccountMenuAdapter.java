/*
 * Feeds a grid or list widget from a list of menu items: the widget asks getCount for the size,
 * getView for each visible cell and getItemId for the id it passes to its click listener. The list
 * is kept as given and not copied, so the caller owns its contents.
 */
package com.gs.android.usercenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.AccountMenuItem;

import java.util.List;

/**
 * Grid cells (icon and title) of the user-center menu. The item id is the menu item's own id, so
 * click handlers branch on the action and not on the position.
 */
public class AccountMenuAdapter extends BaseAdapter {
    private final List<AccountMenuItem> items;
    private final Context context;

    public AccountMenuAdapter(List<AccountMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AccountMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id and not the position, so with items of ids 7 and 3 at
        // positions 0 and 1, a click on position 1 reports 3.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell from the widget is reused as it is; only a null convertView inflates a
        // new one, not attached to the parent, so the widget can place it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gs_item_account_menu"), parent, false);
        }
        AccountMenuItem item = items.get(position);
        ImageView icon = view.findViewById(ResourceUtil.getId(context, "gs_id_account_menu_icon"));
        TextView title = view.findViewById(ResourceUtil.getId(context, "gs_id_account_menu_title"));
        icon.setImageResource(item.getIconRes());
        title.setText(item.getTitle());
        return view;
    }
}
