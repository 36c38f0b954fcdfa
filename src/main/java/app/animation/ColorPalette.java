package app.animation;

import android.graphics.Color;

/**
 * The colours that number badges and letter avatars cycle through; lists index it by position.
 */
public class ColorPalette {

    public static final int[] colors = {
            Color.parseColor("#F44336"),
            Color.parseColor("#3F51B5"),
            Color.parseColor("#009688"),
            Color.parseColor("#FF9800"),
            Color.parseColor("#9C27B0"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#2196F3")
    };
}
