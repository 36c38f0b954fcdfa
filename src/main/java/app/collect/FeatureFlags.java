/*
 * Declares a two-method interface reporting whether a feature is enabled and supported.
 */
package app.collect;

public interface FeatureFlags {
    boolean isEnabled();

    boolean isSupported();
}
