package g.l.a.d.l.e.a;

import com.google.android.gms.common.data.DataHolder;

import g.l.a.d.g.data.e_2;
import app.api.d_2;
import app.api.u_2;

/**
 * Buffer of {@link a} entries; reads them as safe-parcelable rows when the holder's
 * metadata flags them so.
 */
@Deprecated
public final class b extends g.l.a.d.g.q.a<a> {
    public final e_2<u_2> zzcm;

    public b(DataHolder holder) {
        super(holder);
        // A null from holder.a() is tolerated, and a missing flag counts as false; either way rows
        // are built as d_2 instead.
        if(holder.a() != null && holder.a().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false))
            zzcm = new e_2<>(holder, u_2.CREATOR);
        else
            zzcm = null;
    }

    @Override
    @Deprecated
    public final a get(int row) {
        // zzcm is fixed in the constructor, so every get on one buffer takes the same path.
        if(zzcm != null) {
            return zzcm.get(row);
        }
        else
            return new d_2(a, row);
    }
}
