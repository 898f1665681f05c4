// Stand-in for the Glossom ads SDK's reward: success, name, amount.
package com.glossomads.Model;

public class GlossomAdsAdReward {
    private final boolean success;
    private final String name;
    private final int amount;

    public GlossomAdsAdReward(boolean success, String name, int amount) {
        this.success = success;
        this.name = name;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public String name() {
        return name;
    }

    public int amount() {
        return amount;
    }
}
