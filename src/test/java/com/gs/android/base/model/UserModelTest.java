/*
 * Saves a user through UserModel, simulates a restart and reads the user back, checking each
 * field. It also checks that the access key does not appear as plain text in the user preferences.
 * restart() clears GameModel's cached key and, by reflection, the UserModel singleton. getInstance
 * then builds a new model that has to load the user from storage.
 */
package com.gs.android.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Test
    public void savedUserIsReadBackAfterARestartAndStoredEncrypted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GameModel.init(ctx, null, "m1", "a1", "s1", "c1");
        restart(); // the model of an earlier test in this JVM belongs to another application
        // uid is a JSON number here and comes back from getUid as the string 42.
        UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":42,\"uname\":\"ann\",\"access_key\":\"ak-secret\","
                + "\"expires\":1700000000,\"refresh_token\":\"rt\",\"login_type\":3,\"mid\":\"m9\"}", User.class));

        restart();
        User back = UserModel.getInstance().getUser();

        assertEquals("42", back.getUid());
        assertEquals("ann", back.getuName());
        assertEquals("ak-secret", back.getAccessKey());
        assertEquals(1700000000L, back.getExpires());
        assertEquals(3, back.getLoginType());
        assertEquals("m9", back.getMid());
        // Searches the whole user preferences file for the key text, which the saved form must not
        // contain.
        assertFalse(ctx.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().toString().contains("ak-secret"));
    }

    /** A new process: no cached key and no model yet. */
    private static void restart() throws Exception {
        // Clearing the key makes the next read obtain it again, as a new process would.
        GameModel.setKey(null);
        Field instance = UserModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
