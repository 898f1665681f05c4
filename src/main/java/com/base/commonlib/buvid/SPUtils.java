/*
 * Wraps one private SharedPreferences file with typed put/get helpers, and keeps the buvid there
 * as a JSON object with a current and a previous value. putBuvid reads the existing record, moves
 * its current buvid into oldBuvid and stores the new one as current. getBuvid, when the preference
 * is empty, falls back to ExternalStorageCache and then to the v2 buvid without persisting either.
 * Every write goes through SharedPreferencesCompat, which uses apply when the editor has it and
 * commit otherwise.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class SPUtils {
    public static final String PREFS_KEY_BUVID = "buvid";
    private static final String FILE_NAME = "config_data";

    /**
     * The runtime class of object picks the typed setter, and any other type is stored as its
     * toString text. A null object matches no branch, reaches toString and throws.
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }


    /**
     * The runtime class of defaultObject picks the getter. A default of any other type, or null,
     * returns null without reading. SharedPreferences throws ClassCastException when the stored
     * value has a different type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }


    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }


    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }


    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Example: with a stored {"oldBuvid":"A","curBuvid":"B"}, putBuvid("C") writes old "B" and cur
     * "C". On a first write, or when the current value is empty, both fields get the new value.
     * Throwables are swallowed, so a failure leaves the stored record unchanged.
     */
    public static void putBuvid(Context context, String buvid) {
        try {
            PersistEnv persistEnv = new PersistEnv();
            // getBuvid is called only when the key exists, so its external-storage and v2
            // fallbacks never feed oldBuvid here.
            PersistEnv curEnv = contains(context, PREFS_KEY_BUVID) ? getBuvid(context) : null;
            if (curEnv != null) {
                if (!TextUtils.isEmpty(curEnv.curBuvid)) {
                    persistEnv.oldBuvid = curEnv.curBuvid;
                } else {
                    persistEnv.oldBuvid = buvid;
                }
            } else {// 首次写入
                persistEnv.oldBuvid = buvid;
            }
            persistEnv.curBuvid = buvid;
            String buff = getPersistEnv(persistEnv);
            // An empty string means serialization failed, and then nothing is written.
            if (!TextUtils.isEmpty(buff)) {
                put(context, PREFS_KEY_BUVID, buff);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Yields "" for a null record or on a JSON error.
     */
    private static String getPersistEnv(PersistEnv persistEnv) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (persistEnv != null) {
                jsonObject.put("oldBuvid", persistEnv.oldBuvid);
                jsonObject.put("curBuvid", persistEnv.curBuvid);
                return jsonObject.toString();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Never returns null. If the stored text is not valid JSON, the exception is swallowed and the
     * fields keep their PersistEnv defaults.
     */
    public static PersistEnv getBuvid(Context context) {
        PersistEnv persistEnv = new PersistEnv();
        try {
            String buvid = (String) get(context, PREFS_KEY_BUVID, "");
            if (TextUtils.isEmpty(buvid)) {
                // Both fallbacks return a record whose old and current values are equal, and they
                // do not write it back to preferences.
                buvid = ExternalStorageCache.getBuvid();
                if (!TextUtils.isEmpty(buvid)) {
                    persistEnv = new PersistEnv();
                    persistEnv.curBuvid = buvid;
                    persistEnv.oldBuvid = buvid;
                    return persistEnv;
                }

                String buvid2 = BuvidV2Helper.getInstance().getBuvidV2(context);
                if (!TextUtils.isEmpty(buvid2)) {
                    persistEnv = new PersistEnv();
                    persistEnv.curBuvid = buvid2;
                    persistEnv.oldBuvid = buvid2;
                    return persistEnv;
                }
            }

            JSONObject jsonObject = new JSONObject(buvid);
            // optString gives "" for a missing key, so a partial record still parses.
            persistEnv.curBuvid = jsonObject.optString("curBuvid");
            persistEnv.oldBuvid = jsonObject.optString("oldBuvid");
        } catch (Throwable e) {
        }

        return persistEnv;
    }

    /**
     * SharedPreferences compat
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class initialises, and left null when the editor type has no
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * apply writes asynchronously. Any reflective failure falls through to commit, which
         * writes synchronously, and the early return keeps a successful apply from also
         * committing.
         */
        static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
