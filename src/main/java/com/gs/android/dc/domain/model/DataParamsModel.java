/*
 * A plain holder of the five ids (merchant, app, server, uid, mid) that DataCollect adds to each
 * event's query. Each getter returns what its setter last stored, or null when it was never set;
 * DataCollect then leaves that key out.
 */
package com.gs.android.dc.domain.model;

/**
 * Who the data-collection events belong to: the game's ids and the logged-in account.
 */
public class DataParamsModel {
    /**
     * Field names match the query keys DataCollect sends them under.
     */
    private String merchant_id;
    private String app_id;
    private String server_id;
    private String uid;
    private String mid;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
