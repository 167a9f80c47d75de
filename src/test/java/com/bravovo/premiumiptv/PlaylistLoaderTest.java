/*
 * Feeds each activity's nested PlaylistLoader an M3U file served from a free local port and checks
 * the parsed ChannelItems. Each item takes its title from the text after the comma, its group from
 * group-title and its URL from the next URL line. When both tvg-logo and logo are given, the logo
 * value is kept. A body without the #EXTM3U header, or a port with nothing listening, makes the
 * task return null.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Both PlaylistLoaders, Login's and Home's, read the same M3U lists from a local server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {

    /**
     * The list starts with a blank line before #EXTM3U, and Sky Sport has a stray line "abcde"
     * before its URL. The last URL has no #EXTINF line at all.
     */
    private static final String PLAYLIST = "\n#EXTM3U\n"
            + "#EXTINF:-1 tvg-logo=\"http://logos/bbc.png\" logo=\"http://logos/bbc-hd.png\" group-title=\"News Channels\",BBC One\n"
            + "http://streams/bbc\n"
            + "#EXTINF:-1 tvg-logo=\"http://logos/sky.png\" group-title=\"Sport\" mime-type=\"video/mp2t\",Sky Sport\n"
            + "abcde\n"
            + "http://streams/sky\n"
            + "http://streams/bare\n";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/list.m3u", PLAYLIST);
        serve("/plain.txt", "http://streams/bbc\n");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void readsTitlesLogosGroupsAndUrls() throws Exception {
        for (Class<? extends Activity> activity : List.of(ActivityLogin.class, ActivityHome.class)) {
            ArrayList<ChannelItem> channels = load(activity, url("/list.m3u"));

            // Three channels result: the stray line is skipped, and the bare URL still counts.
            assertEquals(3, channels.size());
            assertChannel(channels.get(0), "BBC One", "http://logos/bbc-hd.png", "News Channels", "http://streams/bbc");
            assertChannel(channels.get(1), "Sky Sport", "http://logos/sky.png", "Sport", "http://streams/sky");
            // The bare URL gives a channel whose title, logo and group are empty strings rather
            // than null.
            assertChannel(channels.get(2), "", "", "", "http://streams/bare");
        }
    }

    @Test
    public void noHeaderOrNoServerGivesNoList() throws Exception {
        // Binding port 0 and closing the socket at once leaves a local port that is no longer
        // bound, so the connection to it fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        for (Class<? extends Activity> activity : List.of(ActivityLogin.class, ActivityHome.class)) {
            assertNull(load(activity, url("/plain.txt")));
            assertNull(load(activity, "http://127.0.0.1:" + closedPort + "/list.m3u"));
        }
    }

    private static void assertChannel(ChannelItem channel, String title, String logo, String group, String url) {
        assertEquals(title, channel.getTitle());
        assertEquals(logo, channel.getLogo());
        assertEquals(group, channel.getGroup());
        assertEquals(url, channel.getUrl());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ChannelItem> load(Class<? extends Activity> activity, String url) throws Exception {
        // PlaylistLoader is a non-static inner class, so its constructor takes the activity as the
        // outer instance; the activity is built but not set up.
        AsyncTask<Object, Object, Object> loader = ReflectionHelpers.callConstructor(
                (Class<AsyncTask<Object, Object, Object>>) Class.forName(activity.getName() + "$PlaylistLoader"),
                ClassParameter.from(activity, Robolectric.buildActivity(activity).get()));
        // The String array is passed as the whole params array, and get() waits for
        // doInBackground's result, which is the list or null.
        return (ArrayList<ChannelItem>) loader.execute(new String[]{url}).get();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each context writes body as UTF-8 and sends its exact byte length as the content length.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }
}
