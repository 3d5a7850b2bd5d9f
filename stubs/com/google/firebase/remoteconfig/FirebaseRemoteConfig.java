// Stand-in for Firebase Remote Config, which no registry here serves: the system property named by a key
// stands for the value fetched from the server, "" when it is unset.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return System.getProperty(key, "");
    }
}
