/*
 * Confirmation dialog shown before a tourist account is created. Confirm and cancel each notify
 * the listener, if one is set, and then close the dialog. On Android 11 (R) and later, when the
 * SDK config's tourist save switch is on, an extra text link opens a second dialog for choosing a
 * saved tourist file. Dismissing this dialog also closes that second one if it is still showing.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

public class BSGenerateTouristConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView tvMessage;
	private Button btnConfirm;
	private Button btnCancel;
	private final boolean showCancelButton;
	private GenerateTouristConfirmListener confirmListener;
	private TextView tvSelectTourist;
	private final Activity mActivity;
	private GuidTouristSelectCacheFileDialog mGuidTouristSelectCacheFileDialog;

	public interface GenerateTouristConfirmListener {
		void onGenerateTouristConfirm();
		void onGenerateTouristCancel();
	}

	public BSGenerateTouristConfirmDialog(Activity context) {
		super(context);
		this.mActivity = context;
		showCancelButton = true;
	}

	public void setGenerateTouristConfirmListener(GenerateTouristConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background means only the inflated layout is drawn, without the
		// default dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(ResourceUtil.getLayoutId(getContext(), "layout_generate_tourist_confirm_dialog"));
		btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_ok"));
		tvMessage = findViewById(ResourceUtil.getId(getContext(), "gs_id_generate_tourist_message"));
		btnConfirm.setOnClickListener(this);
		btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_cancel"));
		btnCancel.setOnClickListener(this);

		if (showCancelButton) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		tvSelectTourist = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_select_tourist"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&& GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
			tvSelectTourist.setVisibility(View.VISIBLE);
			tvSelectTourist.setOnClickListener(this);
		} else {
			tvSelectTourist.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view identity, and the listener is optional, so a dialog
		// without one still closes.
		if (v.equals(btnConfirm)) {
			if (confirmListener != null) {
				confirmListener.onGenerateTouristConfirm();
			}
			dismiss();
		} else if (v.equals(btnCancel)) {
			if (confirmListener != null) {
				confirmListener.onGenerateTouristCancel();
			}
			dismiss();
		} else if (v.equals(tvSelectTourist)) {
			// A new picker dialog is made on each tap and kept in the field so dismiss can close
			// the latest one. It is built on the host Activity so that its document picker result
			// goes back to that Activity.
			mGuidTouristSelectCacheFileDialog = GuidTouristSelectCacheFileDialog.create(mActivity);
			mGuidTouristSelectCacheFileDialog.show();
		}
	}

	@Override
	public void dismiss() {
		if (mGuidTouristSelectCacheFileDialog != null && mGuidTouristSelectCacheFileDialog.isShowing()) {
			mGuidTouristSelectCacheFileDialog.dismiss();
		}
		super.dismiss();
	}
}
