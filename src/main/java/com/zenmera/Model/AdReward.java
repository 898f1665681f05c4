package com.zenmera.Model;

/**
 * Reward of a reward video: whether it was earned, its name and its amount.
 */
public class AdReward {
    /**
     * Whether the reward was earned. Name and amount are given either way.
     */
    private final boolean success;
    private final String name;
    private final int amount;

    public AdReward(boolean success, String name, int amount) {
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
