// Stand-in for the AdColony 2.x SDK's ad (obfuscated name): the zone it belongs to and whether it was shown.
package com.jirbo.adcolony;

public abstract class aa {
    final String zoneId;
    boolean shown;

    aa(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean shown() {
        return shown;
    }

    public String getZoneID() {
        return zoneId;
    }
}
