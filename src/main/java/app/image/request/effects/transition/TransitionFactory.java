package app.image.request.effects.transition;

/**
 * Makes the transition shown when a resource of type R appears.
 */
public interface TransitionFactory<R> {
}
