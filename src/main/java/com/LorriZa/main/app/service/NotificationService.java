/*
 * Watches notifications from every app and keeps the shared is_chromcast_running flag in
 * AppPreferences in step with them: a posted notification from a package on the server-supplied
 * list sets it true, and a removed one sets it false. SensorService reads that flag when mirroring
 * detection is enabled.
 */
package com.LorriZa.main.app.service;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.LorriZa.main.app.Response.MasterRegistrationResponse;

import app.animation.AppPreferences;

public class NotificationService extends NotificationListenerService {
    public Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String packageName = sbn.getPackageName();
            String value = "Package:" + packageName;
            MasterRegistrationResponse registrationResponse = AppPreferences.getInstance()
                    .getMasterRegistrationResponse();
            // Package names match case-insensitively and the loop stops at the first hit; a
            // missing registration response or list throws into the catch and leaves the flag
            // unchanged.
            for (String packages : registrationResponse.getChromecast().getChromeCast()) {
                if (packages.equalsIgnoreCase(packageName)) {
                    AppPreferences.getInstance().setBoolean("is_chromcast_running", true);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        try {
            String packageName = sbn.getPackageName();
            String value = "Package:" + packageName;
            MasterRegistrationResponse registrationResponse = AppPreferences.getInstance()
                    .getMasterRegistrationResponse();
            for (String packages : registrationResponse.getChromecast().getChromeCast()) {
                if (packages.equalsIgnoreCase(packageName)) {
                    // Any single removal from a listed package clears the flag, even if other
                    // notifications from listed packages are still showing.
                    AppPreferences.getInstance().setBoolean("is_chromcast_running", false);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
