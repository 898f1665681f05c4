// Stand-in for the AdColony 2.x SDK's V4VC reward listener (obfuscated name).
package com.jirbo.adcolony;

public interface ay {
    void a(az reward);
}
