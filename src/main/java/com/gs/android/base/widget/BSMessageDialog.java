/*
 * Shows a message with an OK button and an optional cancel button, and reports the tap to a
 * MessageConfirmListener. The message and OK label can be set before or after the dialog is shown.
 * The setters store the text and also push it to the views once onCreate has found them, and
 * onCreate applies any stored text, so either order works. Each button calls the listener, if one
 * is set, and then dismisses the dialog. Because setCancelable(false) is called, only these
 * buttons close it.
 */
package com.gs.android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.utils.ResourceUtil;

/**
 * Message dialog with an OK button and, when showCancelButton is set, a cancel button. Each
 * button tells the listener (if any) and closes the dialog; back does not close it.
 */
public class BSMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed at construction; onCreate reads it to make the cancel button VISIBLE or GONE.
     */
    private final boolean showCancelButton;
    private MessageConfirmListener confirmListener;
    private String message;
    private String btnOkText;
    /**
     * Null until onCreate runs, so the setters check it before touching the view.
     */
    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    public interface MessageConfirmListener {
        void onMessageConfirm();

        void onMessageCancel();
    }

    public BSMessageDialog(Context context, boolean showCancelButton) {
        super(context);
        this.showCancelButton = showCancelButton;
        setCancelable(false);
    }

    public void setConfirmListener(MessageConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        this.message = message;
        // Before the dialog is created the text is only stored, and onCreate applies it later.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setBtnOkText(String btnOkText) {
        this.btnOkText = btnOkText;
        if (btnConfirm != null) {
            btnConfirm.setText(btnOkText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_dialog_message"));
        tvMessage = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_message"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_ok"));
        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_cancel"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        if (message != null) {
            tvMessage.setText(message);
        }
        if (btnOkText != null) {
            btnConfirm.setText(btnOkText);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the two buttons does nothing. The listener runs before
        // dismiss(), while the dialog is still showing.
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onMessageConfirm();
            }
            dismiss();
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onMessageCancel();
            }
            dismiss();
        }
    }
}
