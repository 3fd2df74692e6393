// Stand-in for Firebase Analytics, which is not served from Maven Central: the app only asks
// for the instance, so this keeps one and records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance = null;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here; every caller gets the one shared instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
