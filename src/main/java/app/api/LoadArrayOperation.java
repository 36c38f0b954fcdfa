package app.api;

import android.os.RemoteException;

public final class LoadArrayOperation extends ApiResultBase {

    public final String[] idArray;

    public LoadArrayOperation(AccountApiImpl impl, g.l.a.d.g.o.f_2 client, String[] ids) {
        super(client, null);
        // Stores the caller's array itself, not a copy.
        this.idArray = ids;
    }


    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        ((g.l.a.d.l.d.h_2) client).a(this, idArray);
    }
}
