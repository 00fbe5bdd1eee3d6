package com.ixvozo.lockscreen.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvozo.lockscreen.ui.views.CircleItemView;

/**
 * Item holder for search items.
 * Keeps references to the various views for caching in a ListView or GridView
 * 
 */
class SearchItemHolder {
    /**
     * Stored as the row view's tag so a recycled row needs no findViewById lookups.
     */
    CircleItemView circleItem;
    TextView nameText;

    View extraButtonLayout;
    ImageView extraButtonIcon;
}
