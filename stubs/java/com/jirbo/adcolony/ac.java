// Stand-in for the AdColony 2.x SDK's ad-availability listener (obfuscated name).
package com.jirbo.adcolony;

public interface ac {
    void a(boolean available, String zoneId);
}
