/*
 * Typed configuration flags that read their values from one process-wide FlagProvider kept in a
 * static field. The static read and ofBoolean factories pick a subclass by the type of the
 * default, and each subclass's readValue calls the matching provider overload with the flag's
 * default. get returns a value set through setCachedValue if there is one. Otherwise it asks the
 * provider, with disk reads allowed on the calling thread for that call.
 */
package g.l.a.d.g.flags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Binder;
import android.os.StrictMode;

import androidx.annotation.NonNull;

import java.util.Set;

public abstract class Flag<T> {
    public static Set<String> overriddenFlagNames;
    @NonNull
    public final T defaultValue;
    @NonNull
    public final String flagName;
    public T cachedValue = null;
    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext = null;
    /**
     * Must be set before any uncached get, because every subclass's readValue passes it through
     * checkNotNull and so throws NullPointerException while it is null.
     */
    public static FlagProvider flagProvider = null;
    public static int configVersion = 0;
    public static final Object lock = new Object();

    public interface FlagProvider {
        Boolean read(String name, Boolean defaultValue);

        Float read(String name, Float defaultValue);

        Integer read(String name, Integer defaultValue);

        Long read(String name, Long defaultValue);

        String read(String name, String defaultValue);
    }

    @NonNull
    public abstract T readValue(@NonNull String name);

    public Flag(@NonNull String flagName, @NonNull T defaultValue) {
        this.flagName = flagName;
        this.defaultValue = defaultValue;
    }

    @NonNull
    public static Flag<Float> read(@NonNull String flagName, @NonNull Float defaultFloat) {
        return new FloatFlag(flagName, defaultFloat);
    }

    @NonNull
    public static Flag<Integer> read(@NonNull String flagName, @NonNull Integer defaultInteger) {
        return new IntegerFlag(flagName, defaultInteger);
    }

    @NonNull
    public static Flag<Long> read(@NonNull String flagName, @NonNull Long defaultLong) {
        return new LongFlag(flagName, defaultLong);
    }

    @NonNull
    public static Flag<String> read(@NonNull String flagName, @NonNull String defaultString) {
        return new StringFlag(flagName, defaultString);
    }

    /**
     * The primitive default is boxed to Boolean for BooleanFlag.
     */
    @NonNull
    public static Flag<Boolean> ofBoolean(@NonNull String flagName, boolean defaultBoolean) {
        return new BooleanFlag(flagName, defaultBoolean);
    }

    public static boolean isBypassed() {
        synchronized (lock) {
        }
        return false;
    }

    public static boolean isTestMode() {
        synchronized (lock) {
        }
        return false;
    }

    /**
     * Example: after setCachedValue(5), an IntegerFlag returns 5 without touching the provider,
     * and after clearCachedValue it reads through the provider again.
     */
    @NonNull
    public final T get() {
        final T t = this.cachedValue;
        if (t != null) {
            return t;
        }
        // Keeps the previous thread policy so that the finally block restores it on every path,
        // including when the retry also throws.
        final StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
        synchronized (Flag.lock) {
        }
        synchronized (Flag.lock) {
            Flag.overriddenFlagNames = null;
            Flag.appContext = null;
        }
        try {
            return this.readValue(this.flagName);
        }
        catch (final SecurityException ex) {
            // Retry with this process's own identity instead of the caller's.
            final long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                return this.readValue(this.flagName);
            }
            finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
        finally {
            StrictMode.setThreadPolicy(allowThreadDiskReads);
        }
    }

    @Deprecated
    @NonNull
    public final T getLegacy() {
        return this.get();
    }

    /**
     * Makes the next get ask the provider again.
     */
    public void clearCachedValue() {
        this.cachedValue = null;
    }

    public void setCachedValue(@NonNull final T cachedValue) {
        this.cachedValue = cachedValue;
        synchronized (Flag.lock) {
            isTestMode();
        }
    }
}
