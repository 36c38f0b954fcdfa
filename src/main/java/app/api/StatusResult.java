/*
 * Result holding only a Status, returned for failed people loads; it carries no buffer or page
 * token, and release has nothing to free.
 */
package app.api;

import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.android.gms.common.api.Status;
import app.person.result.PersonResult;

public final class StatusResult implements PersonResult {
    public final Status status;
    public StatusResult(ApiResultBase apiResultBase, Status status) {
        this.status = status;
    }
    @Override
    public final Status getStatus() {
        return status;
    }
    /**
     * Callers must check getStatus before using the buffer, since here it is always null.
     */
    @Override
    public final PersonBuffer getBuffer() {
        return null;
    }
    @Override
    public final String getNextPageToken() {
        return null;
    }
    @Override
    public final void release() {
    }
}
