/*
 * String flag: readValue passes this flag's name and default to the provider's String overload,
 * and it throws while Flag.flagProvider is null.
 */
package g.l.a.d.g.flags;

import com.google.android.gms.common.internal.Preconditions;

public final class StringFlag extends Flag
{
    public StringFlag(String flagName, String defaultString) {
        super(flagName, defaultString);
    }

    @Override
    public final Object readValue(String flagName) {
        return Preconditions.checkNotNull(Flag.flagProvider).read(this.flagName, (String)this.defaultValue);
    }
}
