/*
 * Implements the People API by packaging each load request as an operation object and enqueueing
 * it on the given GoogleApiClient, so callers get a PendingResult rather than data. Each
 * operation's doExecute later casts the connected client to PlusClient and forwards the stored
 * arguments to it. getCurrentPerson is the one synchronous call and reads straight from the
 * PlusClient.
 */
package app.api;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Collection;

/**
 * Every load wraps its arguments in a new operation per call and passes it to client.enqueue; the
 * varargs form hands over the caller's array itself.
 */
public final class AccountApiImpl implements People {

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<People.LoadPeopleResult> loadConnected(GoogleApiClient googleApiClient) {
        return googleApiClient.enqueue(new LoadOwnerOperation(this, googleApiClient));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, int type, String id) {
        return client.enqueue(new LoadByTypeOperation(this, client, type, id));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, String id) {
        // Id-only form: LoadByIdOperation always passes type 0 to PlusClient.loadVisible, so this
        // matches the typed form called with type 0.
        return client.enqueue(new LoadByIdOperation(this, client, id));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<People.LoadPeopleResult> load(GoogleApiClient client, Collection<String> collection) {
        // The operation stores the caller's collection reference as given, not a copy.
        return client.enqueue(new LoadMultipleOperation(this, client, collection));
    }

    @Override
    @SuppressLint("MissingRemoteException")
    public final PendingResult<People.LoadPeopleResult> load(GoogleApiClient client, String... ids) {
        return client.enqueue(new LoadArrayOperation(this, client, ids));
    }

    @Override
    public final Person getCurrentPerson(GoogleApiClient client) {
        return Plus.getPlusClient(client, true).getCurrentPerson();
    }
}
