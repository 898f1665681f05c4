package com.base.commonlib.buvid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The v2 buvid of this device: the one kept in external storage, else the upper-case hex MD5 of
 * the Android id and the hardware id.
 */
public class BuvidV2Helper {
    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final BuvidV2Helper sInstance = new BuvidV2Helper();

    private String mBuvidV2;

    private BuvidV2Helper() {
    }

    public static BuvidV2Helper getInstance() {
        return sInstance;
    }

    /** "" when no context is given or the id can't be made. */
    public synchronized String getBuvidV2(Context context) {
        // An empty result is not cached, so a later call tries again, for example once a context
        // is given.
        if (!TextUtils.isEmpty(mBuvidV2)) {
            return mBuvidV2;
        }
        ExternalStorageCache.init();
        String buvid2 = ExternalStorageCache.getBuvid2();
        if (TextUtils.isEmpty(buvid2) && context != null) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A missing Android id counts as empty, so the hash then rests on the hardware id
                // alone.
                String source = (androidId == null ? "" : androidId) + HwIdHelper.getHwId(context);
                byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Two upper-case hex digits per byte, high nibble first: 0x3A gives "3A", so
                    // the 16 bytes of MD5 make 32 characters.
                    hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
                    hex.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
                buvid2 = hex.toString();
            } catch (Exception e) {
                buvid2 = "";
            }
        }
        mBuvidV2 = buvid2 == null ? "" : buvid2;
        return mBuvidV2;
    }
}
