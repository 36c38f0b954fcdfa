package app.api;

import android.os.RemoteException;

public final class LoadByTypeOperation extends ApiResultBase {

    public final String id;
    public final int type;

    public LoadByTypeOperation(AccountApiImpl impl, g.l.a.d.g.o.f_2 client, int type, String id) {
        super(client, null);
        this.type = type;
        this.id = id;
    }

    /**
     * Forwards type and id unchanged; LoadByIdOperation is this same call with type fixed at 0.
     */
    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        a(((g.l.a.d.l.d.h_2) client).a(this, type, id));
    }
}
