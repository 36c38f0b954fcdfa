/*
 * Single-method interface that passes an int position to its implementer.
 */
package app.callback;

public interface IndexCallback {
    void onIndexSelected(int position);
}
