// Stand-in for the job dispatcher's JobParameters, what a JobService is handed for the job it runs.
package com.firebase.jobdispatcher;

public class JobParameters {
}
