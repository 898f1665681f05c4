package com.base.commonlib.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts shown on the main thread, with the look set once through init(...)...apply().
 */
public class ToastUtils {

    private static final String TAG = "ToastUtils";

    private static Context sContext;
    private static Integer sBgColor;
    private static Integer sGravity;
    /**
     * Queueing is on until apply() turns it off: each toast then waits for the one before it.
     */
    private static boolean sAllowQueue = true;
    private static Toast sLastToast;

    /**
     * Keeps the application context; the settings of the returned chain take effect on apply().
     */
    public static Config init(Context context) {
        // Only the application context is kept, so the static field holds no activity.
        sContext = context.getApplicationContext();
        return new Config();
    }

    /**
     * Shows msg; a null or empty text, or a call before init, shows nothing.
     */
    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg) || sContext == null) {
            Log.d(TAG, "toast not shown: " + msg);
            return;
        }
        // Toasts are made on the main thread; calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    /**
     * sLastToast is touched only here, and this runs only on the main thread.
     */
    private static void show(String msg) {
        // Without the queue a new toast replaces the one still showing.
        if (!sAllowQueue && sLastToast != null) {
            sLastToast.cancel();
        }
        Toast toast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
        if (sBgColor != null) {
            TextView textView = new TextView(sContext);
            textView.setText(msg);
            textView.setBackgroundColor(sBgColor);
            // Dark text on a light background, white text on a dark one.
            int brightness = (Color.red(sBgColor) * 299 + Color.green(sBgColor) * 587 + Color.blue(sBgColor) * 114) / 1000;
            textView.setTextColor(brightness < 128 ? Color.WHITE : Color.BLACK);
            // 12 dp in pixels, for example 36 px at density 3; the vertical padding is half of it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    sContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            toast.setView(textView);
        }
        if (sGravity != null) {
            toast.setGravity(sGravity, 0, 0);
        }
        toast.show();
        sLastToast = toast;
    }

    public static class Config {

        private Integer bgColor;
        private Integer gravity;
        private boolean allowQueue = true;

        public Config setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Config setAllowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        /**
         * Settings take effect only here, and a chain without apply changes nothing. An unset
         * color or gravity resets the toast to its plain look.
         */
        public void apply() {
            sBgColor = bgColor;
            sGravity = gravity;
            sAllowQueue = allowQueue;
        }
    }
}
