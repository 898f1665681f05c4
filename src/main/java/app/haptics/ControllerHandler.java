/*
 * Dispatches messages to static helpers on the controller c, keyed by message.what. Each case
 * takes its inputs from the message and forwards them: arg1 and arg2, a Bundle, or the whole
 * Message. Codes 6 and 7 and any unknown code fall through to the default branch and do nothing.
 */
package app.haptics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.immersion.a.a.a_2;
import com.immersion.a.a.c;

public class ControllerHandler extends Handler {
    public final c controller;

    private ControllerHandler(c controller) {
        this.controller = controller;
    }

    public ControllerHandler(c controller, AccessMarker marker) {
        this(controller);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Pending posts of the c.a(controller) runnable are removed before arg1 and arg2
                // are stored. This keeps an earlier posting from running after the new values
                // arrive.
                c.b(controller).removeCallbacks(c.a(controller));
                c.a(controller, message.arg1);
                c.b(controller, message.arg2);
                c.c(controller, 0);
                c.c(controller);
                break;
            case 2:
                Bundle data = message.getData();
                // If either Bundle key is absent, getInt yields 0 and getLong yields 0L, so a
                // message without data is still forwarded with zeros.
                c.a(controller, data.getInt("playback_timecode"), data.getLong("playback_uptime"));
                break;
            case 3:
                // Case 3 creates c.d lazily from c.e and c.f. Every later step rechecks it for
                // null, so if creation yields null the message is dropped without an exception.
                if (c.d(controller) == null) {
                    c.a(controller, a_2.a(c.e(controller), c.f(controller)));
                }

                if (c.d(controller) != null && c.g(controller) == 0) {
                    // This replacement runs only while c.g(controller) is 0; it stores the result
                    // of calling a() on the current c.d.
                    c.d(controller, c.d(controller).a());
                }

                if (c.d(controller) != null) {
                    c.d(controller).a(message.arg1);
                }
                break;
            case 4:
                c.h(controller);
                break;
            case 5:
                c.i(controller);
                break;
            case 6:
            case 7:
            default:
                break;
            case 8:
                // Code 8 hands over the whole Message, so the helper can read any of its fields.
                c.a(controller, message);
                break;
            case 9:
                c.j(controller);
        }

    }
}
