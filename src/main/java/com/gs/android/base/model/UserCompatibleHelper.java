package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.agreement.AgreementReadModel;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.utils.JsonUtils;

import java.util.List;

/**
 * Collects the user's compliance state at SDK start: a saved user who accepted the agreement on
 * this device has the user and privacy agreement statuses set.
 */
public class UserCompatibleHelper {

    public void load(Context context) {
        User user = UserModel.getInstance().getUser();
        String agreementData = new SimpleDataModel(context).getAgreementData();
        // With no saved user or no stored agreement data, both statuses stay as they were. This
        // method never sets them back to 0.
        if (user == null || TextUtils.isEmpty(agreementData)) {
            return;
        }
        List<AgreementReadModel> records = JsonUtils.jsonToList(agreementData, AgreementReadModel.class);
        if (records == null) {
            return;
        }
        for (AgreementReadModel record : records) {
            // A record counts only with this uid and a non-empty version, and the first match ends
            // the search. Two null uids count as equal.
            if (TextUtils.equals(user.getUid(), record.getUid()) && !TextUtils.isEmpty(record.getAgreementVersion())) {
                AgreementConstant.ENABLE__USER_AGREEMENT_STATUS = 1;
                AgreementConstant.ENABLE__PRIVACY_AGREEMENT_STATUS = 1;
                return;
            }
        }
    }
}
