// Stand-in for the AdColony 2.x SDK's video ad (obfuscated name): one ad of a zone, shown with an ad listener.
package com.jirbo.adcolony;

public class ba extends aa {
    private ab listener;

    public ba(String zoneId) {
        super(zoneId);
    }

    public boolean isReady() {
        return AdColony.isReady(zoneId);
    }

    /** Sets the ad listener. */
    public ba a(ab listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the ad. */
    public void d() {
        AdColony.show(this, listener);
    }
}
