/*
 * Named int constants that Java inlines as compile-time values into any class using them, so
 * changing a value requires recompiling those users.
 */
package app.ui.res;

public final class ColorResources {
  public static final int accent = 2131099673;
  public static final int colorPrimary = 2131099725;
  public static final int colorPrimaryDark = 2131099726;
  public static final int notification_action_color_filter = 2131099892;
  public static final int notification_icon_bg_color = 2131099893;
  public static final int ripple_material_light = 2131099917;
  public static final int secondary_text_default_material_light = 2131099924;
}
