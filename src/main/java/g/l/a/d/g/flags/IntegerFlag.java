/*
 * Integer flag: readValue passes this flag's name and default to the provider's Integer overload,
 * and it throws while Flag.flagProvider is null.
 */
package g.l.a.d.g.flags;

import com.google.android.gms.common.internal.Preconditions;

public final class IntegerFlag extends Flag
{
    public IntegerFlag(String flagName, Integer defaultInteger) {
        super(flagName, defaultInteger);
    }

    @Override
    public final Object readValue(String flagName) {
        return Preconditions.checkNotNull(Flag.flagProvider).read(this.flagName, (Integer)this.defaultValue);
    }
}
