package com.gs.android.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.utils.ResourceUtil;

/**
 * Shown when a login answers that the account is in its deletion period: asks whether to restore
 * it. Confirm hands back the uid and access key the dialog was made with; cancel (shown when
 * showCancelButton is set) gives up. Back does not close it.
 */
public class BSRevokeRoleDialog extends Dialog implements View.OnClickListener {

    private final boolean showCancelButton;
    private final String uid;
    private final String accessKey;
    private DeleteRoleConfirmListener confirmListener;
    private Button btnConfirm;
    private Button btnCancel;

    public interface DeleteRoleConfirmListener {
        void onRevokeRoleConfirm(String uid, String accessKey);

        void onRevokeRoleCancel();
    }

    /**
     * uid and accessKey are kept unchanged and handed back on confirm. A null listener still
     * closes the dialog on either button.
     */
    public BSRevokeRoleDialog(Activity context, boolean showCancelButton, String uid, String accessKey) {
        super(context);
        this.showCancelButton = showCancelButton;
        this.uid = uid;
        this.accessKey = accessKey;
        setCancelable(false);
    }

    public void setConfirmListener(DeleteRoleConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must contain both button ids, because the click listeners are set on them
        // without a null check.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_dialog_revoke_role"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_revoke_dialog_ok"));
        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_revoke_dialog_cancel"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss. Clicks from any other view are ignored.
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleConfirm(uid, accessKey);
            }
            dismiss();
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleCancel();
            }
            dismiss();
        }
    }
}
