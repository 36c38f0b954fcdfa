package app.loading.core;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * ProgressLoader over the Play install referrer client: setCallback connects to the service,
 * getSprite reads the referrer details, stop ends the connection and isRunning tells whether the
 * connection is ready.
 */
final class ProgressLoaderImpl extends ProgressLoader {
    private final InstallReferrerClient client;

    ProgressLoaderImpl(Context context) {
        this.client = InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public ReferrerDetails getSprite() throws RemoteException {
        return client.getInstallReferrer();
    }

    @Override
    public void stop() {
        client.endConnection();
    }

    /**
     * Starts the connection. The setup result code goes to onProgress, a lost connection to
     * onUpdate.
     */
    @Override
    public void setCallback(final UpdateListener callback) {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                callback.onProgress(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                callback.onUpdate();
            }
        });
    }

    @Override
    public boolean isRunning() {
        return client.isReady();
    }
}
