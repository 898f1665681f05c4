// Stand-in for the haptics SDK's playback states (obfuscated name).
package com.immersion.a;

public enum b_2 {
    STOPPED,
    PLAYING,
    PAUSED,
    PAUSED_DUE_TO_BUFFERING;

    /** True while playing. */
    public boolean a() {
        return this == PLAYING;
    }
}
