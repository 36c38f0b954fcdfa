/*
 * Draws a red RoundedCornerLayout into bitmaps at 100 px and then at 200 px, using native graphics
 * so that pixel values are real, to check that the rounding follows the new size.
 */
package com.LorriZa.main.app.Utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornerLayoutTest {

    /**
     * Lays the view out as a size-by-size square and draws it into a new ARGB_8888 bitmap, so any
     * pixel the layout does not paint stays fully transparent.
     */
    private static Bitmap drawAt(RoundedCornerLayout layout, int size) {
        layout.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundsTheCornersOfItsNewSizeAfterAResize() {
        RoundedCornerLayout layout = new RoundedCornerLayout(RuntimeEnvironment.getApplication());
        layout.setBackgroundColor(Color.RED);
        drawAt(layout, 100);

        Bitmap grown = drawAt(layout, 200);

        // The bottom-right corner pixel must be transparent and the pixel at (150, 150) red; a
        // clip still sized for the 100 px draw would leave (150, 150) unpainted.
        assertEquals(0, Color.alpha(grown.getPixel(199, 199)));
        assertEquals(Color.RED, grown.getPixel(150, 150));
    }
}
