package app.animation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission checks by permission kind.
 */
public class PermissionUtils {

    public enum PermissionType {
        PERMISSION_READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
        PERMISSION_WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PERMISSION_CAMERA(Manifest.permission.CAMERA),
        PERMISSION_ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
        PERMISSION_ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        PERMISSION_AUDIO_RECORDING(Manifest.permission.RECORD_AUDIO);

        public final String permission;

        PermissionType(String permission) {
            this.permission = permission;
        }
    }

    /**
     * True when every permission in types is granted. Otherwise the missing ones are requested
     * with requestCode, the answer arrives in the activity's onRequestPermissionsResult, and the
     * result is false.
     */
    public static boolean checkAndRequestPermissions(Activity activity, ArrayList<PermissionType> types, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionType type : types) {
            if (ContextCompat.checkSelfPermission(activity, type.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(type.permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
