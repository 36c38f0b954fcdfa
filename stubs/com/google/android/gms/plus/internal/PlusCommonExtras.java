/*
 * Stand-in for PlusCommonExtras of Google+ (play-services-plus), which the registry does not
 * serve. The app's parcel reader in src/main/java/g only reads it with CREATOR.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** Extras sent along with a Google+ request; written and read as two strings. */
public class PlusCommonExtras implements Parcelable {

    public static final Creator<PlusCommonExtras> CREATOR = new Creator<PlusCommonExtras>() {
        @Override
        public PlusCommonExtras createFromParcel(Parcel parcel) {
            return new PlusCommonExtras(parcel.readString(), parcel.readString());
        }

        @Override
        public PlusCommonExtras[] newArray(int size) {
            return new PlusCommonExtras[size];
        }
    };

    private final String clientCallingPackage;
    private final String gmsCoreVersion;

    private PlusCommonExtras(String clientCallingPackage, String gmsCoreVersion) {
        this.clientCallingPackage = clientCallingPackage;
        this.gmsCoreVersion = gmsCoreVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(clientCallingPackage);
        parcel.writeString(gmsCoreVersion);
    }
}
