package app.person.operation;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;

/**
 * Base of the person load operations: a call queued on a GoogleApiClient, run against its Google+
 * client (Plus.CLIENT_KEY). A failure is turned into a result by createFailedResult.
 */
public abstract class BaseApiOperation extends Plus.PlusApiMethod<People.LoadPeopleResult> {

    public BaseApiOperation(GoogleApiClient client) {
        super(client);
    }
}
