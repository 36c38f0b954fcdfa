/*
 * Runs a revoke-and-disconnect on the PlusClient with itself as the argument, producing a Status
 * through BaseOperation.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

public final class RevokeOperation extends BaseOperation {

    public RevokeOperation(TokenApiImpl impl, GoogleApiClient client) {
        // The TokenApiImpl argument is dropped, and the null goes to a BaseOperation constructor
        // that ignores it.
        super(client, null);
    }

    /**
     * The client must be a PlusClient, or the cast throws ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((PlusClient) client).revokeAccessAndDisconnect(this);
    }
}
