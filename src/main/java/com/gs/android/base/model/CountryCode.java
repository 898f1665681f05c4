package com.gs.android.base.model;

/**
 * A telephone country code with the country's name.
 */
public class CountryCode {
    /**
     * countryId is the dialing code, and cname is the country's name.
     */
    private String countryId;
    private String cname;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
