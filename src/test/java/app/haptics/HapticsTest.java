/*
 * Robolectric tests of the haptics classes. The first plays a 40-byte track through an endpoint
 * that records every byte it receives, checks that the whole track arrives in order, then checks
 * that pausing and releasing add no more bytes. The second checks the codes that a d instance
 * returns for a reachable URL and for an unreachable one.
 */
package app.haptics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.immersion.a.a.c;
import com.immersion.a.a.e;
import com.immersion.a.b_2;
import com.immersion.a.d;
import com.immersion.content.EndpointWarp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class HapticsTest {

    @Test
    public void playerStreamsTheLoadedTrackFrameByFrameToTheEndpoint() {
        Device d = Device.boot();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Copies each chunk into played before delegating, so the test sees exactly what reached
        // the endpoint.
        EndpointWarp endpoint = new EndpointWarp() {
            @Override
            public synchronized int a(byte[] data, int length, long offset, int mode) {
                played.write(data, 0, length);
                return super.a(data, length, offset, mode);
            }
        };
        byte[] track = new byte[40];
        // Bytes 0 to 39, so order and completeness can be compared as one string.
        for (int i = 0; i < track.length; i++) track[i] = (byte) i;
        c controller = new c(endpoint, track.length, 10);
        e player = new e(controller, 1, 20);
        player.load(track);
        player.play(0);
        assertTrue(d.waitUntil(() -> controller.d() == b_2.STOPPED && played.size() == track.length, 3));
        assertEquals(new String(track), new String(played.toByteArray()));

        // Starting at 40, the track length, then pausing at once must leave the state PAUSED and,
        // after release, played still at 40 bytes.
        player.play(40);
        player.pause();
        d.waitFor(0.2);
        assertEquals(b_2.PAUSED, controller.d());
        player.release();
        d.waitFor(0.1);
        assertEquals(track.length, played.size());
    }

    @Test
    public void urlCheckReportsTheResponseCodeOfAHeadRequest() throws Exception {
        Device.boot();
        assertEquals(200, new d("http://localhost:" + Device.PORT + "/customerService.html").a(5000));
        // Nothing listens on port 1 here, and 500 is expected instead of a thrown exception.
        assertEquals(500, new d("http://localhost:1/haptics.hapt").a(5000));
    }
}
