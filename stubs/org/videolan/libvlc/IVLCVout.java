// Stand-in for libVLC's IVLCVout, the video output of a MediaPlayer: here it draws nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews();

    void detachViews();
}
