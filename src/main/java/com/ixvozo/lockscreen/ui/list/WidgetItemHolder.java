package com.ixvozo.lockscreen.ui.list;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Widget item holder
 * Keeps references to the various views for caching in a ListView or GridView
 * 
 */
class WidgetItemHolder {
    /**
     * Stored as the row view's tag to skip view lookups on reuse.
     */
    ImageView icon;
    TextView nameText;
}
