/*
 * Shows circlesSize circles in a row that bob up and down one after another as a wave. Each circle
 * keeps the sprite's center x, and drawShapes shifts it sideways by its entry in transformations,
 * so that array needs at least circlesSize entries.
 */
package app.loading.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import app.loading.view.shape.CircleShape;

public class TranslatingCircles extends Sprite {
    public int circlesSize = 5;
    public float radius;
    public CircleShape[] circles;
    public int[] transformations = new int[]{-2, -1, 0, 1, 2};


    @Override
    public void initShapes() {
        circles = new CircleShape[circlesSize];
        // The radius works out to 0.09 of the width; for example, a width of 100 gives a radius of
        // 9.
        radius = width / 10f - width / 100f;
        for (int i = 0; i < circlesSize; i++) {
            circles[i] = new CircleShape();
            circles[i].setColor(color);
            circles[i].setRadius(radius);
            circles[i].setCenter(center.x, center.y);
        }
    }

    @Override
    public void drawShapes(Canvas canvas) {
        for (int i = 0; i < circlesSize; i++) {
            canvas.save();
            // Offsets are whole diameters; a radius of 9 gives -36, -18, 0, 18 and 36, so
            // neighbouring circles just touch.
            canvas.translate(radius * 2 * transformations[i], 0);
            circles[i].draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void startAnimation() {
        for (int i = 0; i < circlesSize; i++) {
            final int index = i;
            // Y goes from the center up to a quarter of the height, down to three quarters, and
            // back to the center every second.
            ValueAnimator animator = ValueAnimator.ofFloat(center.y, height / 4f, height * 3 / 4f, center.y);
            animator.setDuration(1000);
            // Delays of 0, 120, 240, 360 and 480 ms offset each circle's cycle from its left
            // neighbour, which produces the wave.
            animator.setStartDelay(index * 120);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circles[index].setCenter(center.x, (float) animation.getAnimatedValue());
                    if (callback != null) {
                        callback.invalidate();
                    }
                }
            });
            animator.start();
        }
    }

}
