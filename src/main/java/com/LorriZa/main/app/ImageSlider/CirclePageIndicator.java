/*
 * Once setViewPager registers the view as the pager's listener, the page callbacks write
 * currentPage and pageOffset and call invalidate, and onDraw reads those two fields to place the
 * filled dot, so it slides between outlines during a drag. onMeasure and onDraw both take the dot
 * count from getPageCount. Until a pager with an adapter is set, nothing is drawn.
 */
package com.LorriZa.main.app.ImageSlider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled. It follows
 * the pager's scrolling and passes every page event on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int currentPage;
    public float pageOffset;
    /**
     * Dot radius in pixels, 4dp scaled by density; at density 2 it is 8 px, giving 24 px between
     * centres and a stroke of about 2.7 px.
     */
    public float radius;
    public Paint fillPaint, strokePaint;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Follows this pager from now on; the previous pager, if any, is let go. Calling it again
     * after the pager got a new adapter redraws the dots for the new page count.
     */
    public void setViewPager(ViewPager pager) {
        // Skipping re-registration for the same pager keeps the view from being added twice, which
        // would deliver each page event twice.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = pager;
            viewPager.addOnPageChangeListener(this);
        }
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // requestLayout is needed because the page count sets the measured width; invalidate
        // redraws with the reset position.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        // Span from the left edge of the first dot to the right edge of the last: with radius 8
        // and 5 pages, 5*24-8 = 112 px.
        float width = count * spacing - (spacing - 2 * radius);
        // Centre of the first dot, with the row centred in the padded area; a 200 px view with no
        // padding gives 44+8 = 52, so the dots sit at 52, 76, 100, 124 and 148.
        float startX = (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2 + getPaddingLeft() + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, centerY, radius, strokePaint);
        }
        // Drawn last, over the outlines; page 1 with offset 0.5 puts it at 52+1.5*24 = 88, halfway
        // between the second and third dots.
        canvas.drawCircle(startX + (currentPage + pageOffset) * spacing, centerY, radius, fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Asks for at least one dot's width even with no pages; resolveSize keeps this size unless
        // the parent fixes the size or allows less.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + Math.max(count, 1) * radius * 3);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
