package app.api;

import android.os.RemoteException;

import java.util.Collection;

public final class LoadMultipleOperation extends ApiResultBase {

    public final Collection ids;

    public LoadMultipleOperation(AccountApiImpl impl, g.l.a.d.g.o.f_2 client, Collection ids) {
        super(client, null);
        // Stores the caller's collection itself, not a copy.
        this.ids = ids;
    }

    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        ((g.l.a.d.l.d.h_2) client).a(this, ids);
    }
}
