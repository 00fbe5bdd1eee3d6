/*
 * Binds a list of AppEntry objects to icon-and-label rows inflated from the widget dialog layout,
 * reusing inflated rows through a WidgetItemHolder kept in the view tag. Positions double as item
 * ids.
 */
package com.ixvozo.lockscreen.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppEntry;

import java.util.ArrayList;

/**
 * Adapter to be used with the Widget dialog
 * 
 */
public class WidgetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;

    public WidgetAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        AppEntry appEntry = (AppEntry) items.get(position);

        WidgetItemHolder holder;
        // Only a freshly inflated row looks up its child views; recycled rows take them from the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_widget_dialog, null);
            holder = new WidgetItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.imageViewWidgetIcon);
            holder.nameText = (TextView) view.findViewById(R.id.textViewWidgetName);
            view.setTag(holder);
        } else {
            holder = (WidgetItemHolder) view.getTag();
        }

        // Both cases set an image, so a recycled row never keeps an earlier entry's icon; entries
        // without an icon get the platform default app icon.
        if (appEntry.getIcon() != null) {
            holder.icon.setImageDrawable(appEntry.getIcon());
        } else {
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        holder.nameText.setText(appEntry.getLabel());

        return view;
    }

}
