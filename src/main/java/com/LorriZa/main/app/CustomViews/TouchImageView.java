/*
 * Keeps one Matrix that places the drawable: resetZoom fits and centres it, pinches scale it about
 * the fingers, and a single-finger drag pans it while zoomed. After every change keepInBounds
 * shifts the matrix back so no gap opens at an edge. The scale field tracks zoom relative to the
 * fitted size, apart from the matrix's absolute scale, and it is what the clamping and the pan
 * check use. resetZoom runs on a new drawable, a size change and a double tap.
 */
package com.LorriZa.main.app.CustomViews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with two fingers (1x to 4x), pans while zoomed, and goes back to 1x on
 * a double tap. At 1x the image is fitted and centred, so it behaves like FIT_CENTER.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;

    public Matrix imageMatrix = new Matrix();
    /**
     * Relative to the fitted image: 1 means fitted, 4 means four times the fitted size.
     */
    public float scale = MIN_SCALE;
    /**
     * Last finger position, used to turn each move into a pan delta.
     */
    public PointF lastTouch = new PointF();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the target zoom, then recomputes the factor so the matrix gets exactly
                // the clamped change: at scale 3.5 with factor 1.5 the target 5.25 becomes 4, and
                // the factor becomes 4 / 3.5, about 1.143.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted at 1x.
        resetZoom();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming needs the matrix; a fitted image at 1x gives the FIT_CENTER look callers ask for.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any resize refits.
        resetZoom();
    }

    /**
     * Back to 1x, fitted and centred.
     */
    public void resetZoom() {
        // The ImageView constructor may set an android:src drawable before the fields exist.
        if (imageMatrix == null) {
            return;
        }
        // Calls the superclass directly, because the override above always sets MATRIX anyway.
        super.setScaleType(ScaleType.MATRIX);
        scale = MIN_SCALE;
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth(), viewHeight = getHeight();
        // Before layout (zero size) or for a drawable with no intrinsic size, the matrix stays the
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Fit example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so
            // the image is 1080x540 and shifts down by (1920 - 540) / 2 = 690.
            float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
            imageMatrix.postScale(fit, fit);
            imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit) / 2f,
                    (viewHeight - drawable.getIntrinsicHeight() * fit) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * Keeps the image from being dragged away from the view's edges; a side smaller than the view
     * stays centred.
     */
    public void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            setImageMatrix(imageMatrix);
            return;
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Reads only scale and translation from the matrix, which is enough because nothing here
        // rotates or skews it.
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
        float dx = boundShift(x, imageWidth, getWidth());
        float dy = boundShift(y, imageHeight, getHeight());
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the shift along one axis. In a 1080-wide view, a 2160-wide image at x = 100 shifts
     * by -100. At x = -1500 its right edge is at 660, so it shifts by 420. An image narrower than
     * the view is moved to the centre.
     */
    public float boundShift(float position, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - position;
        }
        if (position > 0) {
            return -position;
        }
        if (position + imageSize < viewSize) {
            return viewSize - (position + imageSize);
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a double tap are detected alongside the
        // pan handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only while zoomed and not during a pinch.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInBounds();
                }
                // Updated on every move, even when not panning, so the next pan does not jump.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking switches to another pointer: index 1 if pointer
                // 0 lifted, otherwise pointer 0, so the next delta does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
        }
        // While zoomed the image keeps the gesture; at 1x a pager around it may take the swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        // Consumes every event so the gesture keeps arriving here.
        return true;
    }
}
