package app.image.request.options;

/**
 * Supplies the options image requests start from.
 */
public interface OptionsProvider {

    /** Default options handed out by a module; null means none. */
    interface Defaults {
    }
}
