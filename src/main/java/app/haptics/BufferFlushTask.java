/*
 * Runs one scheduled payload send for the controller c, on whatever thread executes it. It acts
 * only when c.l(controller) is true. It first drops itself from a collection the controller holds.
 * If sendTime has reached deadline, it may hand the payload to the EndpointWarp, then updates
 * controller state under a second lock. Last, it posts c.s(controller) through c.b(controller).
 */
package app.haptics;

import android.os.SystemClock;

import com.immersion.a.a.c;
import com.immersion.content.EndpointWarp;

public class BufferFlushTask implements Runnable {
    public final c controller;
    private final byte[] payload;
    private final long sendTime;
    private final long deadline;
    private final int mode;
    private final long offset;

    public BufferFlushTask(c controller, long sendTime, long deadline, byte[] payload, int mode, long offset) {
        this.controller = controller;
        this.payload = payload;
        this.sendTime = sendTime;
        this.deadline = deadline;
        this.mode = mode;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (c.l(controller)) {
            // Removal synchronizes on the object from c.m, so it cannot interleave with other code
            // locking that same object.
            synchronized (c.m(controller)) {
                c.n(controller).remove(this);
            }

            // When sendTime is below deadline, the send and the state update are skipped, but the
            // closing post still happens.
            if (sendTime >= deadline) {
                if (c.o(controller).a()) {
                    EndpointWarp warp = c.p(controller);
                    // The whole array is sent, since its full length is passed along with offset
                    // and mode.
                    warp.a(payload, payload.length, offset, mode);
                }

                synchronized (c.q(controller)) {
                    c.e(controller, c.g(controller));
                    c.f(controller, c.r(controller));
                    c.a(controller, SystemClock.uptimeMillis());
                }
            }

            c.b(controller).post(c.s(controller));
        }
    }
}
