/*
 * A WebView that reports its vertical drags to a nested-scrolling parent through a
 * NestedScrollingChildHelper, which every NestedScrollingChild method delegates to. onTouchEvent
 * works on a copy of each single-pointer event. On down it starts a vertical nested scroll. On
 * each move it offers the drag to the parent first, lets the WebView scroll, then reports the
 * unused distance back. On up or cancel it stops the nested scroll. lastMotionY and nestedYOffset
 * carry state between the events of one gesture and are reset on ACTION_DOWN. Events with more
 * than one pointer bypass all of this.
 */
package com.bradelin.exbrowser.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

@SuppressLint("ClickableViewAccessibility")
public class NestedWebView extends WebView implements NestedScrollingChild {
    /**
     * Filled by the helper during a dispatch with how far this view moved in its window; index 1
     * is the vertical shift.
     */
    public final int[] windowOffset = new int[2];
    /**
     * Filled by dispatchNestedPreScroll; index 1 is how many pixels the parent consumed before the
     * WebView scrolls.
     */
    public final int[] consumedScroll = new int[2];
    public final NestedScrollingChildHelper childHelper;
    /**
     * The y of the previous event, corrected by how far the view itself moved, so the next delta
     * counts only the finger's movement.
     */
    public int lastMotionY;
    /**
     * Total vertical shift of this view in its window during the current gesture. Every copied
     * event is offset by it so the WebView sees steady coordinates.
     */
    public int nestedYOffset;

    public NestedWebView(Context context, AttributeSet attrs) {
        // Passes the default webViewStyle attribute so theme styling applies as it would for a
        // plain WebView.
        super(context, attrs, android.R.attr.webViewStyle);
        this.childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public final void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int offset;
        // Works on a copy so the offsets added for the WebView never change the caller's event.
        // The copy is recycled on every return path.
        MotionEvent newEvent = MotionEvent.obtain(event);
        final int action = newEvent.getAction(), pointerCount = newEvent.getPointerCount();
        // Multi-pointer events, such as a pinch, go straight to the WebView without any nested
        // dispatch.
        if (pointerCount > 1) {
            result = super.onTouchEvent(newEvent);
            newEvent.recycle();
            return result;
        }
        // Reset before the offset is applied, so the first event of a gesture is not shifted by
        // the previous gesture's total.
        if (action == MotionEvent.ACTION_DOWN) this.nestedYOffset = 0;
        // Read before offsetLocation, so deltas are measured in the raw event coordinates.
        final int y = (int) newEvent.getY();
        newEvent.offsetLocation(0, nestedYOffset);

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(newEvent);
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(newEvent);
                this.lastMotionY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = 0;
                // A positive delta means the finger moved up. Example: lastMotionY 500 and y 470
                // give deltaY 30.
                int deltaY = lastMotionY - y;
                if (dispatchNestedPreScroll(0, deltaY, this.consumedScroll, this.windowOffset)) {
                    offset = this.windowOffset[1];
                    // What the parent consumed is removed from the delta, and the event and
                    // running offset are adjusted by how far the view moved.
                    deltaY -= consumedScroll[1];
                    newEvent.offsetLocation(0f, -offset);
                    nestedYOffset += windowOffset[1];
                }
                // The WebView's own scroll is measured by comparing getScrollY before and after it
                // handles the event. Example: 100 before and 110 after gives scrolled 10, and with
                // deltaY 30 the remaining 20 px are reported to the parent as unconsumed.
                final int scrollY = getScrollY();
                result = super.onTouchEvent(newEvent);
                final int scrolled = getScrollY() - scrollY;
                if (this.dispatchNestedScroll(0, scrolled, 0, deltaY - scrolled, this.windowOffset)) {
                    offset += windowOffset[1];
                    newEvent.offsetLocation(0f, windowOffset[1]);
                    nestedYOffset += windowOffset[1];
                }
                // Subtracts the view's total shift from both dispatches, so the next move's delta
                // is not inflated by the view's own movement.
                lastMotionY = y - offset;
                break;
        }
        newEvent.recycle();
        return result;
    }
}
