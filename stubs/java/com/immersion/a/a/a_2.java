// Stand-in for the haptics SDK's playback timeline (obfuscated name): when a point of the track plays, and how long a frame lasts.
package com.immersion.a.a;

public class a_2 {
    static final int FRAME_MS = 40;

    private final int anchorMs;
    private final long anchorUptime;
    private int frameMs = FRAME_MS;

    private a_2(int anchorMs, long anchorUptime) {
        this.anchorMs = anchorMs;
        this.anchorUptime = anchorUptime;
    }

    /** The point anchorMs (ms after the start of playback) plays at anchorUptime. */
    public static a_2 a(int anchorMs, long anchorUptime) {
        return new a_2(anchorMs, anchorUptime);
    }

    /** Uptime at which the start of playback plays. */
    public long a() {
        return anchorUptime - anchorMs;
    }

    /** Frames last frameMs ms. */
    public void a(int frameMs) {
        if (frameMs > 0) {
            this.frameMs = frameMs;
        }
    }

    int frameMs() {
        return frameMs;
    }
}
