/*
 * Receives a widget id once WidgetHelper stores it as selected.
 */
package com.ixvozo.lockscreen.ui.widget;

public interface WidgetBindListener {
	public void onWidgetBound(int widgetId);
}
