/*
 * Holds one id and, when run, asks PlusClient.loadVisible for it with type fixed at 0, passing the
 * returned value to setCancelToken.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

public final class LoadByIdOperation extends ApiResultBase {

    public final String id;

    /**
     * The AccountApiImpl argument is not kept.
     */
    public LoadByIdOperation(AccountApiImpl impl, GoogleApiClient client, String id) {
        super(client, null);
        this.id = id;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        setCancelToken(((PlusClient) client).loadVisible(this, 0, id));
    }
}
