// Stand-in for the haptics SDK's device endpoint (no haptic actuator here): it takes the track bytes to play and prints what it is given.
package com.immersion.content;

public class EndpointWarp {
    private long written;

    /** Plays length bytes of data, which start at offset in the track, in the given mode; gives the count taken. */
    public synchronized int a(byte[] data, int length, long offset, int mode) {
        int taken = Math.min(length, data.length);
        written += taken;
        System.out.println("[Haptics] endpoint: " + taken + " bytes at " + offset + ", mode " + mode + " (" + written + " in all)");
        return taken;
    }
}
