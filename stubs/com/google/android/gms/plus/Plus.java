/*
 * Stand-in for Plus of Google+ (play-services-plus), which the registry does not serve. Only what
 * the app's People and Account implementations in src/main/java/app/api use: the key the Google+
 * client is registered under, the look-up of that client, and the base of the calls queued on it.
 * The library gives the last two shortened names; here they are named for what they do.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.plus.internal.PlusClient;

public final class Plus {

    /** The key a connected GoogleApiClient keeps its Google+ client under. */
    public static final Api.ClientKey<PlusClient> CLIENT_KEY = new Api.ClientKey<>();

    private Plus() {
    }

    /**
     * The Google+ client of a connected GoogleApiClient. When it is not connected, a required
     * client is an error and an optional one is null.
     */
    public static PlusClient getPlusClient(GoogleApiClient googleApiClient, boolean required) {
        if (googleApiClient == null) {
            throw new IllegalArgumentException("GoogleApiClient parameter is required.");
        }
        if (!googleApiClient.isConnected()) {
            if (required) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            return null;
        }
        return googleApiClient.getClient(CLIENT_KEY);
    }

    /**
     * A call queued on a GoogleApiClient and run against its Google+ client. The client is handed
     * to doExecute as an Api.AnyClient; the call casts it to PlusClient.
     */
    public abstract static class PlusApiMethod<R extends Result>
            extends BaseImplementation.ApiMethodImpl<R, Api.AnyClient> {

        @SuppressWarnings({"unchecked", "deprecation"})
        public PlusApiMethod(GoogleApiClient googleApiClient) {
            super((Api.AnyClientKey<Api.AnyClient>) (Api.AnyClientKey<?>) CLIENT_KEY, googleApiClient);
        }
    }
}
