/*
 * Builder for a DataHolder with the given columns and no rows. The second constructor argument is
 * ignored, and both row-adding methods throw UnsupportedOperationException, so no row can ever be
 * added.
 */
package g.l.a.d.g.data;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

public final class EmptyDataHolderBuilder extends DataHolder.Builder
{
    public EmptyDataHolderBuilder(final String[] columns, final String ignored) {
        super(columns, null, null);
    }

    @Override
    public final DataHolder.Builder withRow(final ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    @Override
    public final DataHolder.Builder a(final HashMap<String, Object> hashMap) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
