package com.gs.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gs.android.base.utils.ActivityManager;

/**
 * Base of every SDK screen: keeps the screen as mContext and registers it with ActivityManager,
 * so finishAll() closes every open SDK screen at once.
 */
public class BaseActivity extends Activity {
    /**
     * The screen itself; set before the subclass's onCreate body calls setContentView.
     */
    protected Context mContext;
    /**
     * True when the screen was destroyed without being finished (by the system, not by the user
     * or by finishAll()); read by subclasses after super.onDestroy().
     */
    protected boolean isPassiveKill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered so that finishAll() also reaches this screen.
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * Finishes every SDK screen, this one included.
     */
    public void finishAll() {
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        // Read before removal and super. A configuration change such as rotation is not counted as
        // a passive kill. For example, a finish() call gives false.
        isPassiveKill = !isFinishing() && !isChangingConfigurations();
        // Removed so ActivityManager never holds a destroyed screen.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
