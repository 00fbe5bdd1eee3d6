/*
 * Integer identifiers for layouts, held as named constants with no behaviour of their own.
 */
package com.ixvozo.ui.general;

public final class LayoutIds {
	
	public static final int action_bar = 2130903041;
	public static final int ab_tabs_holder = 2130903040;
	public static final int capture = 2130903046;	
	public static final int dual_pane = 2130903062;
	public static final int tabs_fragment = 2130903074; 
	public static final int listview_fragment;
	public static final int dialog_list_item = 2130903061;
	public static final int fragment_activity = 2130903064;
	public static final int app_locker_expire_dialog = 2130903045;
	public static final int fragment_title = 2130903065;
	public static final int enter_license = 2130903063;
	public static final int tab_indicator = 2130903073;
	public static final int list_item_header_view = 2130903069;
	public static final int pro_features_view = 2130903071;
	public static final int settings_list_item;

	static {
		// These two blank finals are not compile-time constants, so other classes read them at
		// runtime instead of inlining them, and each must be assigned exactly once here.
		listview_fragment = 2130903070;
		settings_list_item = 2130903072;
	}
}
