/*
 * Drives the messaging service with built RemoteMessages and reads what it logs under each tag. A
 * message with a data payload logs its sender and payload and starts MyJobService, whose start
 * logs its work. A notification-only or empty message logs and starts nothing. A token refresh
 * logs the token.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    @Test
    public void dataMessageSchedulesTheJobServiceWhichRuns() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("show", "news"), null));

        // The payload map is logged in Map.toString form, as "{show=news}".
        assertEquals(List.of("From: sender-1", "Message data payload: {show=news}"), logged("MyFirebaseMsgService"));
        // FirebaseJobDispatcher.schedule calls startService with the job's service class, so the
        // job shows up as the next started service.
        Intent job = shadowOf(service).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());

        // startCommand reaches onStartJob through JobService.onStartCommand.
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        assertEquals(List.of("Performing long running task in scheduled job"), logged("MyJobService"));
    }

    @Test
    public void messagesWithoutDataStartNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender-2", Collections.emptyMap(),
                new RemoteMessage.Notification("Match starts")));
        service.onMessageReceived(new RemoteMessage("sender-3", Collections.emptyMap(), null));

        assertEquals(List.of("From: sender-2", "Message Notification Body: Match starts", "From: sender-3"),
                logged("MyFirebaseMsgService"));
        // An empty data map starts no job, whether or not the message has a notification.
        assertNull(shadowOf(service).getNextStartedService());
    }

    @Test
    public void tokenRefreshLogsTheNewToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        // FirebaseInstanceId keeps one instance per process, so this call returns the same token
        // the service logged.
        assertEquals(List.of("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()), logged("MyFirebaseIIDService"));
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
