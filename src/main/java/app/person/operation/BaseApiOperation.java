package app.person.operation;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Base of the person load operations: a call queued on a GoogleApiClient, run against the client
 * registered under CLIENT_KEY. A failure is turned into a result by createFailedResult.
 */
public abstract class BaseApiOperation extends BaseImplementation.ApiMethodImpl<Result, Api.AnyClient> {

    public static final Api.AnyClientKey<Api.AnyClient> CLIENT_KEY = new Api.AnyClientKey<>();

    @SuppressWarnings("deprecation")
    public BaseApiOperation(GoogleApiClient client) {
        super(CLIENT_KEY, client);
    }
}
