// Stand-in for the job dispatcher's GooglePlayDriver, which hands jobs to Google Play services' scheduler:
// here it only holds the Context that jobs are started from.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
