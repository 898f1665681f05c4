/*
 * Reports the size and position of the part of the activity's window that is visible on screen.
 * Each getter reads a fresh frame from the window's decor view, so its result follows current
 * window changes such as a shown keyboard or system bars.
 */
package com.calvotor.sgn.sgnfw.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPlugin;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;

/**
 * 画面情報を取得する実装のためのクラス
 * 変更前にNOTEをよく見ること
 *
 */
public class ScreenMetrics extends ActivityPlugin {

    private final String TAG = "ScreenMetrics";

    private Activity mActivity = null;
    private View mDecorView = null;

    public ScreenMetrics(ActivityPluginHook hook) {
        super(hook);
        mActivity = hook.getActivity();
        // The decor view is captured once at construction, so the hook's activity needs a window
        // at that point.
        mDecorView = mActivity.getWindow().getDecorView();
    }

    /**
     * 画面領域取得
     * %NOTE% 矩形の右下の端を含まない(int right, int bottom)
     */
    public Rect getDisplayRect() {
        Rect rect = new Rect();
        // Fills the rect with the visible frame in window coordinates, with right and bottom
        // exclusive.
        mDecorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * 画面幅取得
     */
    public int getDisplayWidth() {
        Rect rect = this.getDisplayRect();
        // Because right is exclusive, the width is a plain subtraction: left 0 and right 1080 give
        // 1080 pixels.
        return rect.right - rect.left;
    }

    /**
     * 画面高さ取得
     */
    public int getDisplayHeight() {
        Rect rect = this.getDisplayRect();
        return rect.bottom - rect.top;
    }

    /**
     * 画面開始位置X
     */
    public int getDisplayPosX() {
        Rect rect = this.getDisplayRect();
        return rect.left;
    }

    /**
     * 画面開始位置Y
     */
    public int getDisplayPosY() {
        Rect rect = this.getDisplayRect();
        return rect.top;
    }
}
