package com.security.checks;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells whether the app runs on an emulator, from what the system reports: the kernel's
 * "ro.kernel.qemu" property, and the network operator name "Android" that the SDK emulator's
 * radio reports.
 */
public class EmulatorChecker {

    public final Context context;

    public EmulatorChecker(Context context) {
        this.context = context;
    }

    public boolean isEmulator() {
        if ("1".equals(systemProperty("ro.kernel.qemu"))) {
            return true;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }

    /**
     * A system property through android.os.SystemProperties, which apps reach by reflection; ""
     * when it can't be read.
     */
    public static String systemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }
}
