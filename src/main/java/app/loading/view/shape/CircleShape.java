/*
 * A circle of radius around (centerX, centerY), drawn with the inherited paint; all three values
 * are 0 until the setters run.
 */
package app.loading.view.shape;

import android.graphics.Canvas;

/**
 * A filled circle around a center point.
 */
public class CircleShape extends Shape {
    public float centerX;
    public float centerY;
    public float radius;

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
