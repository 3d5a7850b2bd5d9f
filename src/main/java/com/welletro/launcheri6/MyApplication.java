/*
 * Holds process-wide handles: the application itself, set in onCreate, and the Home activity,
 * which Home assigns when it is created; getRemoteConfig hands out the shared Remote Config
 * instance.
 */
package com.welletro.launcheri6;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welletro.launcheri6.launcher.Home;

public class MyApplication extends Application {
    private static MyApplication instance;
    public Home home;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}
