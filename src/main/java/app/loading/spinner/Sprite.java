package app.loading.spinner;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * An animated figure of the given width, height and color, drawn around center. A subclass
 * builds its shapes in initShapes, draws them in drawShapes and starts its animators in
 * startAnimation; each frame it asks callback, when set, to redraw.
 */
public abstract class Sprite {
    public int width;
    public int height;
    public int color;
    public PointF center = new PointF();
    public Callback callback;

    /** Told when the sprite needs to be drawn again. */
    public interface Callback {
        void invalidate();
    }

    public abstract void initShapes();

    public abstract void drawShapes(Canvas canvas);

    public abstract void startAnimation();
}
