// Stand-in for Firebase's job dispatcher (Google's scheduling service): a job scheduled with schedule(job)
// is run at once, by starting its JobService with the job's tag as the intent's action.
package com.firebase.jobdispatcher;

import android.content.Intent;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.context.startService(new Intent(driver.context, job.service).setAction(job.tag));
    }
}
