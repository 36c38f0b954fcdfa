/*
 * Static factories that each create a new TypedRequestBuilder and apply exactly one setting to it:
 * defaults, a placeholder resource id, a transition factory or an animated-transition listener.
 */
package app.image.request;

import app.image.request.effects.transition.AnimatedTransition;
import app.image.request.effects.transition.TransitionFactory;

public final class TypedRequestBuilder<TranscodeType> extends TransitionBuilder<TypedRequestBuilder<TranscodeType>, TranscodeType> {

    public static <TranscodeType> TypedRequestBuilder<TranscodeType> newBuilder() {
        // Unlike the other factories, this one casts the value returned by withDefaults back to
        // the typed builder.
        return (TypedRequestBuilder<TranscodeType>)
                new TypedRequestBuilder<>().withDefaults();
    }

    public static <TranscodeType> TypedRequestBuilder<TranscodeType> placeholder(
            int resourceId) {
        return
                new TypedRequestBuilder<TranscodeType>().withPlaceholder(resourceId);
    }

    /**
     * The wildcard accepts a factory for any supertype of TranscodeType, so a transition written
     * for a broader type can be reused here.
     */
    public static <TranscodeType> TypedRequestBuilder<TranscodeType> transition(
            TransitionFactory<? super TranscodeType> transitionFactory) {
        return
                new TypedRequestBuilder<TranscodeType>().withTransition(transitionFactory);
    }

    public static <TranscodeType> TypedRequestBuilder<TranscodeType> listener(
            AnimatedTransition.Listener listener) {
        return
                new TypedRequestBuilder<TranscodeType>().withListener(listener);
    }
}
