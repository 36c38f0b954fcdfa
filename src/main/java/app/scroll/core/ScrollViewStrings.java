/*
 * Named int constants; status_bar_notification_info_overflow holds the same value as its namesake
 * in StringResources.
 */
package app.scroll.core;

public final class ScrollViewStrings {
  public static final int dsv_ex_msg_dont_set_lm = 2131887082;
  public static final int dsv_ex_msg_adapter_wrong_recycler = 2131887081;
  public static final int status_bar_notification_info_overflow = 2131887496;
}
