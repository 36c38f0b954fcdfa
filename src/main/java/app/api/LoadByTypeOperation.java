/*
 * Holds a type code and an id. When run, it passes both unchanged to PlusClient.loadVisible and
 * hands the return value to setCancelToken; LoadByIdOperation is the same call with type 0.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

public final class LoadByTypeOperation extends ApiResultBase {

    public final String id;
    public final int type;

    public LoadByTypeOperation(AccountApiImpl impl, GoogleApiClient client, int type, String id) {
        super(client, null);
        this.type = type;
        this.id = id;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        setCancelToken(((PlusClient) client).loadVisible(this, type, id));
    }
}
