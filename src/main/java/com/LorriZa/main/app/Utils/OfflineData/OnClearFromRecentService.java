package com.LorriZa.main.app.Utils.OfflineData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.LorriZa.main.app.Login.Activity.SplashScreen;

/**
 * Started once per process through SplashScreen.serviceIntent and stopped when the app is left
 * with a double back press. When the user swipes the app out of the recent tasks it ends as well,
 * and clears the intent so that the next start launches it again.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        SplashScreen.serviceIntent = null;
        stopSelf();
    }
}
