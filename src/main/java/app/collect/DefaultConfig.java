package app.collect;

/**
 * A Config holding its enabled state in a field; reset puts the default back. It is also its own
 * supplier, so it can be handed to ValueSuppliers.memoize.
 */
public final class DefaultConfig implements Config, ValueSupplier<Config> {

  public static final boolean DEFAULT_ENABLED = true;

  public volatile boolean enabled = DEFAULT_ENABLED;

  @Override
  public void reset() {
    enabled = DEFAULT_ENABLED;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Config get() {
    return this;
  }
}
