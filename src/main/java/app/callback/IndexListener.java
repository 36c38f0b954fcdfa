/*
 * Single-method interface that hands an int index to its implementer.
 */
package app.callback;

public interface IndexListener {
    public void onIndexSelected(final int index);
}
