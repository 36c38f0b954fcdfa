package app.collect;

/**
 * The configuration ConfigHolder shares: whether it is enabled, and a reset back to defaults.
 */
public interface Config {
  void reset();

  boolean isEnabled();
}
