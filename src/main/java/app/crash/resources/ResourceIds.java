/*
 * Gathers named int constants in a final class with no methods, so other code uses these values by
 * name. Being static final ints set from literals, they are compile-time constants that the Java
 * compiler copies into each class that reads them, so a changed value reaches a caller only after
 * that caller is recompiled. No two constants share a value, and all of them have 0x7f12 as their
 * upper 16 bits.
 */
package app.crash.resources;

public final class ResourceIds {

  /**
   * The abc_ group is one unbroken run from 0x7f120014 to 0x7f12002e, 27 values rising by one in
   * declaration order.
   */
  public static final int abc_action_bar_home_description = 0x7f120014;

  public static final int abc_action_bar_up_description = 0x7f120015;

  public static final int abc_action_menu_overflow_description = 0x7f120016;

  public static final int abc_action_mode_done = 0x7f120017;

  public static final int abc_activity_chooser_view_see_all = 0x7f120018;

  public static final int abc_activitychooserview_choose_application = 0x7f120019;

  public static final int abc_capital_off = 0x7f12001a;

  public static final int abc_capital_on = 0x7f12001b;

  public static final int abc_menu_alt_shortcut_label = 0x7f12001c;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12001d;

  public static final int abc_menu_delete_shortcut_label = 0x7f12001e;

  public static final int abc_menu_enter_shortcut_label = 0x7f12001f;

  public static final int abc_menu_function_shortcut_label = 0x7f120020;

  public static final int abc_menu_meta_shortcut_label = 0x7f120021;

  public static final int abc_menu_shift_shortcut_label = 0x7f120022;

  public static final int abc_menu_space_shortcut_label = 0x7f120023;

  public static final int abc_menu_sym_shortcut_label = 0x7f120024;

  public static final int abc_prepend_shortcut_label = 0x7f120025;

  public static final int abc_search_hint = 0x7f120026;

  public static final int abc_searchview_description_clear = 0x7f120027;

  public static final int abc_searchview_description_query = 0x7f120028;

  public static final int abc_searchview_description_search = 0x7f120029;

  public static final int abc_searchview_description_submit = 0x7f12002a;

  public static final int abc_searchview_description_voice = 0x7f12002b;

  public static final int abc_shareactionprovider_share_with = 0x7f12002c;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12002d;

  public static final int abc_toolbar_collapse_description = 0x7f12002e;

  /**
   * The customactivityoncrash_ group is a separate run from 0x7f1203c1 to 0x7f1203c9, nine values
   * rising by one in declaration order.
   */
  public static final int customactivityoncrash_error_activity_close_app = 0x7f1203c1;

  /**
   * Long names push the literal onto the next line; it is still one constant with one value.
   */
  public static final int customactivityoncrash_error_activity_error_details =
      0x7f1203c2;

  public static final int customactivityoncrash_error_activity_error_details_clipboard_label =
      0x7f1203c3;

  public static final int customactivityoncrash_error_activity_error_details_close =
      0x7f1203c4;

  public static final int customactivityoncrash_error_activity_error_details_copied =
      0x7f1203c5;

  public static final int customactivityoncrash_error_activity_error_details_copy =
      0x7f1203c6;

  public static final int customactivityoncrash_error_activity_error_details_title =
      0x7f1203c7;

  public static final int customactivityoncrash_error_activity_error_occurred_explanation =
      0x7f1203c8;

  public static final int customactivityoncrash_error_activity_restart_app = 0x7f1203c9;

  /**
   * These last two values fall outside both runs and differ from each other.
   */
  public static final int search_menu_title = 0x7f12055a;

  public static final int status_bar_notification_info_overflow = 0x7f120588;
}
