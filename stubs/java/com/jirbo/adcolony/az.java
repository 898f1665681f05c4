// Stand-in for the AdColony 2.x SDK's V4VC reward (obfuscated name): success, name, amount.
package com.jirbo.adcolony;

public class az {
    private final boolean success;
    private final String name;
    private final int amount;

    az(boolean success, String name, int amount) {
        this.success = success;
        this.name = name;
        this.amount = amount;
    }

    public boolean a() {
        return success;
    }

    public String b() {
        return name;
    }

    public int c() {
        return amount;
    }
}
