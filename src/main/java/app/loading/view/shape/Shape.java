package app.loading.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A figure drawn with its own anti-aliased paint.
 */
public abstract class Shape {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        paint.setColor(color);
    }

    public abstract void draw(Canvas canvas);
}
