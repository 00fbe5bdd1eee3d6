package com.ixvozo.lockscreen.ui.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Item holder for settings items
 * Keeps references to the various views for caching in a ListView or GridView
 * 
 */
class SettingsItemHolder {
    /**
     * Kept as the row's tag so recycled settings rows reuse these looked-up views.
     */
    TextView titleText;
    TextView headerText;
    View headerLayout;
    public View bodyLayout;
    CheckBox checkBox;
    public TextView summaryText;
    public View divider;
}
