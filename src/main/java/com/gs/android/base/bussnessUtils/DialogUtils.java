package com.gs.android.base.bussnessUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the one progress dialog that requests show while they run. Calls may come from any
 * thread; the dialog is always handled on the main thread.
 */
public class DialogUtils {
    /**
     * The only instance, so every caller shares one progress dialog.
     */
    private static final DialogUtils INSTANCE = new DialogUtils();

    /**
     * Read and written only inside tasks run on the main thread, so it needs no lock.
     */
    private LoadProgressDialog progressDialog;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the progress dialog over the activity; one already showing over it is kept.
     */
    public void createProgress(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    // A dialog left over another activity is dismissed first, so at most one
                    // dialog is ever held.
                    if (progressDialog.getOwnerActivity() == activity) {
                        return;
                    }
                    dismiss();
                }
                // Not cancelable: back does not close it, so only closeProgressDialog or a request
                // from another activity removes it.
                progressDialog = new LoadProgressDialog(activity, false);
                progressDialog.show();
            }
        });
    }

    public void closeProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of a finished activity is already gone
            }
            // Cleared even when dismiss threw, so the next createProgress builds a new dialog.
            progressDialog = null;
        }
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the task runs at once, so a close right after a create on that thread
        // finds the dialog.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
