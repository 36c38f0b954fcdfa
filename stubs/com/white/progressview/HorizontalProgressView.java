/*
 * Stand-in for HorizontalProgressView of com.white:progressview, which the registry does not
 * serve. Only the members the app calls: the bar colours and sizes, and a progress that runs from
 * one value to another over a time.
 */
package com.white.progressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal bar: the reached part (from the start to the progress) over the normal part (the
 * rest), each with its own thickness, centred on the view's height.
 */
public class HorizontalProgressView extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachBarColor = Color.parseColor("#FF3F51B5");
    private int normalBarColor = Color.parseColor("#FFCCCCCC");
    private int reachBarSize;
    private int normalBarSize;
    private ValueAnimator animator;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        int twoDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        reachBarSize = twoDp;
        normalBarSize = twoDp;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setReachBarColor(int color) {
        reachBarColor = color;
        invalidate();
    }

    /** Thickness of the reached part, in pixels. */
    public void setReachBarSize(int size) {
        reachBarSize = size;
        requestLayout();
        invalidate();
    }

    /** Thickness of the rest of the bar, in pixels. */
    public void setNormalBarSize(int size) {
        normalBarSize = size;
        requestLayout();
        invalidate();
    }

    /** Runs the progress from startProgress to endProgress over duration milliseconds. */
    public void setProgressInTime(int startProgress, int endProgress, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startProgress, endProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.max(reachBarSize, normalBarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float fraction = getMax() > 0 ? Math.min(1f, (float) getProgress() / getMax()) : 0f;
        float reachEnd = left + (right - left) * fraction;
        paint.setColor(normalBarColor);
        canvas.drawRect(reachEnd, centerY - normalBarSize / 2f, right, centerY + normalBarSize / 2f, paint);
        paint.setColor(reachBarColor);
        canvas.drawRect(left, centerY - reachBarSize / 2f, reachEnd, centerY + reachBarSize / 2f, paint);
    }
}
