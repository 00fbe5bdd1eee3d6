/*
 * Renders settings rows from a list of SettingsItem objects. An item with a non-empty subtitle is
 * drawn as a section header, and any other item as a body row with a title, an optional summary
 * and an optional check box. Row views are recycled through a SettingsItemHolder stored in the
 * view tag, so every branch below sets visibility both ways to clear state left by an earlier
 * item. The divider under a row depends on the item that follows it.
 */
package com.ixvozo.lockscreen.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;

import java.util.ArrayList;

/**
 * Adapter to be used with the settings list
 * 
 */
public class SettingsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;

    public SettingsAdapter (Context context, ArrayList items) {
        inflater = LayoutInflater.from(context);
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

        SettingsItem settingsItem = (SettingsItem) items.get(position);

        SettingsItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_settings, null);
            holder = new SettingsItemHolder();

            holder.titleText = (TextView) view.findViewById(R.id.textViewSettingsListItem);
            holder.summaryText = (TextView) view.findViewById(R.id.textViewSettingsListItemSub);
            holder.headerText = (TextView) view.findViewById(R.id.textViewSettingsListItemHeader);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSettingsListItem);
            holder.headerLayout = view.findViewById(R.id.relativeLayoutSettingsListItemHeader);
            holder.bodyLayout = view.findViewById(R.id.relativeLayoutSettingsListBody);
            holder.divider = view.findViewById(R.id.viewSettingsListItemDevider);

            // The check box can neither take focus nor handle clicks, so taps reach the list row
            // instead of being consumed by the box.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setFocusableInTouchMode(false);
            holder.checkBox.setClickable(false);
            holder.headerLayout.setClickable(true);
            view.setTag(holder);
        } else {
            holder = (SettingsItemHolder) view.getTag();
        }

        // Set title
        holder.titleText.setText(settingsItem.title);

        // Header handling
        if (TextUtils.isEmpty(settingsItem.subtitle)) {
            holder.headerLayout.setVisibility(View.GONE);
            holder.bodyLayout.setVisibility(View.VISIBLE);
        } else {
            // A header row hides the body entirely, so its title, summary and check box stay
            // hidden even though they are still set below.
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerText.setText(settingsItem.subtitle);
            holder.bodyLayout.setVisibility(View.GONE);
        }

        // Check box handling
        if (settingsItem.checked != null) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(settingsItem.checked);
        } else {
            // A null checked value means the row has no check box; INVISIBLE rather than GONE
            // keeps the box's space in the layout.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // Summary handling
        if (TextUtils.isEmpty(settingsItem.getSummary())) {
            holder.summaryText.setVisibility(View.GONE);
        } else {
            holder.summaryText.setText(settingsItem.getSummary());
            holder.summaryText.setVisibility(View.VISIBLE);
        }

        // Line handling
        if (items.size() > (position + 1)) {
            // The divider hides when the next item is a header. For example, items [body, header]
            // leave the body row without a visible divider, while the last row always shows one.
            SettingsItem nextItem = (SettingsItem) items.get(position + 1);
            if (TextUtils.isEmpty(nextItem.subtitle)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
