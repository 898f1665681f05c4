// Stand-in for the AdColony 2.x SDK's V4VC (reward) video ad: one ad of a zone, shown with an ad listener.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends aa {
    private ab listener;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public boolean isReady() {
        return AdColony.isReady(zoneId);
    }

    public AdColonyV4VCAd withListener(ab listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AdColony.show(this, listener);
    }
}
