/*
 * Declares a check comparing a selected position with a current index.
 */
package app.test.adapter;

public interface PositionMatcher {
    boolean matches(int selectedPosition, int currentIndex);
}
