// Stand-in for libVLC's Media: keeps the Uri it was made with and, as a live stream does, reports a
// duration of 0.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return 0;
    }
}
