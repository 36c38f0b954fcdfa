package app.image.request.effects.transition;

/**
 * A transition run as an animation on the target view.
 */
public interface AnimatedTransition {

    /** Runs the animation. */
    interface Listener {
    }
}
