/*
 * Builds a hardware-based device id by joining a wifi MAC, a Bluetooth address property, an MMC id
 * and a USB/serial id with '|' separators, then scrambling and Base64-encoding the result in
 * getHwId. getUdid prefers a udid already held by IdExternalStorageCache, then this hardware id,
 * then a v2 buvid, and stores the chosen value back in that cache. The wifi MAC, MMC id and USB id
 * are each kept in a static field under the class lock. Once a field is non-null, later calls
 * return it without probing the device again.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.udid.IdExternalStorageCache;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class HwIdHelper {
    //no wifimac
    private static final String[] KNOWN_FAKE_WIFI_MAC = {"",};
    //fake androidid
    private static final String[] KNOWN_FAKE_ANDROID_ID = new String[0];
    private static final String FAKE_MAC = "";

    /**
     * Shared by getWifiMacAddrBuvid and getWifiMacAddr, so whichever of them fills it first
     * decides what both return for the rest of the process.
     */
    private static String sWifiMac = null;
    private static String sUsbId = null;
    private static String sMmcId = null;

    /**
     * Each source tried in turn overwrites sWifiMac: a system property, then WifiManager
     * connection info, then the sysfs address file of the wifi interface, then NetworkInterface
     * enumeration. The value returned is whatever the last attempted source gave, which may be
     * empty or null. Any unexpected exception is swallowed and the field is returned as it stands.
     */
    public static synchronized String getWifiMacAddrBuvid(Context context) {
        try {
            if (sWifiMac != null) {
                return sWifiMac;
            }
            sWifiMac = MiscHelper.getprop("wlan.lge.wifimac");
            if (sWifiMac.length() > 0) {
                return sWifiMac;
            }
            if (context != null) {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    WifiInfo wi = manager.getConnectionInfo();
                    if (wi != null) {
                        sWifiMac = wi.getMacAddress();
                        if (!FAKE_MAC.equals(sWifiMac)) {
                            return sWifiMac;
                        }
                    }
                }
            }

            // The interface name comes from the wifi.interface property, and defaults to wlan0
            // when that property is unset or empty.
            String deName = MiscHelper.getprop("wifi.interface");
            if (TextUtils.isEmpty(deName)) {
                deName = "wlan0";
            }
            sWifiMac = MiscHelper.fileGetLine(new File("/sys/class/net/" + deName + "/address"));
            // Enumeration runs only when the sysfs file gave nothing, and only the interface with
            // the same name, ignoring case, is considered.
            if (TextUtils.isEmpty(sWifiMac)) {
                try {
                    Enumeration<NetworkInterface> en =
                                    NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface nif = en.nextElement();
                        if (!nif.getName().equalsIgnoreCase(deName)) {
                            continue;
                        }
                        byte[] macBytes = nif.getHardwareAddress();
                        // An interface with no hardware address ends the search and leaves
                        // sWifiMac empty.
                        if (macBytes == null) {
                            break;
                        }

                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            mac.append(String.format("", b));
                        }

                        if (mac.length() > 0) {
                            mac.deleteCharAt(mac.length() - 1);
                        }
                        sWifiMac = mac.toString();
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        return sWifiMac;
    }

    /**
     * Returns false only when id equals an entry of KNOWN_FAKE_WIFI_MAC, ignoring case; a null id
     * matches nothing and is reported valid.
     */
    public static boolean isValidWifiMac(String id) {
        for (String s : KNOWN_FAKE_WIFI_MAC) {
            if (s.equalsIgnoreCase(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * KNOWN_FAKE_ANDROID_ID has no entries, so this returns true for every input.
     */
    public static boolean isValidAndroidId(String id) {
        for (String s : KNOWN_FAKE_ANDROID_ID) {
            if (s.equalsIgnoreCase(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same property and WifiManager steps as getWifiMacAddrBuvid, but without the sysfs read. It
     * returns early with the current field value when the context, the manager or the connection
     * info is missing. Its last fallback, getSupportWifiMacAdd, yields a fixed message text rather
     * than null when nothing is found.
     */
    private static synchronized String getWifiMacAddr(Context ctx) {
        try {
            if (sWifiMac != null) return sWifiMac;
            sWifiMac = MiscHelper.getprop("wlan.lge.wifimac");
            if (sWifiMac.length() > 0) return sWifiMac;
            if (ctx == null) return sWifiMac;

            WifiManager mng = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (mng == null) return sWifiMac;

            WifiInfo wi = mng.getConnectionInfo();
            if (wi == null) return sWifiMac;

            sWifiMac = wi.getMacAddress();
            if (!TextUtils.isEmpty(sWifiMac)) {
                if (!FAKE_MAC.equals(sWifiMac)) {
                    return sWifiMac;
                }
            }

            // NetworkInterface.getHardwareAddress exists only from API level 9, hence the version
            // gate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sWifiMac = getSupportWifiMacAdd();
            }
        } catch (Exception e) {
        }
        return sWifiMac;
    }

    /**
     * get mmc id @ emmc name
     */
    private static synchronized String getMmcId() {
        // MmcId caches its own result too, so this field only saves the synchronized call into it.
        if (sMmcId != null) {
            return sMmcId;
        }
        sMmcId = MmcId.getMyMmmcId();
        return sMmcId;
    }

    private static synchronized String getUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }
        sUsbId = UsbId.getMyUsbId();
        return sUsbId;
    }

    /**
     * Accepts only 12-character strings that are not a single repeated character. For example,
     * "a1b2c3d4e5f6" passes, "000000000000" fails, and any 11- or 13-character string fails.
     */
    private static boolean isValidMac(String mac) {
        if (mac == null || mac.length() != 12) {
            return false;
        }
        final char zero = mac.charAt(0);
        for (int i = 1; i < mac.length(); i++) {
            if (zero != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always appends the three separators, so the joined text is at least "|||" even when every
     * part is missing. The wifi and Bluetooth parts are added only when they pass isValidMac. The
     * MMC and USB parts are only lowercased.
     */
    public static String getHwId(Context ctx) {
        StringBuffer hwId = new StringBuffer();
        final String wifiMac = getWifiMacAddr(ctx);
        if (wifiMac != null) {
            final String hwWifi = wifiMac.replaceAll("", "").toLowerCase();
            if (isValidMac(hwWifi)) {
                hwId.append(hwWifi);
            }
        }
        hwId.append('|');
        //blueth
        String bt_mac = MiscHelper.getprop("persist.service.bdroid.bdaddr");
        if (bt_mac.length() > 0) {
            bt_mac = bt_mac.replaceAll("", "").toLowerCase();
            if (isValidMac(bt_mac)) {
                hwId.append(bt_mac);
            }
        }
        hwId.append('|');
        //mmmc
        String sdmc = getMmcId();
        if (sdmc != null) {
            sdmc = sdmc.toLowerCase();
            hwId.append(sdmc);
        }
        hwId.append('|');
        //usb id
        String usb_id = getUsbId();
        if (usb_id != null) {
            usb_id = usb_id.toLowerCase();
            hwId.append(usb_id);
        }

        // A length below 4 means all four parts were empty. That "|||" is returned unencoded so
        // getUdid can recognise it and fall back.
        if (hwId.length() < 4) {
            return hwId.toString();
        }

        // chain-xor the bytes, seeded with the length, before encoding
        byte[] hwRes = hwId.toString().getBytes(Charset.defaultCharset());
        // Example: for "ab|||", which is 5 bytes, byte 0 becomes 'a' (0x61) ^ 5 = 0x64. Byte 1
        // becomes 'b' (0x62) ^ 0x64 = 0x06. Each later byte is xored with the already transformed
        // byte before it, so every output byte depends on all earlier input bytes.
        hwRes[0] ^= (hwRes.length & 0x000000ff);
        for (int i = 1; i < hwRes.length; i++) {
            hwRes[i] = (byte) ((hwRes[i - 1] ^ hwRes[i]) & 0xffff00ff);
        }

        try {
            final byte[] encode = Base64.encode(hwRes, Base64.DEFAULT);
            return new String(encode, Charset.defaultCharset());
        } catch (Exception e) {
            return hwId.toString();
        }
    }

    /**
     * Looks only at the interface named wlan0, whatever wifi.interface says, and skips entries
     * without a hardware address. On no match or on any exception it returns a fixed non-empty
     * message, so callers never get null from here.
     */
    public static String getSupportWifiMacAdd() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                String tmp = mac.toString();
                if (!TextUtils.isEmpty(tmp)) {
                    return tmp;
                }
            }
        } catch (Exception ex) {
        }
        return "can't get wifimac";
    }

    /**
     * The udid kept in the app's storage, else the hardware id (without the encoder's line
     * break), else, when no hardware part was found, the v2 buvid; it is then kept in the udid
     * cache for the rest of the process.
     */
    public static String getUdid(Context context) {
        IdExternalStorageCache.init(context);
        String udid = IdExternalStorageCache.getUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = getHwId(context).trim();
            // Removing the separators shows whether any hardware part was found at all.
            if (TextUtils.isEmpty(udid.replace("|", ""))) {
                udid = BuvidV2Helper.getInstance().getBuvidV2(context);
            }
            IdExternalStorageCache.setUdid(udid);
        }
        return udid;
    }
}
