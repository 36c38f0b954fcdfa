/*
 * Animates two spinner sprites, RotatingArcs and TranslatingCircles, in a 200 by 100 box. sized()
 * sets the geometry and builds the shapes, and runFor starts the animation, advances the main
 * looper by a given time and draws once. Every frame calls the sprite's Callback.invalidate, and
 * the tests use that call to record the lowest and highest animated value seen over 1.5 seconds.
 */
package app.loading.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

    /**
     * initShapes is called last because the shape bounds checked below depend on the size, colour
     * and centre; in a 100-high box, arcs[0] is 25 wide and arcs[2] is 75 high.
     */
    private static <S extends Sprite> S sized(S sprite) {
        sprite.width = 200;
        sprite.height = 100;
        sprite.color = Color.RED;
        sprite.center.set(100, 50);
        sprite.initShapes();
        return sprite;
    }

    private static void runFor(Sprite sprite, int millis) {
        sprite.startAnimation();
        // Idling the main looper for the given time runs every animation frame that falls within
        // it, and each frame triggers the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Drawing onto a real ARGB bitmap makes drawShapes run with the state the animation left
        // behind.
        sprite.drawShapes(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void arcsGrowOutwardAndTurnInAlternateDirections() {
        final RotatingArcs arcs = sized(new RotatingArcs());
        assertEquals(25f, arcs.arcs[0].bounds.width(), 0f);
        assertEquals(75f, arcs.arcs[2].bounds.height(), 0f);
        assertEquals(Color.RED, arcs.arcs[0].paint.getColor());
        // Each pair starts as {MAX, -MAX}, so the first sample replaces both the minimum and the
        // maximum.
        final float[] inner = {Float.MAX_VALUE, -Float.MAX_VALUE};
        final float[] middle = {Float.MAX_VALUE, -Float.MAX_VALUE};
        arcs.callback = new Sprite.Callback() {
            @Override
            public void invalidate() {
                inner[0] = Math.min(inner[0], arcs.rotates[0]);
                inner[1] = Math.max(inner[1], arcs.rotates[0]);
                middle[0] = Math.min(middle[0], arcs.rotates[1]);
                middle[1] = Math.max(middle[1], arcs.rotates[1]);
            }
        };

        runFor(arcs, 1500);

        // The inner arc only ever goes negative and passes -180, while the middle arc stays
        // positive and passes 225, so the two arcs turn in opposite directions.
        assertTrue(inner[1] <= 0 && inner[0] < -180);
        assertTrue(middle[0] >= 0 && middle[1] > 225);
    }

    @Test
    public void circlesBobBetweenAQuarterAndThreeQuartersOfTheHeight() {
        final TranslatingCircles circles = sized(new TranslatingCircles());
        // With this box the circle radius comes out at 18.
        assertEquals(18f, circles.radius, 0.001f);
        final float[] first = {Float.MAX_VALUE, -Float.MAX_VALUE};
        circles.callback = new Sprite.Callback() {
            @Override
            public void invalidate() {
                first[0] = Math.min(first[0], circles.circles[0].centerY);
                first[1] = Math.max(first[1], circles.circles[0].centerY);
            }
        };

        runFor(circles, 1500);

        // The first circle's centre stays within 25 and 75, a quarter and three quarters of the
        // 100 px height. Within 1.5 s it also comes within 5 px of each end.
        assertTrue(first[0] >= 25 && first[0] < 30);
        assertTrue(first[1] <= 75 && first[1] > 70);
    }
}
