/*
 * Binds a list of shortcut objects to rows inflated from the internal search item layout, and
 * recycles row views through a SearchItemHolder kept in each view's tag. For each row it picks the
 * icon from whatever the shortcut has already loaded. If nothing is loaded yet, it starts a load
 * and shows a placeholder. The extra button appears only for search shortcuts.
 */
package com.ixvozo.lockscreen.ui.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.shortcut.ContactShortcut;
import com.ixvozo.lockscreen.data.shortcut.SearchShortcut;
import com.ixvozo.lockscreen.data.shortcut.Shortcut;
import com.ixvozo.lockscreen.ui.views.CircleItemView;

import java.util.ArrayList;

/**
 * Adapter to be used to show search results
 * 
 */
public class SearchListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Created with the adapter, so it is bound to the looper of the thread that built the adapter;
     * it is handed to each shortcut's load call.
     */
    private Handler handler = new Handler();
    private ItemListener listener;

    public SearchListAdapter (Context context, ArrayList items, ItemListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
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
        // The row id is just the position, so ids shift when items are inserted or removed.
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Shortcut shortcut = (Shortcut) items.get(position);

        SearchItemHolder holder;
        // A null view means there is no recycled row, so the child lookups run once per inflated
        // row and later calls reuse them from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_internal, null);
            holder = new SearchItemHolder();
            holder.circleItem = (CircleItemView) view.findViewById(R.id.circleItemViewInternal);
            holder.nameText = (TextView) view.findViewById(R.id.textViewInternalName);
            holder.circleItem.setSmall(true);
            holder.extraButtonIcon = (ImageView) view.findViewById(R.id.imageButtonSearchItemExtraButton);
            holder.extraButtonLayout = view.findViewById(R.id.linearLayoutSearchItemExtraButton);
            view.setTag(holder);
        } else {
            holder = (SearchItemHolder) view.getTag();
        }

        if (shortcut.isValid()) {
            holder.circleItem.setVisibility(View.VISIBLE);
            // With neither icon nor bitmap yet, loading starts and a placeholder shows: a blank
            // call image for contacts and the platform default app icon for all others.
            if ((shortcut.getIcon() == null) && (shortcut.getBitmap() == null)) {
                shortcut.load(handler, view.getContext());
                if (shortcut instanceof ContactShortcut) {
                    holder.circleItem.setCallImage(null, -1);
                } else {
                    holder.circleItem.setImageResource(android.R.drawable.sym_def_app_icon);
                }
            } else {
                if (shortcut.getIcon() != null) {
                    holder.circleItem.setImageDrawable(shortcut.getIcon());
                } else if (shortcut.getBitmap() != null) {
                    holder.circleItem.setCallImage(shortcut.getBitmap(), -1);
                }
            }
        } else {
            // GONE rather than INVISIBLE, so an invalid shortcut's row takes no space for the
            // icon; a recycled row is made visible again by the branch above.
            holder.circleItem.setVisibility(View.GONE);
        }

        holder.nameText.setText(shortcut.getLabel());

        // Both branches set the button's visibility because a recycled row may have shown a search
        // shortcut before; the tag lets code reading the icon get this row's shortcut.
        if (shortcut instanceof SearchShortcut) {
            holder.extraButtonIcon.setTag(shortcut);
            holder.extraButtonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.extraButtonLayout.setVisibility(View.GONE);
        }

        return view;
    }


}
