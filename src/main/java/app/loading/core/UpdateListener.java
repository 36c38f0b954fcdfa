/*
 * Callback with two hooks: a plain update notice and an integer progress value.
 */
package app.loading.core;

public interface UpdateListener {
    void onUpdate();
    void onProgress(int currentProgress);
}
