/*
 * Runs tourist login. doTouristLogin shows the confirmation dialog with this helper as its
 * listener, and confirming sends a tourist.login request with no parameters. For a non-null user
 * the helper saves it with login type 3, caches its access key under the app id, reports the
 * login, runs the agreement check and marks the second-login prompt as shown. A failure is
 * reported with its code and message and shown as a toast, and cancelling does nothing.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.http.lib.model.SwitchState;

import java.util.List;
import java.util.Map;

public class TouristLoginHelper implements BSGenerateTouristConfirmDialog.GenerateTouristConfirmListener {

	private BSGenerateTouristConfirmDialog bsGenerateTouristConfirmDialog;
	/**
	 * Activity from the latest doTouristLogin call. The request callback and the agreement check
	 * use it.
	 */
	private Activity activity;

	public void doTouristLogin(Activity activity) {
		this.activity = activity;
		bsGenerateTouristConfirmDialog = new BSGenerateTouristConfirmDialog(activity);
		bsGenerateTouristConfirmDialog.setGenerateTouristConfirmListener(this);
		bsGenerateTouristConfirmDialog.show();
		
	}

	@Override
	public void onGenerateTouristConfirm() {
		NetworkUtil.execute(Host.loginHost, "/gapi/client/tourist.login", null, new SimpleHttpCallback<User>(User.class,
				activity) {
			@Override
			public void onRequestSuccess(User formatData) {
				if (formatData != null) {
					formatData.setLoginType(3);
					UserModel.getInstance().saveUser(formatData);
					new TouristUtils().saveTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId(),
							formatData.getAccessKey());
					CollectionApi.login(true, 3, false, 0, "");
					AgreementTask.check(activity, true,true);

					new TouristLoginModel(activity).setHasShowSecondLogin();
					AgreementConstant.isTouristFirstLogin = true;
				}
			}

			@Override
			public void onRequestFailed(int code, String message, Map<String, Object> resultMap) {
				CollectionApi.login(false, 3, false, code, message);
				ToastUtils.showToast(message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void switchLines(List<String> lines, SwitchState switchType) {
				super.switchLines(lines, switchType);
			}
		});
	}

	/**
	 * Closes the confirmation dialog if it is still showing, and through that dialog's dismiss,
	 * any picker dialog it opened.
	 */
	public void onDestroy() {
		if (bsGenerateTouristConfirmDialog != null && bsGenerateTouristConfirmDialog.isShowing()) {
			bsGenerateTouristConfirmDialog.dismiss();
		}
	}

	@Override
	public void onGenerateTouristCancel() {
		
	}
}
