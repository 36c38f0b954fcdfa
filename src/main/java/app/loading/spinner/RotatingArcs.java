/*
 * Draws numberOfArc concentric stroked arcs and spins each one forever around the sprite's center.
 * Even-indexed arcs turn one way and odd-indexed arcs the other, and each arc's period is longer
 * than the one inside it. initShapes must run before drawShapes or startAnimation, because it
 * allocates both arrays at the current numberOfArc.
 */
package app.loading.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import app.loading.view.shape.ArcShape;

public class RotatingArcs extends Sprite {
    public ArcShape[] arcs;
    public int numberOfArc = 3;
    public float[] rotates;


    @Override
    public void initShapes() {
        float radius = Math.min(width, height) / 2f;
        arcs = new ArcShape[numberOfArc];
        rotates = new float[numberOfArc];
        for (int i = 0; i < numberOfArc; i++) {
            // With the default of 3 arcs, the radii are radius/4, radius/2 and 3·radius/4. The
            // start angles are 0, 45 and 90, and the sweeps are 90, 135 and 180.
            float arcRadius = radius / 4 + i * radius / 4;
            arcs[i] = new ArcShape();
            arcs[i].setColor(color);
            arcs[i].setBounds(new RectF(center.x - arcRadius, center.y - arcRadius, center.x + arcRadius, center.y + arcRadius));
            arcs[i].setStartAngle(i * 45);
            arcs[i].setSweepAngle(i * 45 + 90);
            arcs[i].setStyle(Paint.Style.STROKE);
            arcs[i].setStrokeWidth(radius / 10);
        }
    }

    @Override
    public void drawShapes(Canvas canvas) {
        for (int i = 0; i < numberOfArc; i++) {
            // save and restore keep each arc's rotation from adding to the next arc's rotation.
            canvas.save();
            canvas.rotate(rotates[i], center.x, center.y);
            arcs[i].draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void startAnimation() {
        for (int i = numberOfArc - 1; i >= 0; i--) {
            final int index = i;
            // even arcs turn one way, odd arcs the other
            final int cur = -1+index%2*2;
            ValueAnimator animator = ValueAnimator.ofFloat(arcs[index].getStartAngle(), arcs[index].getStartAngle()+ cur * 360);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Periods are 500, 1000 and 1500 ms, so outer arcs turn more slowly.
            animator.setDuration(500 * (index + 1));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotates[index] = (float) (animation.getAnimatedValue());
                    if (callback != null) {
                        callback.invalidate();
                    }
                }
            });
            animator.start();
        }
    }
}
