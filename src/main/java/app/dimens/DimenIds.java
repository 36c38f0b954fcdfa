/*
 * Holds int constants that other code reads by name, with no methods or instance state. Most
 * values are fixed in their declarations. Two are left blank and set when the class initializes.
 */
package app.dimens;

public final class DimenIds {

  /**
   * Fields initialized in place with literals are compile-time constants, so Java copies their
   * values into the code that reads them; changing one means recompiling those readers.
   */
  public static final int compat_button_inset_horizontal_material = 2131165293;

  public static final int compat_button_inset_vertical_material = 2131165294;

  public static final int compat_button_padding_horizontal_material = 2131165295;

  public static final int compat_button_padding_vertical_material = 2131165296;

  public static final int compat_control_corner_material = 2131165297;

  public static final int compat_notification_large_icon_max_height = 2131165298;

  public static final int compat_notification_large_icon_max_width = 2131165299;

  /**
   * This is a blank final, so the static block below must assign it exactly once. It is not a
   * constant expression, so readers fetch it at run time, which first initializes this class.
   */
  public static final int browser_actions_context_menu_min_padding;

  public static final int browser_actions_context_menu_max_width;

  public static final int notification_action_icon_size = 2131165492;

  public static final int notification_action_text_size = 2131165493;

  public static final int notification_big_circle_margin = 2131165494;

  public static final int notification_content_margin_start = 2131165495;

  public static final int notification_large_icon_height = 2131165496;

  public static final int notification_large_icon_width = 2131165497;

  public static final int notification_main_column_padding_top = 2131165498;

  public static final int notification_media_narrow_margin = 2131165499;

  public static final int notification_right_icon_size = 2131165500;

  public static final int notification_right_side_padding_top = 2131165501;

  public static final int notification_small_icon_background_padding = 2131165502;

  public static final int notification_small_icon_size_as_large = 2131165503;

  public static final int notification_subtext_size = 2131165504;

  public static final int notification_top_pad = 2131165505;

  public static final int notification_top_pad_large_text = 2131165506;

  static {
    // Each blank final gets its single assignment here. The order of these two lines has no
    // effect, since neither reads the other.
    browser_actions_context_menu_max_width = 2131165271;
    browser_actions_context_menu_min_padding = 2131165272;
  }

}
