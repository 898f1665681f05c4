package com.base.commonlib.buvid;

/**
 * The device ids kept for the app: buvid and buvid2 as found in external storage, and the
 * current and previous buvid kept in the preferences.
 */
public class PersistEnv {
    public String buvid;
    public String buvid2;
    /**
     * ExternalStorage.load leaves curBuvid and oldBuvid unset.
     */
    public String curBuvid;
    public String oldBuvid;
}
