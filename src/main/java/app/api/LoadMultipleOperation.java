/*
 * Keeps the caller's collection of ids by reference and, when run, passes it to PlusClient.load
 * with itself as the first argument; the AccountApiImpl argument is not stored.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

import java.util.Collection;

public final class LoadMultipleOperation extends ApiResultBase {

    public final Collection ids;

    public LoadMultipleOperation(AccountApiImpl impl, GoogleApiClient client, Collection ids) {
        super(client, null);
        this.ids = ids;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((PlusClient) client).load(this, ids);
    }
}
