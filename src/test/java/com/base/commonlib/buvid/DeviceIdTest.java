/*
 * Robolectric tests of the device-id helpers. SPUtils must round-trip an int and a string, keep
 * the two latest buvids, and forget a removed key. ExternalStorageCache starts with no persisted
 * environment and returns the buvids set into it. HwIdHelper gives a non-empty id that repeats on
 * a second call, and its udid matches IdExternalStorageCache's.
 */
package com.base.commonlib.buvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.commonlib.udid.IdExternalStorageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void preferencesKeepValuesAndTheCurrentAndPreviousBuvid() {
        Activity a = Device.boot().top();
        SPUtils.put(a, "level", 12);
        SPUtils.put(a, "name", "ann");
        assertEquals(12, SPUtils.get(a, "level", 0));
        assertEquals("ann", SPUtils.get(a, "name", ""));
        // Two writes in a row: "B2" becomes curBuvid and "B1" moves to oldBuvid.
        SPUtils.putBuvid(a, "B1");
        SPUtils.putBuvid(a, "B2");
        PersistEnv env = SPUtils.getBuvid(a);
        assertEquals("B2", env.curBuvid);
        assertEquals("B1", env.oldBuvid);
        SPUtils.remove(a, "level");
        assertFalse(SPUtils.contains(a, "level"));
    }

    @Test
    public void hardwareIdAndCachedIdsWithNothingStored() {
        Activity a = Device.boot().top();
        ExternalStorageCache.init();
        assertFalse(ExternalStorageCache.hasPersistEnv());
        ExternalStorageCache.setBuvid("B9");
        ExternalStorageCache.setBuvid2("C9");
        assertEquals("B9", ExternalStorageCache.getBuvid());
        assertEquals("C9", ExternalStorageCache.getBuvid2());

        String hwId = HwIdHelper.getHwId(a);
        assertTrue(hwId, hwId.length() > 0);
        assertEquals(hwId, HwIdHelper.getHwId(a));
        assertEquals(HwIdHelper.getUdid(a), IdExternalStorageCache.getUdid());
    }
}
