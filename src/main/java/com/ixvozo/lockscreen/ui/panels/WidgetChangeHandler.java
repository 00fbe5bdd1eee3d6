/*
 * A change listener held by WidgetPanel that tells the panel's widget adapter to redraw its rows,
 * and does nothing while no adapter is set.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.lockscreen.data.ChangeListener;

class WidgetChangeHandler implements ChangeListener {
        final WidgetPanel panel;

        WidgetChangeHandler(WidgetPanel panel) {
            this.panel = panel;
        }

        @Override
        public void onChanged() {
            // Refresh the list
            if (panel.widgetAdapter != null) {
                panel.widgetAdapter.notifyDataSetChanged();
            }

        }
    }
