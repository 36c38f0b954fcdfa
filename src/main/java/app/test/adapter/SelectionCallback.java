/*
 * Declares callbacks for removing one position and for clearing everything.
 */
package app.test.adapter;

public interface SelectionCallback {
    void onRemoved(int position);
    void onCleared();
}
