/*
 * Float flag: readValue passes this flag's name and default to the provider's Float overload, and
 * it throws while Flag.flagProvider is null.
 */
package g.l.a.d.g.flags;

import com.google.android.gms.common.internal.Preconditions;

public final class FloatFlag extends Flag
{
    public FloatFlag(String flagName, Float defaultFloat) {
        super(flagName, defaultFloat);
    }

    @Override
    public final Object readValue(String flagName) {
        return Preconditions.checkNotNull(Flag.flagProvider).read(this.flagName, (Float)this.defaultValue);
    }
}
