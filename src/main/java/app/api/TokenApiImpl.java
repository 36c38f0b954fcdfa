package app.api;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.Status;

public final class TokenApiImpl implements g.l.a.d.l.a {

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<Status> a_4(g.l.a.d.g.o.f_2 client) {
        return client.b(new RevokeOperation(this, client));
    }

    @Override
    public final String a_6(g.l.a.d.g.o.f_2 client) {
        return g.l.a.d.l.c_2.a(client, true).g();
    }

    @Override
    public final void a(g.l.a.d.g.o.f_2 client) {
        // The result here is checked for null before use; a_6 passes true and uses its result
        // directly.
        g.l.a.d.l.d.h_2 oldClient = g.l.a.d.l.c_2.a(client, false);
        if (oldClient != null) {
            oldClient.e_5();
        }
    }
}
