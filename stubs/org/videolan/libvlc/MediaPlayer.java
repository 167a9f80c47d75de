// Stand-in for libVLC's MediaPlayer: keeps the Media set on it, its playing state, the position
// set on it and whether it was released; it decodes and shows nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

public class MediaPlayer {

    private Media media;
    private boolean playing;
    private float position;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return new IVLCVout() {
            public void setVideoView(SurfaceView videoSurfaceView) {
            }

            public void attachViews() {
            }

            public void detachViews() {
            }
        };
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = media != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void release() {
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The time played, in ms: the position within the media's duration. */
    public long getTime() {
        // This is always 0 because the stub Media reports duration 0, whereas libVLC reports the
        // real time played.
        return media == null ? 0 : (long) (position * media.getDuration());
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
