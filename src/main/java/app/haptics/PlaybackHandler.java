/*
 * Handles three message codes for the player e, on the thread of the Looper passed in. Code 6 acts
 * only when arg1 and arg2 equal the values currently held in e.a and e.b; any other pair is
 * ignored. It then moves state to PLAYING when buffering had paused it. Otherwise it passes the
 * current e.a value and the uptime to e.a and calls player.d().
 */
package app.haptics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.immersion.a.a.e;
import com.immersion.a.b_2;

public class PlaybackHandler extends Handler {
    public final e player;

    public PlaybackHandler(e player, Looper looper) {
        // Passing the looper to super makes handleMessage run on that looper's thread, not the
        // constructing one.
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                if (e.a(player).get() == message.arg1 && e.b(player).get() == message.arg2) {
                    if (e.c(player).d() == b_2.PAUSED_DUE_TO_BUFFERING) {
                        e.c(player).a(b_2.PLAYING);
                    } else {
                        // Uptime comes from SystemClock.uptimeMillis, which does not advance
                        // during deep sleep.
                        e.a(player, e.a(player).get(), SystemClock.uptimeMillis());
                        player.d();
                    }
                }
                break;
            case 7:
                e.a(player, message.arg1);
                break;
            case 8:
                e.a(player, message);
                break;
            default:
                break;
        }
    }
}
