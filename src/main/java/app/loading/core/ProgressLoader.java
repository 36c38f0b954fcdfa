/*
 * Abstract loader whose instances come only from the nested builder, which rejects a null Context
 * and otherwise returns a ProgressLoaderImpl. Callers then fetch ReferrerDetails through
 * getSprite, which may throw RemoteException, register an UpdateListener, query isRunning and call
 * stop.
 */
package app.loading.core;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.ReferrerDetails;

public abstract class ProgressLoader {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public abstract ReferrerDetails getSprite() throws RemoteException;

    public abstract void stop();

    public abstract void setCallback(UpdateListener callback);

    public abstract boolean isRunning();

    public static final class Builder{
        public final Context mContext;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public ProgressLoader build() {
            // The null check runs before anything is constructed, so a missing Context fails at
            // build time rather than inside the implementation.
            if (this.mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new ProgressLoaderImpl(this.mContext);
        }
    }
}
