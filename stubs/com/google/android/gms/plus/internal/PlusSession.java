/*
 * Stand-in for PlusSession of Google+ (play-services-plus), which the registry does not serve. The
 * app's parcel reader (PlusSessionCreator) only builds it with its constructor.
 */
package com.google.android.gms.plus.internal;

/** The account, scopes, actions and calling app of a Google+ session. */
public class PlusSession {

    private final int versionCode;
    private final String accountName;
    private final String[] requestedScopes;
    private final String[] visibleActions;
    private final String[] requiredFeatures;
    private final String packageNameForAuth;
    private final String callingPackageName;
    private final String applicationName;
    private final String extra;
    private final PlusCommonExtras plusCommonExtras;

    public PlusSession(int versionCode, String accountName, String[] requestedScopes,
            String[] visibleActions, String[] requiredFeatures, String packageNameForAuth,
            String callingPackageName, String applicationName, String extra,
            PlusCommonExtras plusCommonExtras) {
        this.versionCode = versionCode;
        this.accountName = accountName;
        this.requestedScopes = requestedScopes;
        this.visibleActions = visibleActions;
        this.requiredFeatures = requiredFeatures;
        this.packageNameForAuth = packageNameForAuth;
        this.callingPackageName = callingPackageName;
        this.applicationName = applicationName;
        this.extra = extra;
        this.plusCommonExtras = plusCommonExtras;
    }
}
