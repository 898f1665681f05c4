/*
 * Holds one agreement entry that Gson fills from JSON, with each field bound to its snake_case key
 * by @SerializedName. toString prints the same keys for logging, and nothing in the class checks
 * or converts values.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 同意协议model
 */
public class TermsItem {

    /**
     * Gson binds by the annotation value, not the field name, so renaming a Java field keeps
     * parsing intact, while editing the string changes which JSON key is read.
     */
    @SerializedName("agreement_type")
    private int agreementType;
    @SerializedName("show_content")
    private String showContent;
    @SerializedName("agreement_detail_url")
    private String agreementDetailUrl;

    @SerializedName("must_select")
    private int mustSelect;
    @SerializedName("night_agreement_tips")
    private String nightAgreementTips;

    public int getAgreementType() {
        return agreementType;
    }

    public void setAgreementType(int agreementType) {
        this.agreementType = agreementType;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getAgreementDetailUrl() {
        return agreementDetailUrl;
    }

    public void setAgreementDetailUrl(String agreementDetailUrl) {
        this.agreementDetailUrl = agreementDetailUrl;
    }

    public int getMustSelect() {
        return mustSelect;
    }

    public void setMustSelect(int mustSelect) {
        this.mustSelect = mustSelect;
    }

    public String getNightAgreementTips() {
        return nightAgreementTips;
    }

    public void setNightAgreementTips(String nightAgreementTips) {
        this.nightAgreementTips = nightAgreementTips;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and ints are bare, so a null text field prints as 'null'
        // inside quotes.
        return "TermsItem{" +
                "agreement_type=" + agreementType +
                ", show_content='" + showContent + '\'' +
                ", agreement_detail_url='" + agreementDetailUrl + '\'' +
                ", must_select=" + mustSelect +
                ", night_agreement_tips='" + nightAgreementTips + '\'' +
                '}';
    }
}
