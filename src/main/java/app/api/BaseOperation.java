package app.api;

import com.google.android.gms.common.api.Status;

public abstract class BaseOperation extends g.l.a.d.l.c_2.b {

    public BaseOperation(g.l.a.d.g.o.f_2 client) {
        super(client);
    }

    public BaseOperation(g.l.a.d.g.o.f_2 client, RevokeOperation operation) {
        this(client);
    }

    /**
     * The status itself is the result, so no other result object is built.
     */
    @Override
    public g.l.a.d.g.o.n_2 a_8(Status status) {
        return status;
    }
}
