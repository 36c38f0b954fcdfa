package app.image.request;

import app.image.request.effects.transition.AnimatedTransition;
import app.image.request.effects.transition.TransitionFactory;

/**
 * Holds the transition of an image request: a factory, an animation resource id or an animation
 * listener. Each with-method sets one of them, clears the others and returns this builder as its
 * own type.
 */
public abstract class TransitionBuilder<CHILD extends TransitionBuilder<CHILD, TranscodeType>, TranscodeType> {
    public TransitionFactory<? super TranscodeType> transitionFactory;
    public int animationId;
    public AnimatedTransition.Listener listener;

    /**
     * No transition.
     */
    public final CHILD withDefaults() {
        clear();
        return self();
    }

    public final CHILD withPlaceholder(int resourceId) {
        clear();
        this.animationId = resourceId;
        return self();
    }

    public final CHILD withTransition(TransitionFactory<? super TranscodeType> transitionFactory) {
        clear();
        this.transitionFactory = transitionFactory;
        return self();
    }

    public final CHILD withListener(AnimatedTransition.Listener listener) {
        clear();
        this.listener = listener;
        return self();
    }

    private void clear() {
        this.transitionFactory = null;
        this.animationId = 0;
        this.listener = null;
    }

    @SuppressWarnings("unchecked")
    private CHILD self() {
        return (CHILD) this;
    }
}
