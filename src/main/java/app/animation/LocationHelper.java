/*
 * Answers one location query through a callback. It first scans every enabled provider's cached
 * fix and keeps the newest. Only when no cached fix exists does it ask GPS, or else the network
 * provider, for a single fresh update delivered on the main thread. On the cached, no-provider and
 * permission-denied paths the callback runs once before requestLocation returns; on the update
 * path it runs later, when the update arrives.
 */
package app.animation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's position once: the freshest last known fix of the enabled providers, or
 * else one new fix. The callback gets null when no provider is enabled or the location
 * permission is missing.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    public void requestLocation(Activity activity, final LocationCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newer getTime wins: cached fixes at 1000 ms and 1500 ms keep the 1500 one,
                // and on a tie the fix found first stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                callback.onLocationResult(best);
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                callback.onLocationResult(null);
                return;
            }
            // Passing the main looper makes onLocationChanged run on the main thread, even when
            // requestLocation is called from a thread without a looper.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            callback.onLocationResult(null);
        }
    }
}
