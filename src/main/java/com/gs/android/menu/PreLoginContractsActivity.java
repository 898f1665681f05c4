/*
 * Loads the terms config from contractsConfigHost and either answers at once or shows one checkbox
 * row per term. It answers at once when the config has no terms or when the saved TermsReadModel
 * marks this terms_version as read. In that case it marks each mandatory term accepted and reports
 * success with false. Otherwise, confirm checks the mandatory boxes, writes each term's status,
 * saves the version and the night-push choice under terms_read, and reports success with true.
 * Every ending path makes one GSCallbackHelper call.
 */
package com.gs.android.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.google.gson.JsonObject;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetPath;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.common.GameSDKImpl;
import com.gs.android.menu.model.TermsItem;
import com.gs.android.menu.model.TermsReadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game terms before login, as the agreement config (region 3) gives them in "terms" and "terms_version".
 * Confirming with every required term ticked accepts them; leaving one unticked refuses that term; back leaves
 * without an answer. A version accepted before on this device is not shown again.
 */
public class PreLoginContractsActivity extends BaseActivity {
    private static final String KEY_TERMS_READ = "terms_read";
    /**
     * items and checks are filled together in show and read by the same index in confirm, so entry
     * i of one belongs to entry i of the other.
     */
    private final List<TermsItem> items = new ArrayList<>();
    private final List<CheckBox> checks = new ArrayList<>();
    /**
     * Holds the night-push box of the last term that has night tips; if several terms have tips,
     * confirm reads only that last box.
     */
    private CheckBox nightCheck;
    /**
     * The loaded terms_version, empty when the config has none; confirm saves it so the same
     * version is skipped next time.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_pre_login_contracts"));
        NetworkUtil.execute(Host.contractsConfigHost, NetPath.CONFIG, ParamsBuilder.builder().newParam("region", "3").build(),
                new SimpleHttpCallback<JsonObject>(JsonObject.class, this) {
                    @Override
                    public void onRequestSuccess(JsonObject data) {
                        show(data);
                    }

                    @Override
                    public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                        // A failed config load reports ignore, the same as pressing back.
                        ToastUtils.showToast(msg);
                        GSCallbackHelper.onGameTermsIgnore();
                        finish();
                    }
                });
    }

    private void show(JsonObject data) {
        version = data != null && data.has("terms_version") ? data.get("terms_version").getAsString() : "";
        TermsItem[] terms = data != null && data.has("terms") ? JsonUtils.fromJson(data.get("terms"), TermsItem[].class) : null;
        TermsReadModel read = JsonUtils.fromJson(new SimpleDataModel(this).get(KEY_TERMS_READ), TermsReadModel.class);
        // && binds tighter than ||, so the list is skipped when there are no terms, or when read
        // is set, marked read and has the current version. Example: saved "2" and config "2" skips
        // it; config "3" shows the list again.
        if (terms == null || terms.length == 0 || read != null && read.isRead() && version.equals(read.getTermsVersion())) {
            if (read != null) {
                // The saved night-push choice is restored even though the terms are not shown.
                AgreementConstant.ENABLE__NIGHT_AGREEMENT_STATUS = read.isEnableNightPush() ? 1 : 0;
            }
            // terms may be null here, so the condition checks it first; optional terms keep
            // whatever status AgreementConstant already held.
            for (int i = 0; terms != null && i < terms.length; i++) {
                if (terms[i].getMustSelect() != 0) {
                    setStatus(terms[i].getAgreementType(), true);
                }
            }
            GSCallbackHelper.onGameTermsSuccess(false);
            finish();
            return;
        }
        LinearLayout list = findViewById(ResourceUtil.getId(this, "gs_id_terms_list"));
        for (final TermsItem item : terms) {
            View row = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "gs_item_terms"), list, false);
            CheckBox check = row.findViewById(ResourceUtil.getId(this, "gs_id_terms_check"));
            check.setText(item.getShowContent());
            View detail = row.findViewById(ResourceUtil.getId(this, "gs_id_terms_detail"));
            // A term with no detail url has its detail link hidden.
            if (TextUtils.isEmpty(item.getAgreementDetailUrl())) {
                detail.setVisibility(View.GONE);
            } else {
                detail.setOnClickListener(v -> Router.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", item.getAgreementDetailUrl()).navigation());
            }
            if (!TextUtils.isEmpty(item.getNightAgreementTips())) {
                // The night box is part of every row but is shown only for a term with night tips.
                nightCheck = row.findViewById(ResourceUtil.getId(this, "gs_id_terms_night"));
                nightCheck.setText(item.getNightAgreementTips());
                nightCheck.setVisibility(View.VISIBLE);
            }
            list.addView(row);
            items.add(item);
            checks.add(check);
        }
    }

    private static void setStatus(int agreementType, boolean accepted) {
        int status = accepted ? 1 : 0;
        // Only types 1, 2 and 3 map to a flag; any other type changes nothing.
        if (agreementType == 1) {
            AgreementConstant.ENABLE__USER_AGREEMENT_STATUS = status;
        } else if (agreementType == 2) {
            AgreementConstant.ENABLE__PRIVACY_AGREEMENT_STATUS = status;
        } else if (agreementType == 3) {
            AgreementConstant.ENABLE__THIRD_AGREEMENT_STATUS = status;
        }
    }

    public void confirm(View view) {
        for (int i = 0; i < items.size(); i++) {
            // The first mandatory term left unticked ends the screen with a refusal for that term;
            // nothing is written or saved.
            if (items.get(i).getMustSelect() != 0 && !checks.get(i).isChecked()) {
                GSCallbackHelper.onGameTermsRefuse(items.get(i).getAgreementType(), items.get(i).getShowContent());
                finish();
                return;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            // Optional terms are written from their own box, so an unticked optional term is
            // stored as 0.
            setStatus(items.get(i).getAgreementType(), checks.get(i).isChecked());
        }
        TermsReadModel read = new TermsReadModel();
        read.setTermsVersion(version);
        read.setRead(true);
        read.setEnableNightPush(nightCheck != null && nightCheck.isChecked());
        new SimpleDataModel(this).put(KEY_TERMS_READ, JsonUtils.toJson(read));
        // The night-push choice goes both to the saved record and to the SDK.
        GameSDKImpl.getInstance().setNightPushEnabled(read.isEnableNightPush());
        GSCallbackHelper.onGameTermsSuccess(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back, even while the config is still loading, reports ignore.
        GSCallbackHelper.onGameTermsIgnore();
        super.onBackPressed();
    }
}
