package com.app.core.base.device;

import java.io.File;

/**
 * Tells whether the app runs on an emulator, from the files that emulators (the SDK's QEMU
 * images, Genymotion, Nox, Andy) leave on the device.
 */
public class PlayerState {

    public static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc",
            "fstab.andy",
            "ueventd.andy.rc"
    };

    public static boolean isEmulator() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
