// Stand-in for the haptics SDK's controller (obfuscated names): it streams a haptic track frame by frame to the endpoint in time with the media, keeping the state that app.haptics reads and writes.
package com.immersion.a.a;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.immersion.a.b_2;
import com.immersion.content.EndpointWarp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.haptics.BufferFlushTask;
import app.haptics.ControllerHandler;

/**
 * Messages of its handler (a ControllerHandler): 1 play from track time arg1 (ms) in endpoint
 * mode arg2; 2 the media is at "playback_timecode" at "playback_uptime"; 3 frames last arg1 ms;
 * 4 pause; 5 stop; 8 track bytes loaded (obj, a byte[]); 9 release. One frame is frameBytes bytes
 * of the track. Each queued frame is a BufferFlushTask that runs at its uptime, writes the frame
 * unless it was late and queues the next one. Create it on a thread with a Looper.
 */
public class c {
    private final EndpointWarp endpoint;
    private final byte[] track;
    private final int frameBytes;
    private final Handler handler;
    private final Object taskLock = new Object();
    private final List<BufferFlushTask> tasks = new ArrayList<BufferFlushTask>();
    private final Object timeLock = new Object();
    private final Runnable pump = new Runnable() {
        @Override
        public void run() {
            queueNextFrame();
        }
    };

    private boolean running;
    private b_2 state = b_2.STOPPED;
    private int loaded;
    private int startTime;
    private int mode;
    private a_2 timeline;
    /** ms after the start of playback queued so far, and the uptime at which they end. */
    private int queuedTo;
    private long queuedUptime;
    private long nextSendUptime;
    /** ms after the start of playback written to the endpoint, and the uptime at which they end. */
    private int playedTo;
    private long playedUptime;
    private long lastSendUptime;

    public c(EndpointWarp endpoint, int trackBytes, int frameBytes) {
        this.endpoint = endpoint;
        this.track = new byte[trackBytes];
        this.frameBytes = frameBytes;
        this.handler = new ControllerHandler(this, null);
    }

    private void queueNextFrame() {
        if (!running || state != b_2.PLAYING || timeline == null) {
            return;
        }
        int frameMs = timeline.frameMs();
        int offset = (startTime + queuedTo) / frameMs * frameBytes;
        if (offset >= track.length) {
            state = b_2.STOPPED;
            System.out.println("[Haptics] track played to its end");
            return;
        }
        int length = Math.min(frameBytes, track.length - offset);
        if (offset + length > loaded) {
            state = b_2.PAUSED_DUE_TO_BUFFERING;
            System.out.println("[Haptics] waiting for track bytes from " + offset);
            return;
        }
        long sendTime = nextSendUptime;
        BufferFlushTask task = new BufferFlushTask(this, sendTime, SystemClock.uptimeMillis(),
                Arrays.copyOfRange(track, offset, offset + length), mode, offset);
        synchronized (taskLock) {
            tasks.add(task);
        }
        synchronized (timeLock) {
            queuedTo += frameMs;
            queuedUptime = sendTime + frameMs;
            nextSendUptime = queuedUptime;
        }
        handler.postAtTime(task, sendTime);
    }

    private void cancelTasks() {
        handler.removeCallbacks(pump);
        synchronized (taskLock) {
            for (BufferFlushTask task : tasks) {
                handler.removeCallbacks(task);
            }
            tasks.clear();
        }
    }

    /** The playback state. */
    public b_2 d() {
        return state;
    }

    /** Sets the playback state; going back to playing goes on with the next frame from now. */
    public void a(b_2 newState) {
        b_2 old = state;
        state = newState;
        if (newState == b_2.PLAYING && old != b_2.PLAYING) {
            synchronized (timeLock) {
                nextSendUptime = SystemClock.uptimeMillis();
            }
            handler.post(pump);
        }
    }

    public static boolean l(c x) {
        return x.running;
    }

    public static Object m(c x) {
        return x.taskLock;
    }

    public static List<BufferFlushTask> n(c x) {
        return x.tasks;
    }

    public static b_2 o(c x) {
        return x.state;
    }

    public static EndpointWarp p(c x) {
        return x.endpoint;
    }

    public static Object q(c x) {
        return x.timeLock;
    }

    public static Handler b(c x) {
        return x.handler;
    }

    /** The runnable that queues the next frame. */
    public static Runnable a(c x) {
        return x.pump;
    }

    public static Runnable s(c x) {
        return x.pump;
    }

    public static int g(c x) {
        return x.queuedTo;
    }

    public static long r(c x) {
        return x.queuedUptime;
    }

    public static int e(c x) {
        return x.playedTo;
    }

    public static void e(c x, int playedTo) {
        x.playedTo = playedTo;
    }

    public static long f(c x) {
        return x.playedUptime;
    }

    public static void f(c x, long playedUptime) {
        x.playedUptime = playedUptime;
    }

    /** Uptime of the last write to the endpoint. */
    public static void a(c x, long uptime) {
        x.lastSendUptime = uptime;
    }

    /** Track time (ms) where playback starts. */
    public static void a(c x, int startTime) {
        x.startTime = startTime;
    }

    /** Endpoint mode of the writes. */
    public static void b(c x, int mode) {
        x.mode = mode;
    }

    public static void c(c x, int queuedTo) {
        x.queuedTo = queuedTo;
    }

    public static a_2 d(c x) {
        return x.timeline;
    }

    public static void a(c x, a_2 timeline) {
        x.timeline = timeline;
    }

    /** Uptime of the next frame to queue. */
    public static void d(c x, long uptime) {
        x.nextSendUptime = uptime;
    }

    /** Starts playing from the start time, now; the timeline comes with message 2 or 3. */
    public static void c(c x) {
        x.cancelTasks();
        long now = SystemClock.uptimeMillis();
        synchronized (x.timeLock) {
            x.playedTo = 0;
            x.playedUptime = now;
            x.queuedUptime = now;
            x.nextSendUptime = now;
        }
        x.timeline = null;
        x.running = true;
        x.state = b_2.PLAYING;
        x.handler.post(x.pump);
    }

    /** The media is at timecode at uptime: frames are queued again from there. */
    public static void a(c x, int timecode, long uptime) {
        x.cancelTasks();
        int at = Math.max(0, timecode - x.startTime);
        int frameMs = x.timeline != null ? x.timeline.frameMs() : a_2.FRAME_MS;
        synchronized (x.timeLock) {
            x.playedTo = at;
            x.playedUptime = uptime;
            x.queuedTo = at;
            x.queuedUptime = uptime;
            x.nextSendUptime = uptime;
        }
        x.timeline = a_2.a(at, uptime);
        x.timeline.a(frameMs);
        if (x.state == b_2.PLAYING) {
            x.handler.post(x.pump);
        }
    }

    /** Pause. */
    public static void h(c x) {
        x.cancelTasks();
        x.state = b_2.PAUSED;
    }

    /** Stop. */
    public static void i(c x) {
        x.cancelTasks();
        x.state = b_2.STOPPED;
        x.running = false;
    }

    /** Track bytes loaded: they follow the ones loaded before. */
    public static void a(c x, Message message) {
        byte[] chunk = (byte[]) message.obj;
        int length = Math.min(chunk.length, x.track.length - x.loaded);
        System.arraycopy(chunk, 0, x.track, x.loaded, length);
        x.loaded += length;
    }

    /** Release: stops and drops every pending message. */
    public static void j(c x) {
        i(x);
        x.handler.removeCallbacksAndMessages(null);
        System.out.println("[Haptics] released, last write at uptime " + x.lastSendUptime);
    }
}
