/*
 * Picks a serial-style device id from the Android USB gadget iSerial file in sysfs. If that is
 * unusable, it takes the first usable value from a fixed list of system properties, checked in
 * order. A found id is cached. When none is found, null is returned and the lookup runs again on
 * the next call.
 */
package com.base.commonlib.udid;

import com.base.commonlib.buvid.MiscHelper;

import java.io.File;

public class UsbId {

    private static String sUsbId = null;

    /**
     * Rejects null, empty and single-repeated-character strings. For example, "0000" fails, "0001"
     * passes, and a one-character id fails because the loop finds no differing character.
     */
    private static boolean isValidId(String id) {
        if (id == null || id.length() == 0) {
            return false;
        }
        final char zero = id.charAt(0);
        for (int i = 1; i < id.length(); i++) {
            if (zero != id.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public synchronized static String getMyUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }
        String id = null;
        // The do-while(false) block lets break skip the property scan once the sysfs id is
        // accepted.
        do {
            String androidUsbId =
                    MiscHelper.fileGetLine(new File("/sys/class/android_usb/android0/iSerial"));
            if (isValidId(androidUsbId)) {
                id = androidUsbId;
                break;
            }
            String[] props = {"ro.serialno", "ro.boot.serialno",
                    "",
                    "gsm.baseband.imei", "gsm.sim.imei",
                    "persist.radio.device.imei", "ro.aliyun.clouduuid", "ril.barcode"};
            for (String prop : props) {
                final String value = MiscHelper.getprop(prop);
                if (value == null || value.length() == 0) {
                    continue;
                }
                // Property values are trimmed before the check, while the sysfs value is used as
                // read.
                final String trimmed = value.trim();
                if (!isValidId(trimmed)) {
                    continue;
                }
                id = trimmed;
                break;
            }
        } while (false);

        // Only a found id is cached, so a null result is not remembered.
        if (id != null) {
            sUsbId = id;
            return sUsbId;
        }
        return null;
    }
}
