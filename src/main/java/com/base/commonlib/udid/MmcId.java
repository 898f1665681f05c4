/*
 * Scans the MMC devices in sysfs for the first one whose block directory holds an entry with a
 * given name, and builds "serial@name" from that device's serial and name files. The result is
 * kept in sId under the class lock, including "" when nothing matches. Once sId is set, the scan
 * is not repeated.
 */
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
                // listFiles order is unspecified, so when several devices match, the chosen one
                // depends on that order.
                File[] devices = file.listFiles();
                if (null != devices && devices.length != 0) {
                    for (File device : devices) {
                        File[] blocks = new File(device, "block").listFiles();
                        if (blocks != null && blocks.length != 0) {
                            for (File block : blocks) {
                                if (block.getName().equals("")) {
                                    sId = MiscHelper.fileGetLine(new File(device, "serial")) + "@" +
                                            MiscHelper.fileGetLine(new File(device, "name"));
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
