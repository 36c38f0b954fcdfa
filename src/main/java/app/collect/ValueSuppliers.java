package app.collect;

public final class ValueSuppliers {

  private ValueSuppliers() {
  }

  /**
   * Returns a supplier that asks the delegate once, on the first get, and hands back that same
   * value on every later call. The first call is synchronized, so the delegate runs only once.
   */
  public static <T> ValueSupplier<T> memoize(final ValueSupplier<T> delegate) {
    return new ValueSupplier<T>() {
      private volatile boolean initialized;
      private T value;

      @Override
      public T get() {
        if (!initialized) {
          synchronized (this) {
            if (!initialized) {
              value = delegate.get();
              initialized = true;
            }
          }
        }
        return value;
      }
    };
  }
}
