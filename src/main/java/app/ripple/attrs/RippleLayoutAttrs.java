/*
 * Holds one array of twelve attribute identifiers and, for each of them, a named constant giving
 * its position in that array.
 */
package app.ripple.attrs;

public final class RippleLayoutAttrs {
  public static final int[] MaterialRippleLayout;
  static {
    // The order here must match the index constants 0 through 11 below; reordering entries would
    // make those indices select the wrong attribute.
    MaterialRippleLayout = new int[] {
      2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 
      2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 
      2130969187, 2130969188
    };
  }
  /**
   * Each of these values is an offset into MaterialRippleLayout, not an identifier, so it is only
   * meaningful against that array.
   */
  public static final int MaterialRippleLayout_mrl_rippleAlpha = 0;
  public static final int MaterialRippleLayout_mrl_rippleBackground = 1;
  public static final int MaterialRippleLayout_mrl_rippleColor = 2;
  public static final int MaterialRippleLayout_mrl_rippleDelayClick = 3;
  public static final int MaterialRippleLayout_mrl_rippleDimension = 4;
  public static final int MaterialRippleLayout_mrl_rippleDuration = 5;
  public static final int MaterialRippleLayout_mrl_rippleFadeDuration = 6;
  public static final int MaterialRippleLayout_mrl_rippleHover = 7;
  public static final int MaterialRippleLayout_mrl_rippleInAdapter = 8;
  public static final int MaterialRippleLayout_mrl_rippleOverlay = 9;
  public static final int MaterialRippleLayout_mrl_ripplePersistent = 10;
  public static final int MaterialRippleLayout_mrl_rippleRoundedCorners = 11;
}
