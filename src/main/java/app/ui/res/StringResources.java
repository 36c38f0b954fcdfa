/*
 * Named int constants; status_bar_notification_info_overflow equals the same-named entry in
 * ScrollViewStrings.
 */
package app.ui.res;

public final class StringResources {
  public static final int read_less = 2131887409;
  public static final int read_more = 2131887410;
  public static final int status_bar_notification_info_overflow = 2131887496;
}
