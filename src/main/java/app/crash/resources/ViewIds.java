package app.crash.resources;

/**
 * Holds integer identifiers as public static final fields and has no instance members, so code
 * reads them as ViewIds.name. The class is final and cannot be subclassed, though its implicit
 * public constructor still allows instances. Each field is assigned once. The values increase
 * strictly in declaration order, and the three blank finals fit in at their declared position
 * between customPanel and decor_content_parent.
 */
public final class ViewIds {
	
	/**
	 * A field initialized with a literal is a compile-time constant, so javac copies its number
	 * into every class that reads it and it may serve as a switch case label. Changing a value
	 * here does not affect those classes until they are recompiled as well.
	 */
	public static final int accessibility_action_clickable_span = 2131361870;
	/**
	 * The suffixes sort as strings, not numbers. action_0 is 2131361871 and action_1 is
	 * 2131361872, then action_10 through action_19 take 2131361873 to 2131361882 before action_2
	 * gets 2131361883. An id therefore cannot be computed as action_0 plus the suffix.
	 */
	public static final int accessibility_custom_action_0 = 2131361871;
	public static final int accessibility_custom_action_1 = 2131361872;
	public static final int accessibility_custom_action_10 = 2131361873;
	public static final int accessibility_custom_action_11 = 2131361874;
	public static final int accessibility_custom_action_12 = 2131361875;
	public static final int accessibility_custom_action_13 = 2131361876;
	public static final int accessibility_custom_action_14 = 2131361877;
	public static final int accessibility_custom_action_15 = 2131361878;
	public static final int accessibility_custom_action_16 = 2131361879;
	public static final int accessibility_custom_action_17 = 2131361880;
	public static final int accessibility_custom_action_18 = 2131361881;
	public static final int accessibility_custom_action_19 = 2131361882;
	/**
	 * Ten two-digit suffixes sit between this field and action_1 in the order, so 2131361883 minus
	 * 2131361872 gives eleven, not one.
	 */
	public static final int accessibility_custom_action_2 = 2131361883;
	public static final int accessibility_custom_action_20 = 2131361884;
	public static final int accessibility_custom_action_21 = 2131361885;
	public static final int accessibility_custom_action_22 = 2131361886;
	public static final int accessibility_custom_action_23 = 2131361887;
	public static final int accessibility_custom_action_24 = 2131361888;
	public static final int accessibility_custom_action_25 = 2131361889;
	public static final int accessibility_custom_action_26 = 2131361890;
	public static final int accessibility_custom_action_27 = 2131361891;
	public static final int accessibility_custom_action_28 = 2131361892;
	public static final int accessibility_custom_action_29 = 2131361893;
	/**
	 * The same string order continues: action_29 at 2131361893, then action_3, action_30 and
	 * action_31 at 2131361894 to 2131361896, and only then action_4 at 2131361897.
	 */
	public static final int accessibility_custom_action_3 = 2131361894;
	public static final int accessibility_custom_action_30 = 2131361895;
	public static final int accessibility_custom_action_31 = 2131361896;
	public static final int accessibility_custom_action_4 = 2131361897;
	public static final int accessibility_custom_action_5 = 2131361898;
	public static final int accessibility_custom_action_6 = 2131361899;
	public static final int accessibility_custom_action_7 = 2131361900;
	public static final int accessibility_custom_action_8 = 2131361901;
	public static final int accessibility_custom_action_9 = 2131361902;
	/**
	 * The values are not contiguous. action_bar at 2131361909 is seven past
	 * accessibility_custom_action_9 at 2131361902, and action_divider at 2131361918 jumps to
	 * action_image at 2131361920. A neighbouring id can't be found by adding one.
	 */
	public static final int action_bar = 2131361909;
	public static final int action_bar_activity_content = 2131361910;
	public static final int action_bar_container = 2131361911;
	public static final int action_bar_root = 2131361912;
	public static final int action_bar_spinner = 2131361913;
	public static final int action_bar_subtitle = 2131361914;
	public static final int action_bar_title = 2131361915;
	public static final int action_container = 2131361916;
	public static final int action_context_bar = 2131361917;
	public static final int action_divider = 2131361918;
	public static final int action_image = 2131361920;
	public static final int action_menu_divider = 2131361921;
	public static final int action_menu_presenter = 2131361922;
	public static final int action_mode_bar = 2131361923;
	public static final int action_mode_bar_stub = 2131361924;
	public static final int action_mode_close_button = 2131361925;
	public static final int action_text = 2131361926;
	public static final int actions = 2131361928;
	public static final int activity_chooser_view_content = 2131361931;
	public static final int add = 2131361933;
	public static final int alertTitle = 2131361978;
	public static final int async = 2131362016;
	public static final int blocking = 2131362049;
	public static final int buttonPanel = 2131362106;
	public static final int checkbox = 2131362165;
	public static final int checked = 2131362166;
	public static final int chronometer = 2131362167;
	public static final int content = 2131362226;
	public static final int contentPanel = 2131362227;
	public static final int custom = 2131362283;
	public static final int customPanel = 2131362284;
	/**
	 * This field has no initializer, so it is a blank final that Java requires to be definitely
	 * assigned exactly once before class initialization ends; otherwise the class does not
	 * compile. Because it is not a compile-time constant, it cannot be a switch case label, and
	 * reading it can trigger initialization of ViewIds.
	 */
	public static final int customactivityoncrash_error_activity_image;
	public static final int customactivityoncrash_error_activity_more_info_button;
	public static final int customactivityoncrash_error_activity_restart_button;
	public static final int decor_content_parent = 2131362313;
	public static final int default_activity_button = 2131362314;
	public static final int dialog_button = 2131362342;
	public static final int edit_query = 2131362402;
	public static final int expand_activities_button = 2131362458;
	public static final int expanded_menu = 2131362459;
	public static final int forever = 2131362528;
	public static final int group_divider = 2131362572;
	public static final int home = 2131362592;
	public static final int icon = 2131362667;
	public static final int icon_group = 2131362668;
	public static final int image = 2131362675;
	public static final int info = 2131362705;
	public static final int italic = 2131362715;
	public static final int line1 = 2131362782;
	public static final int line3 = 2131362783;
	public static final int listMode = 2131362795;
	public static final int list_item = 2131362798;
	public static final int message = 2131362883;
	public static final int multiply = 2131362909;
	public static final int none = 2131362957;
	public static final int normal = 2131362958;
	public static final int notification_background = 2131362964;
	public static final int notification_main_column = 2131362965;
	public static final int notification_main_column_container = 2131362966;
	public static final int off = 2131362972;
	public static final int on = 2131362975;
	public static final int parentPanel = 2131363061;
	public static final int progress_circular = 2131363181;
	public static final int progress_horizontal = 2131363183;
	public static final int radio = 2131363224;
	public static final int right_icon = 2131363311;
	public static final int right_side = 2131363312;
	public static final int screen = 2131363361;
	public static final int scrollIndicatorDown = 2131363363;
	public static final int scrollIndicatorUp = 2131363364;
	public static final int scrollView = 2131363365;
	public static final int search_badge = 2131363370;
	public static final int search_bar = 2131363371;
	public static final int search_button = 2131363372;
	public static final int search_close_btn = 2131363373;
	public static final int search_edit_frame = 2131363374;
	public static final int search_go_btn = 2131363376;
	public static final int search_mag_icon = 2131363377;
	public static final int search_plate = 2131363378;
	public static final int search_src_text = 2131363380;
	public static final int search_voice_btn = 2131363384;
	public static final int select_dialog_listview = 2131363397;
	public static final int shortcut = 2131363410;
	public static final int spacer = 2131363439;
	public static final int split_action_bar = 2131363457;
	public static final int src_atop = 2131363462;
	public static final int src_in = 2131363463;
	public static final int src_over = 2131363464;
	public static final int submenuarrow = 2131363513;
	public static final int submit_area = 2131363516;
	public static final int tabMode = 2131363536;
	/**
	 * These eight tag_ fields form one unbroken run, 2131363547 through 2131363554, unlike most
	 * neighbouring ids, which leave gaps.
	 */
	public static final int tag_accessibility_actions = 2131363547;
	public static final int tag_accessibility_clickable_spans = 2131363548;
	public static final int tag_accessibility_heading = 2131363549;
	public static final int tag_accessibility_pane_title = 2131363550;
	public static final int tag_screen_reader_focusable = 2131363551;
	public static final int tag_transition_group = 2131363552;
	public static final int tag_unhandled_key_event_manager = 2131363553;
	public static final int tag_unhandled_key_listeners = 2131363554;
	public static final int text = 2131363569;
	public static final int text2 = 2131363570;
	public static final int textSpacerNoButtons = 2131363577;
	public static final int textSpacerNoTitle = 2131363578;
	public static final int time = 2131363601;
	public static final int title = 2131363606;
	public static final int titleDividerNoCustom = 2131363607;
	public static final int title_template = 2131363613;
	public static final int topPanel = 2131363630;
	public static final int unchecked = 2131363738;
	public static final int uniform = 2131363740;
	public static final int up = 2131363746;
	/**
	 * This is the largest value in the class, so every id here lies between
	 * accessibility_action_clickable_span at 2131361870 and this field's 2131363842.
	 */
	public static final int wrap_content = 2131363842;

	// Assigned at class initialization, so callers do not inline these ids
	static {
		// The three assigned values, 2131362288 to 2131362290, continue the ascending run between
		// customPanel at 2131362284 and decor_content_parent at 2131362313, matching where the
		// fields are declared. Moving an assignment out of this block or assigning a field a
		// second time would fail compilation.
		customactivityoncrash_error_activity_image = 2131362288;
		customactivityoncrash_error_activity_more_info_button = 2131362289;
		customactivityoncrash_error_activity_restart_button = 2131362290;
	}
}
