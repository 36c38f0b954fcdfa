/*
 * Implements the Account API over Plus. The revoke call is wrapped as a RevokeOperation and run
 * through client.execute for a pending Status, while the account-name and default-account calls go
 * straight to the PlusClient that Plus.getPlusClient returns.
 */
package app.api;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Account;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.internal.PlusClient;

public final class TokenApiImpl implements Account {

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        // Unlike the People loads, this uses execute rather than enqueue.
        return client.execute(new RevokeOperation(this, client));
    }

    @Override
    public final String getAccountName(GoogleApiClient client) {
        return Plus.getPlusClient(client, true).getAccountName();
    }

    @Override
    public final void clearDefaultAccount(GoogleApiClient client) {
        // The result here is checked for null before use; getAccountName passes true and uses its
        // result directly.
        PlusClient oldClient = Plus.getPlusClient(client, false);
        if (oldClient != null) {
            oldClient.clearDefaultAccount();
        }
    }
}
