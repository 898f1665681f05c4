/*
 * A modal loading dialog whose content is the layout resource gs_dialog_load_progress, drawn over
 * a transparent window.
 */
package com.gs.android.base.bussnessUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.gs.android.base.utils.ResourceUtil;

/**
 * Modal "loading" dialog with a spinning progress bar; cancelable decides whether back closes it.
 */
public class LoadProgressDialog extends Dialog {

    public LoadProgressDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        // Touches outside are ignored even when cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_dialog_load_progress"));
    }
}
