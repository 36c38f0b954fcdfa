/*
 * Long flag: readValue passes this flag's name and default to the provider's Long overload, and it
 * throws while Flag.flagProvider is null.
 */
package g.l.a.d.g.flags;

import com.google.android.gms.common.internal.Preconditions;

public final class LongFlag extends Flag
{
    public LongFlag(String flagName, Long defaultLong) {
        super(flagName, defaultLong);
    }

    @Override
    public final Object readValue(String flagName) {
        return Preconditions.checkNotNull(Flag.flagProvider).read(this.flagName, (Long)this.defaultValue);
    }
}
