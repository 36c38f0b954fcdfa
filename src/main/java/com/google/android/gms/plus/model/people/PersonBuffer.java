package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.DataHolder;

import g.l.a.d.g.data.AbstractDataBuffer;
import g.l.a.d.g.data.ParcelableDataBuffer;
import app.api.Payload;
import app.api.PersonRow;

/**
 * Buffer of {@link Person} entries; reads them as safe-parcelable rows when the holder's
 * metadata flags them so.
 */
@Deprecated
public final class PersonBuffer extends AbstractDataBuffer<Person> {
    public final ParcelableDataBuffer<Payload> parcelableRows;

    public PersonBuffer(DataHolder holder) {
        super(holder);
        // A null from holder.getMetadata() is tolerated, and a missing flag counts as false; either
        // way rows are built as PersonRow instead.
        if(holder.getMetadata() != null && holder.getMetadata().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false))
            parcelableRows = new ParcelableDataBuffer<>(holder, Payload.CREATOR);
        else
            parcelableRows = null;
    }

    @Override
    @Deprecated
    public final Person get(int row) {
        // parcelableRows is fixed in the constructor, so every get on one buffer takes the same path.
        if(parcelableRows != null) {
            return parcelableRows.get(row);
        }
        else
            return new PersonRow(holder, row);
    }
}
