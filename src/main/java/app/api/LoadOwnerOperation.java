package app.api;

import android.os.RemoteException;

public final class LoadOwnerOperation extends ApiResultBase {

    public LoadOwnerOperation(AccountApiImpl impl, g.l.a.d.g.o.f_2 client) {
        super(client, null);
    }

    /**
     * Sends only the operation itself, with no id or type.
     */
    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        ((g.l.a.d.l.d.h_2) client).a(this);
    }
}
