/*
 * Animates Android views through static helpers. The two height helpers, expand and collapse, use
 * a legacy Animation whose applyTransformation rewrites the view's layout height on each frame and
 * calls requestLayout, so the parent re-lays out as the view grows or shrinks. The other helpers
 * drive alpha, translation, scale and rotation through the view's ViewPropertyAnimator. Completion
 * is reported through the nested AnimationCallback, which may be null in most helpers. The class
 * keeps no state, but a view's ViewPropertyAnimator keeps the last listener set on it, so a helper
 * that sets none runs with whichever listener an earlier helper attached.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimations {

    public static Animation expand(final View v){
        // Measures the open height first: width is fixed at the parent's current width and height
        // is unconstrained, so wrapping content reports the height it will have when fully open.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = v.getMeasuredHeight();

        // Height 0 is set before VISIBLE so the view does not show at full size on the first
        // frame.
        v.getLayoutParams().height = 0;

        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float i, Transformation transformation) {
                // Interpolated time i runs from 0 to 1. For example, a measured height of 400
                // gives 100 px at i 0.25. At i 1 the height returns to WRAP_CONTENT rather than
                // the fixed value, so later content changes can still resize the view.
                v.getLayoutParams().height = i == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (i * height);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        //Density indicator
        a.setDuration((int) (height / v.getContext().getResources().getDisplayMetrics().density));
        // The duration set above is the height in density-independent pixels read as milliseconds.
        // A 600 px view at density 3 takes 200 ms, so taller views take longer while opening at
        // the same speed on every screen.
        v.startAnimation(a);
        // The animation is already running when returned, so callers can only attach listeners to
        // it.
        return a;
    }

    public static void collapse(final View v){
        // Uses the last measured height, so the view must already have been measured and laid out,
        // normally by being shown.
        final int height = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float i, Transformation transformation) {
                if (i == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, a height of 400 at i 0.75 leaves 100 px. At i 1 the view turns
                    // GONE instead of reaching height 0, so it frees its layout space.
                    v.getLayoutParams().height = height - (int) (height * i);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        //Density indicator
        a.setDuration((int) (height / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


        /**
         * Relies on expand to start the animation, then reports its end to callback. The callback
         * is called without a null check, so it must not be null here.
         */
        public static void expandWithCallback(final View v,AnimationCallback callback){
            Animation a = expand(v);

            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback. onFinished();
                }
            });

        v.startAnimation(a);
    }




    /**
     * Turns the view to 135 degrees when expande is true and back to 0 otherwise, over 200 ms. It
     * returns expande unchanged. The listener does nothing extra but replaces any earlier listener
     * on this view's animator.
     */
    public static boolean rotateArrow(View view,boolean expande){
        view.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

        })
                .rotation(expande ? 135f : 0f);
         return expande;
    }

    /**
     * Same effect as expand, with the returned Animation discarded.
     */
    public static void startExpand(View v){
        Animation a = expand(v);
        v.startAnimation(a);
    }

    /**
     * Called once an animation ends. Most helpers skip it when it is null.
     */
    public interface AnimationCallback {
        void onFinished();
    }

    /**
     * The view is made VISIBLE at alpha 0, then alpha runs from 0 to 1 over 200 ms.
     */
    public static void fadeIn(View view, AnimationCallback callback) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        view.animate()
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting VISIBLE again at the end overrides any visibility change made
                        // during the 200 ms fade.
                        view.setVisibility(View.VISIBLE);
                        if (callback != null) callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1f);
    }

    public static void fadeIn(View view) {
      fadeIn(view, null);
    }



    public static void fadeOut(View view, AnimationCallback callback) {
        // Alpha is reset to 1 first, so the 500 ms fade always starts fully opaque. Visibility is
        // never changed, so the view stays VISIBLE at alpha 0 and keeps its layout space.
        view.setAlpha(1f);
        view.animate()
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(callback!=null)callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0f);
    }

    public static void fadeOut(View view) {
        fadeOut(view, null);
    }

    public static void slideInFromTop(View view, AnimationCallback callback) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(0);

        // Starts one full height above its layout place. getHeight is 0 for a view not yet laid
        // out, and then only the fade is visible.
        view.setTranslationY(-view.getHeight());

        view.animate()
                .setDuration(200)
                .translationY(0) // End position (its own place)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                }).alpha(1f).start();
    }



    public static void pulseAlpha(View targetView) {
        targetView.setAlpha(0.0f);

        AnimatorSet animatorSet = new AnimatorSet();

        // The three keyframes are spread evenly over the 500 ms set below, so alpha is at 0.5 near
        // the midpoint.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 0.5f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f);
        animator.start();

        animator1.setDuration(500); // Set the duration of the fade-in animation

        animatorSet.play(animator1);
        animatorSet.start();
    }



    /**
     * Moves down by the view's own height while fading to 0 over 200 ms, then calls back. The view
     * stays VISIBLE, so it keeps its layout space.
     */
    public static void slideOutDown(final View v, AnimationCallback callback) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(1f);
        v.setTranslationY(0);


        v.animate()
                .setDuration(200)
                .translationY(v.getHeight()) // End position (below screen)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                }).alpha(0f).start();
    }

    public static void slideOutBottom(View view) {
        // The view travels twice its own height from its layout place, so a 150 px view moves 300
        // px down. No listener is set, so the view animator's previous listener still fires at the
        // end.
        final int screenHeight   = view.getHeight()*2;

        view.animate()
                .translationY(screenHeight)
                .setDuration(300) // Adjust the duration as needed
                .start();
    }

    /**
     * Shrinks both axes to 0 around the view's pivot in 200 ms. Visibility and layout space are
     * unchanged, and scaleIn restores the size.
     */
    public static void scaleOut(View view, final AnimationCallback callback) {
        view.animate()
                .scaleY(0f)
                .scaleX(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }




    /**
     * Same as fadeOut with no callback.
     */
    public static void fadeOutSilently(View view) {
        fadeOut(view, null);
    }

    /**
     * Grows both axes back to 1 from whatever scale the view currently has, such as the 0 that
     * scaleOut leaves.
     */
    public static void scaleIn(View view, AnimationCallback callback) {
        view.animate()
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) callback.onFinished();
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    public static void scaleIn(View view) {
      scaleIn(view, null);
    }

    /**
     * Applies, without animating, the same end state slideOutAndHide reaches: GONE, one height
     * down, alpha 0.
     */
    public static void hideInstant(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }



    /**
     * Only translationY returns to 0. Visibility and alpha stay as they are, so this undoes
     * slideOutBottom but not hideInstant.
     */
    public static void slideToTop(View view) {
        view.animate()
                .translationY(0)
                .setDuration(300) // Adjust the duration as needed
                .start();
    }


    /**
     * The reverse of slideOutAndHide: starts one height below at alpha 0 and rises into place
     * while fading in over 200 ms.
     */
    public static void showFromBottom(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight()); // Position off-screen at the bottom

        view.animate()
                .setDuration(200)
                .translationY(0) // Move to its final position
                .setListener(new AnimatorListenerAdapter() {
                    // This no-op listener replaces any earlier one, such as the listener from
                    // slideOutAndHide, which would otherwise set the view GONE when this animation
                    // ends.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1f)
                .start();
    }



    public static void slideOutAndHide(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f); // Start with full opacity
        view.setTranslationY(0); // Start from its position

        view.animate()
                .setDuration(200)
                .translationY(view.getHeight()) // Move to the bottom
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE frees layout space. Translation and alpha stay at one height down
                        // and 0, which is where showFromBottom starts.
                        view.setVisibility(View.GONE); // Hide the view after the animation
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0f) // Fade out
                .start();
    }

}
