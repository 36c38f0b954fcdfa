/*
 * Declares a marker interface without methods; BinderStub holds a static field of it.
 */
package app.api;

public interface BinderCallback {

}
