/*
 * Saves, recovers and deletes a guest account's access key in two stores: app preferences through
 * SimpleDataModel and, when the SDK config switch allows, a file in shared storage. On Android R
 * and later the file goes through MediaStoreUtils, and its generated name is kept in GameSpUtils
 * under KEY_MEDIA_FILE_NAME so later read and delete tasks can find it. On older versions the file
 * has the fixed name tourist_<appKey>.data in the public Downloads directory and is used only
 * after permission and mount checks. File work is queued on CacheThreadPoolManager, so save and
 * delete return before it finishes, and recovery reports through TouristRecoverListener. Recovery
 * tries preferences first and falls back to the file only when the preferences hold no key.
 */
package com.gs.android.base.bussnessUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MediaStoreUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TouristUtils {

    /**
     * An instance field, so each TouristUtils object logs under the simple name of its runtime
     * class.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Receives the recovered key, or null when neither store produced one.
     */
    public interface TouristRecoverListener {
        void onRecoverFinish(String accessKey);
    }

    /**
     * A preference key holding the MediaStore file name from the last successful save on Android R
     * and later.
     */
    public static final String KEY_MEDIA_FILE_NAME = "media_file_name";

    /**
     * The preference write happens synchronously before the file task is queued, so the preference
     * copy is always updated even when the file copy is switched off or later fails.
     */
    public void saveTouristAccessKey(Context context, String appKey, String accessKey){
        saveAccessKeyToSP(context, accessKey);
        if(GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
            saveAccessKeyToSDCard(context, appKey, accessKey);
        }
    }

    private void saveAccessKeyToSDCard(Context context, String appKey, String accessKey) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // An empty key is never written to the file, although the preference copy has
                // already been overwritten with it.
                if(TextUtils.isEmpty(accessKey)){
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The file named by the previous save is deleted before a new one is written.
                    // The name follows the pattern Guest_<appKey>_yyyy-MM-dd HH_mm_ss.sea, with a
                    // per-second timestamp that uses underscores in the time part.
                    MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
                    String fileName = "Guest_" + appKey + "_" + dateFormat.format(new Date()) + ".sea";
                    boolean result = MediaStoreUtils.saveDataToMediaStore(SDKLoader.applicationContext, fileName, accessKey);
                    // A failed save clears the stored name, because the previous file has already
                    // been deleted and there is no current file to point at.
                    if(result){
                        GameSpUtils.getInstance().putString(KEY_MEDIA_FILE_NAME,fileName);
                    } else {
                        GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
                    }
                    return;
                }
                // Before Android R, a missing write permission or unmounted storage ends the task
                // with only a log entry, and the caller is not told.
                int status = context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid());
                if(status != PackageManager.PERMISSION_GRANTED){
                    LogUtils.d(TAG, "save_sd_access_key_sdcard_permission");
                    return;
                }
                String state = Environment.getExternalStorageState();
                if(!state.equals(Environment.MEDIA_MOUNTED)){
                    LogUtils.d(TAG, "save_sd_access_key_media_unmounted");
                    return;
                }
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_"+ appKey +".data";
                File file = new File(path, fileName);
                FileOutputStream outputStream = null;
                try {
                    // FileOutputStream truncates any existing file, so each save replaces the
                    // previous key. getBytes uses the platform default charset, which the reader
                    // below also uses.
                    outputStream = new FileOutputStream(file);
                    outputStream.write(accessKey.getBytes());
                    outputStream.close();
                    LogUtils.d(TAG, "save_sd_tourist_access_key_success");
                } catch (Exception e) {
                    LogUtils.d(TAG, "save_sd_tourist_access_key_failed");
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveAccessKeyToSP(Context context, String accessKey) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        simpleDataModel.putTouristToken(accessKey);
        LogUtils.d(TAG, "save_sp_tourist_access_key_success");
    }

    /**
     * When preferences hold a key, the listener is called synchronously on the caller's thread.
     * Otherwise it is called with null right away when the switch is off, or later from the queued
     * file task.
     */
    public void getCachedTouristAccessKey(Context context, String appKey, TouristRecoverListener touristRecoverListener){
        String accessKey = getAccessKeyFromSP(context);
        if(!TextUtils.isEmpty(accessKey)){
            LogUtils.d(TAG, "get_sp_tourist_access_key_success");
            touristRecoverListener.onRecoverFinish(accessKey);
        } else {
            LogUtils.d(TAG, "get_sp_tourist_access_key_failed");
            if (GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
                getAccessKeyFromSDCard(context, appKey, touristRecoverListener);
            } else {
                touristRecoverListener.onRecoverFinish(null);
            }
        }
    }

    private void getAccessKeyFromSDCard(Context context, String appKey, TouristRecoverListener touristRecoverListener) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // With a null listener the task does nothing, since there would be no one to
                // receive the result.
                if(touristRecoverListener == null){
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The stored name may be null when no save has succeeded, and whatever
                    // MediaStoreUtils returns, including null, is passed straight to the listener.
                    String filePath = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
                    String data = MediaStoreUtils.readDataFromMediaStore(SDKLoader.applicationContext, filePath);
                    touristRecoverListener.onRecoverFinish(data);
                    return;
                }
                int status = context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid());
                if(status != PackageManager.PERMISSION_GRANTED){
                    LogUtils.d(TAG, "read_sd_access_key_no_read_sdcard_permission");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                String state = Environment.getExternalStorageState();
                if(!state.equals(Environment.MEDIA_MOUNTED)){
                    LogUtils.d(TAG, "read_sd_access_key_media_unmounted");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_"+ appKey +".data";
                File file = new File(path, fileName);
                if(!file.exists()){
                    LogUtils.d(TAG, "sd_access_key_file_not_exists");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                BufferedReader bufferedReader;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    // Only the first line is read, which is the whole key as written by the save
                    // path unless the key itself contains a line break.
                    String accessKey = bufferedReader.readLine();
                    bufferedReader.close();
                    LogUtils.d(TAG, "read_sd_tourist_access_key_success");
                    touristRecoverListener.onRecoverFinish(accessKey);
                } catch (Exception e) {
                    LogUtils.d(TAG, "read_sd_tourist_access_key_failed");
                    touristRecoverListener.onRecoverFinish(null);
                }
            }
        });
    }

    private String getAccessKeyFromSP(Context context) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        return simpleDataModel.getTouristToken();
    }

    /**
     * Unlike saving, deleting removes both copies without checking the tourist save switch.
     */
    public void deleteCachedTouristAccessKey(Context context, String appKey){
        deleteAccessKeyFromSP(context);
        deleteTouristFromSDCard(context, appKey);
    }

    private void deleteTouristFromSDCard(Context context, String appKey) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // On Android R and later the stored name is cleared after the delete call, so
                // later reads look up no file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
                    MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, fileName);
                    GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
                    return;
                }
                int status = context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid());
                if(status != PackageManager.PERMISSION_GRANTED){
                    LogUtils.d(TAG, "delete_sd_access_key_sdcard_permission");
                    return;
                }
                String state = Environment.getExternalStorageState();
                if(!state.equals(Environment.MEDIA_MOUNTED)){
                    LogUtils.d(TAG, "delete_sd_access_key_media_unmounted");
                    return;
                }
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_"+appKey+".data";
                File file = new File(path, fileName);
                try {
                    file.delete();
                    LogUtils.d(TAG, "delete_sd_tourist_access_key_success");
                } catch (Exception e) {
                    LogUtils.d(TAG, "delete_sd_tourist_access_key_failed");
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteAccessKeyFromSP(Context context) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        // The key is cleared by storing an empty string rather than removing the entry, and
        // getCachedTouristAccessKey treats that the same as absent through TextUtils.isEmpty.
        simpleDataModel.putTouristToken("");
        LogUtils.d(TAG, "delete_sp_tourist_access_key_success");
    }
}
