/*
 * Holds one animation segment: a start and end value, the frame where it starts and optionally
 * where it ends, and either one interpolator or separate x and y interpolators. getStartProgress
 * and getEndProgress turn those frames into fractions of the owning range, computing each once and
 * caching it. Without a range the segment spans the whole 0 to 1. isStatic reports when no
 * interpolator is set, as in the two value-only constructors.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import composition.FrameRange;
import model.PointValue;

public class Keyframe {
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public Object endValue;
    public final Object startValue;
    public final float startFrame;
    public Float endFrame;
    /**
     * Float.MIN_VALUE marks a progress not yet computed; the getters fill these in on their first
     * call.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public final FrameRange range;
    public float startFloatCache = -3.9876458E6f;
    public float endFloatCache = -3.9876458E6f;
    public int startIntCache = 784923401;
    public int endIntCache = 784923401;
    public PointF startPointCache = null;
    public PointF endPointCache = null;

    public Keyframe(FrameRange frameRange, Object startValue, Object values, Interpolator interpolator, float startFrame, Float endFrame) {
        range = frameRange;
        this.startValue = startValue;
        // values becomes the end value; endValue and endFrame stay assignable after construction.
        endValue = values;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Two-axis form: there is no single interpolator and endFrame is left null, so with a range
     * getEndProgress yields 1.
     */
    public Keyframe(FrameRange range, Object startValue, Object values, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame) {
        this.range = range;
        this.startValue = startValue;
        endValue = values;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    public Keyframe(FrameRange frameRange, Object startValue, Object values, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        range = frameRange;
        this.startValue = startValue;
        endValue = values;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(PointValue startValue, PointValue values) {
        this.range = null;
        this.startValue = startValue;
        endValue = values;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * With one value the segment holds constant: start and end are the same object over the widest
     * frame span.
     */
    public Keyframe(Object startValue) {
        this.range = null;
        this.startValue = startValue;
        endValue = startValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public final float getEndProgress() {
        if (this.range == null) {
            return 1.0f;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            // A null endFrame makes the segment run to the end of the range.
            if (this.endFrame == null) {
                this.endProgress = 1.0f;
            } else {
                // Adds the segment's length as a fraction of the range to the start fraction, in
                // double. Example: range 0 to 100, startFrame 25 and endFrame 50 give 25/100 +
                // 0.25 = 0.5.
                this.endProgress = (float) ((((double) (this.endFrame - this.startFrame)) / (this.range.endFrame - this.range.startFrame)) + getStartProgress());
            }
        }
        return this.endProgress;
    }

    public final float getStartProgress() {
        if (this.range == null) {
            return 0.0f;
        }
        if (this.startProgress == Float.MIN_VALUE) {
            // Example: range 0 to 100 and startFrame 25 give 25/100 = 0.25.
            this.startProgress = (this.startFrame - this.range.startFrame) / (this.range.endFrame - this.range.startFrame);
        }
        return this.startProgress;
    }

    public final boolean isStatic() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    public final String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + "}";
    }
}
