// Stand-in for libVLC's LibVLC (the video engine, native Android code that can't load on the JVM):
// the shared instance that players and media are made on.
package org.videolan.libvlc;

public class LibVLC {
}
