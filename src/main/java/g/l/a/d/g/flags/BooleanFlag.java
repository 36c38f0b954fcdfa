/*
 * Boolean flag: readValue passes this flag's name and default to the provider's Boolean overload,
 * and it throws while Flag.flagProvider is null.
 */
package g.l.a.d.g.flags;

import com.google.android.gms.common.internal.Preconditions;

public final class BooleanFlag extends Flag
{
    public BooleanFlag(String flagName, Boolean defaultBoolean) {
        super(flagName, defaultBoolean);
    }

    @Override
    public final Object readValue(String flagName) {
        return Preconditions.checkNotNull(Flag.flagProvider).read(this.flagName, (Boolean)this.defaultValue);
    }
}
