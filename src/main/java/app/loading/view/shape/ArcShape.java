package app.loading.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An arc of the oval inscribed in the bounds, from the start angle over the sweep angle, in
 * degrees.
 */
public class ArcShape extends Shape {
    public RectF bounds = new RectF();
    public float startAngle;
    public float sweepAngle;

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
}
