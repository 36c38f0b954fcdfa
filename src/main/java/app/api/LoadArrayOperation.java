/*
 * Carries a string array of ids into a PlusClient.load call when the operation runs; the
 * AccountApiImpl argument is accepted but not stored.
 */
package app.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.internal.PlusClient;

public final class LoadArrayOperation extends ApiResultBase {

    public final String[] idArray;

    public LoadArrayOperation(AccountApiImpl impl, GoogleApiClient client, String[] ids) {
        super(client, null);
        this.idArray = ids;
    }


    /**
     * No cancel token is set here, unlike the loadVisible operations.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((PlusClient) client).load(this, idArray);
    }
}
