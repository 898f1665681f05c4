/*
 * Shows a native review prompt for a Unity game and reports the player's choice back to Unity.
 * init stores the Unity object and method that receive the result, and createDialog moves onto the
 * UI thread of Unity's current activity to build the dialog. The two buttons set a shared static
 * flag, and only the dismiss listener reads that flag and sends "1" or "0" through
 * UnitySendMessage. init has to run before a dialog is dismissed, or the message is sent with null
 * target names.
 */
package com.calvotor.sgn.sgnfw.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class Review {

    // for callback
    private static String s_gameObjectName = null;
    /**
     * Unity method name that receives the result, on the object named above; both stay null until
     * init runs.
     */
    private static String s_callBackFunctionName = null;
    /**
     * Holds the last button choice between the click handler and the dismiss handler; it is
     * static, so it is shared by every dialog this class shows.
     */
    private static Boolean s_clickResult = false;

    /**
     * Call from unity plugin
     */
    public static void init(String obj_name, String cb_func) {
        // Both values are only read when a dialog is dismissed, so a later init call changes where
        // the result of a dialog already on screen goes.
        s_gameObjectName = obj_name;
        s_callBackFunctionName = cb_func;
    }

    /**
     * Create Dialog (call from Unity Plugin)
     */
    public static void createDialog(final String title, final String infoText, final String reviewText, final String cancelText, final String linkUrl) {
        // Dialogs have to be built and shown on the UI thread, but Unity plugin calls arrive on
        // another thread, so the work is posted to the current activity.
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() { createDialogRun(act, title, infoText, reviewText, cancelText, linkUrl); }
        });
    }

    /**
     * Create Dialog Main Process
     */
    private static void createDialogRun(final Activity context, final String title, final String infoText, final String reviewText, final String cancelText, final String linkUrl) {
        String appName = null;
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            appName = context.getPackageName();
            icon = packageManager.getApplicationIcon(appName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("Review", "NameNotFoundException :" + appName);
        }
        // A null title falls back to the package name; an empty, non-null title is used as it is.
        builder.setTitle(title == null && appName != null ? appName : title);
        if (icon != null) {
            builder.setIcon(0);
            builder.setIcon(icon);
        }
        // Reset before showing, so a dismiss without any button press reports "0" rather than the
        // previous dialog's answer.
        s_clickResult = false;
        builder.setMessage(infoText);
        // With the dialog not cancelable, back and outside touches do not close it, so it only
        // closes through a button press.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Returning true consumes the search key so it never reaches the dialog; every
                // other key returns false and gets the default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) { return true; }
                return false;
            }
        });
        // Click "Application Evaluation"
        builder.setPositiveButton(reviewText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before dismissal, because the dismiss listener runs after this
                // click handler and reads it then.
                s_clickResult = true;
                context.runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              try {
                                                  // The link opens with ACTION_VIEW; if no app can
                                                  // handle the URI, the failure is only logged and the
                                                  // result still reports "1".
                                                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                                  context.startActivity(intent);
                                              } catch (ActivityNotFoundException antfe) {
                                                  Log.v("Review", "failed to start activity of link url");
                                              }
                                          }
                                      }
                );
            }
        });
        // Click "Cancel"
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set explicitly so a cancel press always reports "0".
                s_clickResult = false;
            }
        });

        // Show Dialog
        Dialog dialog = builder.create();
        // on Dissmiss
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                context.runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              Log.d("Review", "Review dialog is dissmissed.");
                                              // Maps the flag to a string because UnitySendMessage
                                              // passes a single string argument, for example "1"
                                              // after the review button.
                                              String result = s_clickResult ? "1" : "0";
                                              UnityPlayer.UnitySendMessage(s_gameObjectName, s_callBackFunctionName, result);
                                          }
                                      }
                );
            }
        });
        dialog.show();
    }

}
