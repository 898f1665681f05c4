package com.zenmera.Model;

/**
 * Outcome of an attempt to show an ad.
 */
public class Ad {
    private final boolean shown;

    public Ad(boolean shown) {
        this.shown = shown;
    }

    public boolean shown() {
        return shown;
    }
}
