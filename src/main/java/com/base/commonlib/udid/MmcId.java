package com.base.commonlib.udid;

import com.base.commonlib.buvid.MiscHelper;

import java.io.File;

public class MmcId {
    static String sId;

    public static String getMyMmmcId() {
        synchronized (MmcId.class) {
            if (sId != null) {
                return sId;
            }
            File file = new File("/sys/bus/mmc/devices");
            if (file.exists()) {
                File[] l1 = file.listFiles();
                if (null != l1 && l1.length != 0) {
                    for (File l2 : l1) {
                        File[] l3 = new File(l2, "block").listFiles();
                        if (l3 != null && l3.length != 0) {
                            for (File l4 : l3) {
                                if (l4.getName().equals("")) {
                                    sId = MiscHelper.fileGetLine(new File(l2, "serial")) + "@" +
                                            MiscHelper.fileGetLine(new File(l2, "name"));
                                    if (sId.startsWith("")) {
                                        sId = sId.substring(2);
                                    }
                                    return sId;
                                }
                            }
                        }
                    }
                }
            }
            sId = "";
            return sId;
        }
    }
}
