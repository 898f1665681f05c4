/*
 * Asks the contracts config server whether the agreement screen must be shown. It then compares
 * the server's agreement version with the version stored locally for the current user. After that
 * it clears every open activity and routes to the agreement page, the tourist upgrade screen or
 * the welcome screen. A state value in the reply overrides the local show flag, while a failed
 * request leaves the local config to decide alone and uses a fixed agreement URL. Routing happens
 * inside the HTTP callback, so check only starts the flow and returns before any screen changes.
 */
package com.gs.android.base.agreement;

import android.app.Activity;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.ActivityManager;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class AgreementTask {
    private static String TAG = AgreementTask.class.getSimpleName();
    private static final String FLAG_SHOW_AGREEMENT_STATE = "show_agreement_state";
    private static final String FLAG_AGREEMENT_VERSION = "agreement_version";
    private static final String FLAG_CONFIG_URL = "config_url";

    /**
     * The request always sends region "3". isTourist only matters when no agreement page is
     * needed, and fromStartActivity is passed on unchanged as the "sdcard" extra of the agreement
     * page.
     */
    public static void check(Activity context, boolean isTourist, boolean fromStartActivity){
        NetworkUtil.execute(Host.contractsConfigHost, "/gapi/client/config", ParamsBuilder.builder().newParam("region","3").build(), new BasicHttpCallback(context) {
            @Override
            public void onRequestSuccess(Map<String, Object> successMap) {
                // A null reply goes straight to the welcome screen, and the early return also
                // skips the tourist-first-login reset at the end of this method.
                if(successMap == null) {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                    return;
                }
                String localAgreementVersion = null;
                // Without the state in the reply the local default below decides.
                Double serverState = (Double) successMap.get(FLAG_SHOW_AGREEMENT_STATE);
                String serverAgreementVersion = (String) successMap.get(FLAG_AGREEMENT_VERSION);
                String agreementUrl = (String) successMap.get(FLAG_CONFIG_URL);
                // The local default is a string that must parse as an int; otherwise parseInt
                // throws NumberFormatException before any routing happens.
                int showAgreement = Integer.parseInt(LocalConfigManager.getInstance().getShowAgreementView());
                if(serverState != null){
                    showAgreement = serverState.intValue();
                }
                LogUtils.d(TAG, "show_agreement_state="+showAgreement);
                LogUtils.d(TAG, "agreement_version="+serverAgreementVersion);
                SimpleDataModel simpleDataModel = new SimpleDataModel(context);
                // The stored agreement data is a JSON list of records, each pairing a uid with the
                // agreement version that user accepted.
                String localStr = simpleDataModel.getAgreementData();

                if(!TextUtils.isEmpty(localStr)){
                    List<AgreementReadModel> localRecords = JsonUtils.jsonToList(localStr, AgreementReadModel.class);
                    if(localRecords != null){
                        User user = UserModel.getInstance().getUser();
                        // The first record whose uid equals the current user's uid wins; when none
                        // matches, localAgreementVersion stays null and counts as never accepted.
                        for (AgreementReadModel record :
                                localRecords) {
                            if(user.getUid().equals(record.getUid())){
                                localAgreementVersion = record.getAgreementVersion();
                                break;
                            }
                        }
                    }
                }
                LogUtils.d(TAG, "local_agreement_version="+localAgreementVersion);
                // Type "1" means show is 1 and this user has no stored version, so it is a first
                // acceptance; type "2" below means a stored version exists but differs, for
                // example server "3" against local "2".
                if (showAgreement == 1 && TextUtils.isEmpty(localAgreementVersion)) {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", fromStartActivity)
                            .withString("type", "1")
                            .withString("agreement_version", serverAgreementVersion)
                            .withString("url", agreementUrl)
                            .navigation();
                } else if (showAgreement == 1 && !TextUtils.equals(serverAgreementVersion, localAgreementVersion)) {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", fromStartActivity)
                            .withString("type", "2")
                            .withString("agreement_version", serverAgreementVersion)
                            .withString("url", agreementUrl)
                            .navigation();
                } else {
                    // Reached when the show flag is not 1 or the stored version matches the
                    // server's, so only the tourist upgrade check remains.
                    TouristLoginModel touristLoginModel = new TouristLoginModel(GameModel.getApplicationContext());
                    if (isTourist && touristLoginModel.shouldShowTouristUpgrade()) {
                        LogUtils.d(TAG, "shouldShowTouristUpgrade:true");
                        ActivityManager.getInstance().finishAllActivity();
                        Router.getInstance().build("/touristLogin/TouristSecondLoginActivity").navigation();
                    } else {
                        LogUtils.d(TAG, "shouldShowTouristUpgrade:false");
                        ActivityManager.getInstance().finishAllActivity();
                        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                    }
                }
                // Runs after whichever navigation was chosen. It persists that the tourist's first
                // login has been handled and clears the static flag, so this happens once per set.
                if(AgreementConstant.isTouristFirstLogin){
                    new TouristLoginModel(GameModel.getApplicationContext()).setTouristFirstLogin();
                    AgreementConstant.isTouristFirstLogin = false;
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                LogUtils.d(TAG, "onRequestFailed:code="+code+",message="+msg);
                CollectionApi.simpleLogWithAction("agreement", false, code, msg);
                // With no server reply there is no version to compare, so the agreement page opens
                // as type "1" with no agreement_version extra and a URL built from the login
                // contract host.
                if(LocalConfigManager.getInstance().isShowAgreementView()){
                    ActivityManager.getInstance().finishAllActivity();
                    String agreementUrl = Host.loginContractHost + "/userAgreement.html";
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", fromStartActivity)
                            .withString("type", "1")
                            .withString("url", agreementUrl)
                            .navigation();
                } else {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                }
            }
        });
    }
}
