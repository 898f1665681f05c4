package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.JsonUtils;

/**
 * Keeps the current user in the encrypted "user" preferences, so the session outlives the
 * process.
 */
public class UserModel extends Model {
    private static final String SP_NAME = "user";
    private static final String KEY_USER = "current_user";
    private static UserModel instance;

    private final Context context;

    private UserModel(Context context) {
        super(context, SP_NAME, true);
        this.context = context;
    }

    /**
     * Built on the application context of GameModel; a new one is made if that context changed.
     */
    public static synchronized UserModel getInstance() {
        Context context = GameModel.getApplicationContext();
        // The contexts are compared by identity, so any other Context object replaces the instance
        // and its preferences.
        if (instance == null || instance.context != context) {
            instance = new UserModel(context);
        }
        return instance;
    }

    /**
     * @return the saved user, or null when nobody is logged in
     */
    public synchronized User getUser() {
        String json = get(KEY_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, User.class);
    }

    public synchronized void saveUser(User user) {
        // Gson writes a null user as the text "null", which getUser reads back as null. clearUser
        // removes the key instead.
        put(KEY_USER, JsonUtils.toJson(user));
    }

    public synchronized void clearUser() {
        remove(KEY_USER);
    }
}
