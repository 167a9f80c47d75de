// Stand-in for Google's Firebase instance ID (a sign-in and push service, not served under this
// name): one instance ID for the app, whose token getToken() hands out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase's.
     */
    public String getToken() {
        return token;
    }
}
