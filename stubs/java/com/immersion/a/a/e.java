// Stand-in for the haptics SDK's player (obfuscated names): the game's play, load, pause and release calls, turned into messages of its PlaybackHandler and of the controller.
package com.immersion.a.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.immersion.a.b_2;

import java.util.concurrent.atomic.AtomicInteger;

import app.haptics.PlaybackHandler;

/**
 * Messages of its handler (a PlaybackHandler, on the controller's Looper): 6 start at track time
 * arg1 for request arg2 (dropped when a later request came), or go on after buffering; 8 track
 * bytes loaded (obj).
 */
public class e {
    private final c controller;
    private final int mode;
    private final int frameMs;
    private final PlaybackHandler handler;
    private final AtomicInteger timecode = new AtomicInteger();
    private final AtomicInteger request = new AtomicInteger();

    public e(c controller, int mode, int frameMs) {
        this.controller = controller;
        this.mode = mode;
        this.frameMs = frameMs;
        this.handler = new PlaybackHandler(this, c.b(controller).getLooper());
    }

    public void play(int timecodeMs) {
        a(this, timecodeMs);
    }

    public void load(byte[] trackBytes) {
        handler.obtainMessage(8, trackBytes).sendToTarget();
    }

    public void pause() {
        request.incrementAndGet();
        c.b(controller).sendEmptyMessage(4);
    }

    public void release() {
        request.incrementAndGet();
        handler.removeCallbacksAndMessages(null);
        c.b(controller).sendEmptyMessage(9);
    }

    /** Tells the controller how long frames last. */
    public void d() {
        c.b(controller).obtainMessage(3, frameMs, 0).sendToTarget();
    }

    /** Track time of the latest request. */
    public static AtomicInteger a(e player) {
        return player.timecode;
    }

    /** Number of the latest request. */
    public static AtomicInteger b(e player) {
        return player.request;
    }

    public static c c(e player) {
        return player.controller;
    }

    /** Has the controller play from timecode, which the media is at at uptime. */
    public static void a(e player, int timecode, long uptime) {
        Handler target = c.b(player.controller);
        target.obtainMessage(1, timecode, player.mode).sendToTarget();
        Message sync = target.obtainMessage(2);
        Bundle data = new Bundle();
        data.putInt("playback_timecode", timecode);
        data.putLong("playback_uptime", uptime);
        sync.setData(data);
        sync.sendToTarget();
    }

    /** A new request to start at timecode. */
    public static void a(e player, int timecode) {
        player.timecode.set(timecode);
        int number = player.request.incrementAndGet();
        player.handler.obtainMessage(6, timecode, number).sendToTarget();
    }

    /** Hands the loaded bytes on to the controller, and has it go on if it waited for them. */
    public static void a(e player, Message message) {
        c.b(player.controller).obtainMessage(8, message.obj).sendToTarget();
        if (player.controller.d() == b_2.PAUSED_DUE_TO_BUFFERING) {
            player.handler.obtainMessage(6, player.timecode.get(), player.request.get()).sendToTarget();
        }
    }
}
