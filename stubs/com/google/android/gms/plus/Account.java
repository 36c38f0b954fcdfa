/*
 * Stand-in for Account of Google+ (play-services-plus), which the registry does not serve. Only the
 * members that the app's implementation (app.api.TokenApiImpl) overrides.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** The Google account that the Google+ client signs in with. */
public interface Account {

    /** Forgets the account chosen as default, so that the next sign-in asks again. */
    void clearDefaultAccount(GoogleApiClient googleApiClient);

    /** The name of the signed-in account. */
    String getAccountName(GoogleApiClient googleApiClient);

    /** Revokes the app's access to the account and disconnects the client. */
    PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient googleApiClient);
}
