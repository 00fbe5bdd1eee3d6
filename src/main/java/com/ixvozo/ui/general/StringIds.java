/*
 * Integer identifiers for text entries, grouped by name prefixes such as main_menu_, license_ and
 * privacy_. Constants with an initializer are compile-time constants that are copied into every
 * class using them, so changing a value means recompiling those classes. The twelve blank finals
 * assigned in the static block are read at runtime instead.
 */
package com.ixvozo.ui.general;

public final class StringIds {

	/**
	 * Blank final with no initializer here; its value comes from the static block at the end of
	 * the class.
	 */
	public static final int avg_title;
	public static final int avg_summary;
	
	/**
	 * help_preference and title_help_preference are distinct ids, and the latter is a blank final
	 * set in the static block.
	 */
	public static final int help_preference = 2131361818;
	public static final int ias_help_contact_header;
	public static final int ias_help_contact_body;
	public static final int DummyContentDescription = 2131361817;
	public static final int ias_progress_dialog_title;
	public static final int ias_alert_dialog_title;
	public static final int ias_alert_dialog_message;
	
	
	public static final int tos;
	public static final int title_help_preference;
	public static final int summary_intent_preference;
	public static final int tos_summary;
	public static final int follow_us_preference = 2131361830;
	
	public static final int videos_title = 2131361831;
	public static final int videos_summary = 2131361832;
	public static final int ok;
	public static final int cancel = 2131361834;
	public static final int error = 2131361835;
	public static final int main_menu_share = 2131361836;
	public static final int main_menu_share_subject = 2131361837;
	/**
	 * Declared out of numeric order: the tablet subject value sits between the plain subject and
	 * body values, so no code should assume values rise in declaration order.
	 */
	public static final int main_menu_share_subject_tablet = 2131361839;
	public static final int main_menu_share_body = 2131361838;
	public static final int main_menu_share_body_tablet = 2131361840;
	public static final int main_menu_about = 2131361841;
	public static final int main_menu_settings = 2131361842;

	// Capture activity
	public static final int msg_camera_framework_bug = 2131361843;
	/**
	 * Each capture message id here has an initializer, so every one of them is inlined at compile
	 * time.
	 */
	public static final int msg_default_status = 2131361844;
	public static final int msg_default_time = 2131361845;
	public static final int msg_default_type = 2131361846;
	public static final int msg_default_format = 2131361847;
	public static final int msg_default_meta = 2131361848;
	public static final int result_text = 2131361849;
	
	//license activity
	public static final int license_invalid_title = 2131361850;
	public static final int license_invalid_body = 2131361851;
	public static final int current_license = 2131361852;
	public static final int license_activation_block_title = 2131361853;
	public static final int license_activation_licensed_pro_toast = 2131361854;
	public static final int license_activation_scan_qr = 2131361855;
	public static final int license_activation_enter_manually = 2131361856;
	public static final int enter_unlock_password = 2131361857;
	public static final int license_scan_qr = 2131361858;
	public static final int enter_serial_again = 2131361859;
	public static final int or = 2131361860;
	public static final int license_in_use = 2131361861;
	public static final int license_activation_pro_title = 2131361862;
	public static final int please_wait = 2131361863;
	public static final int testing = 2131361864;

	public static final int text_view = 2131361865;
	public static final int app_locker_expired_button_no = 2131361866;

	public static final int main_menu_subscribe = 2131361867;

	public static final int privacy_pro_trial = 2131361868;
	public static final int privacy_trial_expired = 2131361869;
	public static final int privacy_pro_features = 2131361870;
	public static final int privacy_upgrade = 2131361871;
	public static final int privacy_days_remaining = 2131361872;
	/**
	 * privacy_days_remaining and privacy_day_remaining are separate plural and singular entries,
	 * and callers choose between them.
	 */
	public static final int privacy_day_remaining = 2131361873;
	public static final int privacy_expired = 2131361874;

	static {
		// Assigns all twelve blank finals declared above. Each must be assigned exactly once here
		// or the class does not compile, so any new blank final needs a matching line.
		avg_summary = 2131361829;
		avg_title = 2131361828;
		ias_alert_dialog_message = 2131361823;
		ias_alert_dialog_title = 2131361822;
		ias_help_contact_body = 2131361820;
		ias_help_contact_header = 2131361819;
		ias_progress_dialog_title = 2131361821;
		ok = 2131361833;
		summary_intent_preference = 2131361825;
		title_help_preference = 2131361824;
		tos = 2131361826;
		tos_summary = 2131361827;
	}
}
