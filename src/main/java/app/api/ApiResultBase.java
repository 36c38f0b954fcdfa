package app.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import app.person.operation.BaseApiOperation;

public abstract class ApiResultBase extends BaseApiOperation {
    public ApiResultBase(GoogleApiClient client) {
        super(client);
    }
    /**
     * Failures yield a StatusResult, which carries only the status and none of the person data.
     */
    @Override
    public Result createFailedResult(Status status) {
        return new StatusResult(this, status);
    }
}
