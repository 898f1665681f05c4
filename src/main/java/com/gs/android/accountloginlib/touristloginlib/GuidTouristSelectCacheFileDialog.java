/*
 * Dialog that tells the user where a saved tourist file is kept and lets them open the system
 * document picker to choose it. onCreate builds the tip from two string resources placed around a
 * Documents/<app name>/ path. The confirm button starts an ACTION_OPEN_DOCUMENT request on the
 * host Activity with BaseTouristCacheLoginActivity's request code, so the chosen file arrives in
 * that Activity's result callback. Cancel only closes the dialog.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.PackageUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

public class GuidTouristSelectCacheFileDialog extends Dialog implements View.OnClickListener {
	private Button btnConfirm;
	private Button btnCancel;
	private final Activity mActivity;
	private TextView tvTipContent;

	public GuidTouristSelectCacheFileDialog(Activity context) {
		super(context);
		this.mActivity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(ResourceUtil.getLayoutId(getContext(), "layout_select_old_tourist_dialog"));
		btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_message_dialog_ok"));
		btnConfirm.setOnClickListener(this);
		btnCancel=findViewById(ResourceUtil.getId(getContext(),"gs_id_select_older_dialog_cancel"));
		tvTipContent=findViewById(ResourceUtil.getId(getContext(),"gs_id_select_older_tip_content"));
		btnCancel.setOnClickListener(this);
        String tipLocation = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_select_location"));
        String packName=PackageUtils.getAppName(mActivity);
        String tipStart = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_file_start"));
        // Example: with an app name of Game the tip reads <location text>Documents/Game/ <start
        // text>, with a space between the path and the second resource.
        String tipContent=tipLocation+"Documents/"+packName+"/ "+tipStart ;
        tvTipContent.setText(tipContent);
	}

	public static GuidTouristSelectCacheFileDialog create(Activity context){
		return new GuidTouristSelectCacheFileDialog(context);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnConfirm)) {
			// Confirm leaves this dialog open, and the picker runs on top of it.
			openAndChooseTouristMediaStoreFile();
		} else if (v.equals(btnCancel)) {
			dismiss();
		}
	}

	private void openAndChooseTouristMediaStoreFile() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// The document picker needs no storage permission: the user's choice grants the read.
				if (mActivity != null) {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					// A generic binary type with CATEGORY_OPENABLE limits the picker to files that
					// can be opened as a stream.
					intent.setType("application/octet-stream");
					mActivity.startActivityForResult(intent, BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE);
				} else {
					LogUtils.d("UDID", "readDataFromMediaStore_no_activity");
				}
			}
		}
	}

}
