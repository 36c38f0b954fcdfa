/*
 * Exposes one shared Config through INSTANCE, built from DefaultConfig wrapped twice by
 * ValueSuppliers.memoize; the static helpers fetch it via get and forward to it.
 */
package app.collect;

public final class ConfigHolder implements ValueSupplier<Config> {

  public static final ConfigHolder INSTANCE = new ConfigHolder();
  public final ValueSupplier<Config> delegate;

  public ConfigHolder() {
    ValueSupplier supplier = ValueSuppliers.memoize(new DefaultConfig());
    this.delegate = ValueSuppliers.memoize(supplier);
  }

  @Override
  public final Config get() {
    return this.delegate.get();
  }

  public static boolean reset() {
     INSTANCE.get().reset();
     // Always true, whatever reset did.
     return true;
  }

  public static boolean isEnabled() {
     return INSTANCE.get().isEnabled();
  }
}
