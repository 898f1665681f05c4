/*
 * Lets a web page inside an Activity report a load failure, close that Activity, or open the
 * system image picker. A load failure goes to the listener field only when it is non-null. The
 * picker path first checks storage read permission. The host Activity receives the outcome of the
 * picker and of the permission request through the two public request codes.
 */
package com.gs.android.weblib.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.webkit.JavascriptInterface;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceJSBridge {
    /**
     * Request code passed with the image chooser, so the host Activity can recognise the picked
     * image in its result callback.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1000;
    /**
     * Request code for the storage permission prompt; after a grant, this class does not reopen
     * the picker.
     */
    public static final int REQUEST_CODE_READ_PERMISSION = 1001;
    private final Activity mActivity;

    private WebLoadFailedListener listener;

    public CustomerServiceJSBridge(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void loadPageFailed() {
        if (listener != null) {
            listener.onPageFailed();
        }
    }

    @JavascriptInterface
    public void closeWeb() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void addImage() {
        // 检查权限
        int permissionCheck = mActivity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid());
        // Without the permission, a toast explains why. A request is issued only on API 23 and
        // later, where runtime permissions exist, and the method returns without opening the
        // picker.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_need_sdcard_permission")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!permissions.isEmpty()) {
                    String[] tmp = new String[permissions.size()];
                    permissions.toArray(tmp);

                    mActivity.requestPermissions(tmp, REQUEST_CODE_READ_PERMISSION);
                }
            }
            return;
        }

        // CATEGORY_OPENABLE limits the choices to images that can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                REQUEST_CODE_CHOOSE_IMAGE);
    }


    public interface WebLoadFailedListener {

        void onPageFailed();
    }
}
