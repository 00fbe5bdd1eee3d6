/*
 * Integer identifiers for views and other named items, held as named constants. Most have an
 * initializer and are compile-time constants inlined into the classes that use them, so editing
 * one requires recompiling those classes. The eight blank finals are assigned in the static block
 * and read at runtime.
 */
package com.ixvozo.ui.general;

public final class ViewIds {

	public static final int auto_focus = 2131165187;
	public static final int banner = 2131165272;
	public static final int block_image = 2131165274;
	public static final int body = 2131165224;
	public static final int btn_scan_qr = 2131165280;
	public static final int buttonNo = 2131165225;
	public static final int buttonUpgrade = 2131165226;
	public static final int buttons = 2131165200;
	public static final int header = 2131165219;
	public static final int subTitle = 2131165223;
	public static final int separator = 2131165222;
	public static final int home = 2131165198;

	/**
	 * Blank finals, like summary, check and title below; their values come from the static block.
	 */
	public static final int icon;
	public static final int list_seperator;
	public static final int options = 2131165201;
	public static final int quit = 2131165192;
	public static final int scroll_scan_result = 2131165273;
	public static final int summary;
	public static final int check;
	public static final int title;
	public static final int textViewHeader = 2131165303;
	public static final int tabs_navigation = 2131165266;
	public static final int ll_selection;
	public static final int tv_text2 = 2131165282;

	public static final int fragment_scan = 2131165268;
	public static final int launch_product_query = 2131165191;
	public static final int restart_preview = 2131165193;
	public static final int return_scan_result = 2131165194;
	public static final int search_book_contents_failed = 2131165195;
	public static final int search_book_contents_succeeded = 2131165196;
	public static final int decode = 2131165188;
	public static final int decode_failed = 2131165189;
	public static final int decode_succeeded = 2131165190;
	public static final int realtabcontent = 2131165318;

	public static final int textView = 2131165264;
	public static final int radioButton = 2131165265;
	public static final int left_content = 2131165267;

	public static final int fragment_list = 2131165269;
	public static final int fragment_footer = 2131165270;
	public static final int fragment_content = 2131165271;
	public static final int feature_text = 2131165316;
	public static final int ll_header;
	public static final int list;
	public static final int ll_footer = 2131165306;
	public static final int textView1 = 2131165307;

	// Capture activity ids

	public static final int viewfinder_view = 2131165228;
	/**
	 * Ids for the capture screen's views, where each result text view has a matching _label id.
	 */
	public static final int status_view = 2131165242;
	public static final int preview_view = 2131165227;
	public static final int result_view = 2131165229;
	public static final int barcode_image_view = 2131165230;
	public static final int format_text_view_label = 2131165231;
	public static final int format_text_view = 2131165232;
	public static final int type_text_view_label = 2131165233;
	public static final int type_text_view = 2131165234;
	public static final int time_text_view_label = 2131165235;
	public static final int time_text_view = 2131165236;
	public static final int meta_text_view_label = 2131165237;
	public static final int meta_text_view = 2131165238;
	public static final int contents_text_view = 2131165239;
	public static final int contents_supplement_text_view = 2131165240;
	public static final int result_button_view = 2131165241;
	
	/**
	 * ll_content and the part and title ids after it are declared out of numeric order, so nothing
	 * should rely on values increasing down the file.
	 */
	public static final int ll_content = 2131165288;
	public static final int lower_part = 2131165284;
	public static final int middle_part = 2131165283;
	public static final int title_separator = 2131165286;
	public static final int fragment_sub_title_text = 2131165285;
	public static final int fragment_title_text = 2131165287;
	
	public static final int ll_texts = 2131165314;
	/**
	 * LayoutIds also declares a fragment_title with its own value. The two constants are
	 * independent, so code must use the one from the intended class.
	 */
	public static final int fragment_title = 2131165304;
	public static final int tabhost = 2131165197;
	
	static {
		// Runs once when the class is initialized and assigns all eight blank finals. It sits
		// between field declarations, but the fields declared after it are constant expressions,
		// so their initialization does not depend on it.
		summary = 2131165317;
		title = 2131165199;
		check = 2131165315;
		icon = 2131165313;
		ll_header = 2131165310;
		ll_selection = 2131165311;
		list = 2131165305;
		list_seperator = 2131165312;
	}

	/**
	 * These constants come after the static block but are compile-time constants, so moving them
	 * above it would change nothing.
	 */
	public static final int tv_current_license = 2131165275;
	public static final int tv_scan_qr = 2131165276;
	public static final int tv_or = 2131165277;
	public static final int tv_enter_manually = 2131165278;
	public static final int edit_code = 2131165279;
	public static final int btn_ok = 2131165281;
	public static final int tv_trial_state = 2131165308;
	public static final int tv_upgrade = 2131165309;
}
