/*
 * Packs the two ends of a keyframe and the current progress into one reused KeyframeValues and
 * hands it to getValue, which subclasses can replace. The base getValue ignores it and returns the
 * context, which is null after the no-argument constructor.
 */
package animation;

import composition.AnimationContext;

public class KeyframeEvaluator {

    public final AnimationContext context;
    public final KeyframeValues values = new KeyframeValues();

    public KeyframeEvaluator(AnimationContext context) {
        this.context = context;
    }

    public KeyframeEvaluator() {
        context = null;
    }

    public Object getValue(KeyframeValues keyframeValues) {
        return context;
    }

    public final Object evaluate(float startFrame, float endFrame, Object startValue, Object endValue, float startProgress, float endProgress, float progress) {
        // The same instance is overwritten on every call.
        KeyframeValues values = this.values;
        values.startFrame = startFrame;
        values.endFrame = endFrame;
        values.startValue = startValue;
        values.endValue = endValue;
        values.startProgress = startProgress;
        values.endProgress = endProgress;
        values.progress = progress;
        return getValue(values);
    }
}
