/*
 * Base for people-loading operations on a GoogleApiClient; on failure it wraps the given Status in
 * a StatusResult instead of a loaded result.
 */
package app.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.People;
import app.person.operation.BaseApiOperation;

public abstract class ApiResultBase extends BaseApiOperation {
    public ApiResultBase(GoogleApiClient client) {
        super(client);
    }
    public ApiResultBase(GoogleApiClient client, AccountApiImpl impl) {
        this(client);
    }
    /**
     * Called with a failure Status; the returned result holds only that status and nothing else.
     */
    @Override
    public People.LoadPeopleResult createFailedResult(Status status) {
        return new StatusResult(this, status);
    }
}
