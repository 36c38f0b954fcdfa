/*
 * Base for Plus operations whose result is a Status. On failure, the given Status is returned as
 * the result itself, and the two-argument constructor ignores its operation argument.
 */
package app.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

public abstract class BaseOperation extends Plus.PlusApiMethod<Status> {

    public BaseOperation(GoogleApiClient client) {
        super(client);
    }

    public BaseOperation(GoogleApiClient client, RevokeOperation operation) {
        this(client);
    }

    @Override
    public Status createFailedResult(Status status) {
        return status;
    }
}
