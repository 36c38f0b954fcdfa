package app.api;

import android.os.RemoteException;

public final class RevokeOperation extends BaseOperation {

    public RevokeOperation(TokenApiImpl impl, g.l.a.d.g.o.f_2 client) {
        super(client, null);
    }

    /**
     * The client must be an h_2, or the cast throws ClassCastException.
     */
    @Override
    public final void a(g.l.a.d.g.o.a.b client) throws RemoteException {
        ((g.l.a.d.l.d.h_2) client).b(this);
    }
}
