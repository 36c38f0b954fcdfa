package ui.attrs;

/**
 * <p>Styleable attribute ids of CircleImageView and their indexes in {@link #CircleImageView}.</p>
 */
public final class CircleImageViewAttrs {
   public static final int[] CircleImageView = {
      0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7
   };
   /**
    * Each index points into CircleImageView, so the array order must stay in step with these
    * constants.
    */
   public static final int CircleImageView_civ_border_color = 0;
   public static final int CircleImageView_civ_border_overlay = 1;
   public static final int CircleImageView_civ_border_width = 2;
   public static final int CircleImageView_civ_fill_color = 3;
}
