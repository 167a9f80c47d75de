/*
 * Checks ChannelAdapter's rows: each row shows its 1-based position and its title, and the logo
 * view shows the placeholder first. A channel with a logo URL then gets its image fetched in the
 * background from a local HTTP server.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    @Test
    public void rowsShowNumberTitleAndLogoOrPlaceholder() throws Exception {
        // Serves a PNG from the app's own drawables on a free local port, so the fetch needs no
        // outside network.
        byte[] logo = Files.readAllBytes(Paths.get("src/main/res/drawable/surfacecorner.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, logo.length);
            exchange.getResponseBody().write(logo);
            exchange.close();
        });
        server.start();
        try {
            ChannelItem plain = new ChannelItem();
            plain.setTitle("News");
            ChannelItem withLogo = new ChannelItem();
            withLogo.setTitle("Sport");
            withLogo.setLogo("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
            ChannelAdapter adapter = new ChannelAdapter(RuntimeEnvironment.getApplication(), R.layout.list_ch,
                    Arrays.asList(plain, withLogo));

            View first = adapter.getView(0, null, null);
            View second = adapter.getView(1, null, null);

            assertEquals("1- News", ((TextView) first.findViewById(R.id.text_view)).getText().toString());
            assertEquals("2- Sport", ((TextView) second.findViewById(R.id.text_view)).getText().toString());
            assertEquals(R.drawable.ic_movie_placeholder_symbol,
                    shadowOf(((ImageView) first.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
            ImageView logoView = (ImageView) second.findViewById(R.id.image_view);
            // Even a channel with a logo URL shows the placeholder first, so the logo loads later,
            // off the calling thread.
            assertEquals(R.drawable.ic_movie_placeholder_symbol, shadowOf(logoView.getDrawable()).getCreatedFromResId());
            // The served logo is 16 pixels wide, the placeholder 48.
            for (int i = 0; i < 100 && logoWidth(logoView) != 16; i++) {
                // Waits up to 100 rounds of 50 ms of real time, idling the looper 100 ms each
                // round, because the download runs on another thread and its result needs looper
                // time to reach the view.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(16, logoWidth(logoView));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * This is also called while the placeholder is still shown, so that drawable must be a
     * BitmapDrawable too, or the cast fails.
     */
    private static int logoWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }
}
