package app.api;

import android.os.RemoteException;

public final class LoadByIdOperation extends ApiResultBase {

    public final String id;

    public LoadByIdOperation(AccountApiImpl impl, g.l.a.d.g.o.f_2 client, String id) {
        super(client, null);
        this.id = id;
    }

    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        // Type is fixed at 0, matching LoadByTypeOperation called with type 0.
        a(((g.l.a.d.l.d.h_2) client).a(this, 0, id));
    }
}
