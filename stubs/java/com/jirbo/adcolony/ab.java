// Stand-in for the AdColony 2.x SDK's ad listener (obfuscated name).
package com.jirbo.adcolony;

public interface ab {
    /** The attempt to show the ad finished; aa.shown() tells whether it was shown. */
    void a(aa ad);

    /** The ad started. */
    void b(aa ad);
}
