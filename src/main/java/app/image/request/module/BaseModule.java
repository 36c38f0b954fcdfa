package app.image.request.module;

/**
 * Base of the image request modules; BaseRequestBuilder extends it.
 */
public abstract class BaseModule {
}
