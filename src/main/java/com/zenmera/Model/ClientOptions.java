/*
 * Immutable pair of per-network option strings, set once in the constructor and read back through
 * two getters; neither value is checked, so null passes through.
 */
package com.zenmera.Model;

/**
 * The client option strings that AdManager.configure hands to each ad network.
 */
public class ClientOptions {
    private final String sugarClientOptions;
    private final String adcolonyClientOptions;

    public ClientOptions(String sugarClientOptions, String adcolonyClientOptions) {
        this.sugarClientOptions = sugarClientOptions;
        this.adcolonyClientOptions = adcolonyClientOptions;
    }

    public String getSugarClientOptions() {
        return sugarClientOptions;
    }

    public String getAdcolonyClientOptions() {
        return adcolonyClientOptions;
    }
}
