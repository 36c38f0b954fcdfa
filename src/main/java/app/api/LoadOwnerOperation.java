/*
 * Takes no arguments beyond the client; when run, it calls PlusClient.loadConnected with itself
 * and sets no cancel token.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

public final class LoadOwnerOperation extends ApiResultBase {

    public LoadOwnerOperation(AccountApiImpl impl, GoogleApiClient client) {
        super(client, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((PlusClient) client).loadConnected(this);
    }
}
