package app.api;

import android.annotation.SuppressLint;

import java.util.Collection;

/**
 * Every load wraps its arguments in a new operation per call and passes it to client.a; the
 * varargs form hands over the caller's array itself.
 */
public final class AccountApiImpl implements g.l.a.d.l.b {

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<g.l.a.d.l.b.a> a_4(g.l.a.d.g.o.f_2 googleApiClient) {
        return googleApiClient.a(new LoadOwnerOperation(this, googleApiClient));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<g.l.a.d.l.b.a> a(g.l.a.d.g.o.f_2 client, int type, String id) {
        return client.a(new LoadByTypeOperation(this, client, type, id));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<g.l.a.d.l.b.a> a(g.l.a.d.g.o.f_2 client, String id) {
        return client.a(new LoadByIdOperation(this, client, id));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<g.l.a.d.l.b.a> a(g.l.a.d.g.o.f_2 client, Collection<String> collection) {
        return client.a(new LoadMultipleOperation(this, client, collection));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final g.l.a.d.g.o.i_2<g.l.a.d.l.b.a> a(g.l.a.d.g.o.f_2 client, String... ids) {
        return client.a(new LoadArrayOperation(this, client, ids));
    }

    @Override
    public final g.l.a.d.l.e.a.a a(g.l.a.d.g.o.f_2 client) {
        return g.l.a.d.l.c_2.a(client, true).a_24();
    }
}
