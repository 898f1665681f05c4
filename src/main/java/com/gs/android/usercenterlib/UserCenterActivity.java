/*
 * Shows the account screen. onCreate only requests the user's details; the layout, views, click
 * handling and menu are built once that request succeeds with a non-null body. The account type
 * derived from those details picks which menu entries appear and which login-type label is shown.
 * Menu taps are throttled and dispatched by item id to reset password, FAQ, role deletion, logout
 * or tourist upgrade. A failed request shows the message and closes the screen.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.adapter.AccountMenuAdapter;
import com.gs.android.usercenterlib.model.AccountMenuItem;
import com.gs.android.usercenterlib.model.UserDetail;
import com.gs.android.usercenterlib.service.SyncUserTypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCenterActivity extends BaseActivity {
    private TextView gsIdTvUserCenterUid;
    private TextView gsIdTvUserCenterAccountType;
    private TextView gsIdTvUserCenterRegistrationTime;
    private View gsIdTvUserCenterAtLayout;
    /**
     * These public static values are passed to the FAQ screen; this class reads them but never
     * assigns them.
     */
    public static String mServerId;
    public static String mUserName;
    public static String mUserId;
    public static String mCustomData;
    private View gsIdUserCenterDivider;
    private GridView menuGridView;
    /**
     * This list is shared with the adapter created in initView; updateAccountType appends to it
     * and then notifies the adapter.
     */
    private final List<AccountMenuItem> menuItemList = new ArrayList<>();
    private AccountMenuAdapter accountMenuAdapter;
    private UserDetail userDetail;
    private User user;
    /**
     * Time of the last accepted menu tap, or 0 before any tap.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set here; the success callback in getUserDetail sets it before any
        // view is touched.
        getUserDetail();
    }


    public void close(View view) {
        finish();
    }

    private void initView() {
        menuGridView = findViewById(ResourceUtil.getId(mContext, "gs_id_user_center_gridview"));
        gsIdTvUserCenterUid = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_uid"));
        gsIdUserCenterDivider = findViewById(ResourceUtil.getId(mContext, "gs_id_user_center_divider"));

        gsIdTvUserCenterAccountType = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_account_type"));
        gsIdTvUserCenterRegistrationTime = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_registration_time"));
        gsIdTvUserCenterAtLayout = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_at_layout"));

        // The adapter gets the same list instance, so items added later show up after
        // notifyDataSetChanged.
        accountMenuAdapter = new AccountMenuAdapter(menuItemList, mContext);
        menuGridView.setAdapter(accountMenuAdapter);
    }

    private void setEvent() {
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 1000 ms of the last accepted tap are dropped without updating the
                // time; if a tap was accepted at 5000, a tap at 5600 is ignored and one at 6100
                // goes through.
                if (lastClickTime != 0) {
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();

                // The ids checked here are the numbers passed to the AccountMenuItem constructors
                // in updateAccountType.
                if (id == 1) {
                    if (userDetail == null) {
                        return;
                    }
                    // Email wins when present; the phone is sent only when email is empty, and
                    // both stay empty strings when neither is set.
                    String email = "";
                    String tel = "";
                    if (!TextUtils.isEmpty(userDetail.getEmail())) {
                        email = userDetail.getEmail();
                    } else if (!TextUtils.isEmpty(userDetail.getTel())) {
                        tel = userDetail.getTel();
                    }
                    Router.getInstance().build("/userCenter/UserCenterResetPwdActivity")
                            .withString("access_key", user.getAccessKey())
                            .withString("email", email)
                            .withString("tel", tel)
                            .navigation();
                } else if (id == 2) {
                    AiHelpService.INSTANCE.showAllFAQSections(UserCenterActivity.this,
                            UserCenterActivity.mUserId,
                            UserCenterActivity.mUserName,
                            UserCenterActivity.mServerId,
                            UserCenterActivity.mCustomData);
                } else if (id == 3) {
                    Router.getInstance().build("/userCenter/UserCenterDeleteRoleActivity").navigation();
                } else if (id == 4) {
                    // After the logout request, the stored role id and name are cleared, the game
                    // is told through GSCallbackHelper, and the screen closes.
                    new LogoutTask().logout();
                    GameModel.setRoleId(null);
                    GameModel.setRoleName(null);
                    GSCallbackHelper.onLogout();
                    finish();
                } else if (id == 0) {
                    // 提升为正式用户
                    Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity")
                            .withBoolean("from_user_center", true)
                            .navigation();
                }
            }
        });
    }

    private void getUserDetail() {
        // The user is kept in a field because the success callback and the reset-password tap read
        // its uid and access key later.
        user = UserModel.getInstance().getUser();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/query.user.detail",
                ParamsBuilder.builder()
                        .newParam("access_key", user.getAccessKey())
                        .build(),
                new SimpleHttpCallback<UserDetail>(UserDetail.class, this) {
                    @Override
                    public void onRequestSuccess(UserDetail userDetail) {
                        if (userDetail != null) {
                            // Layout, views and listener are set up only here, and in this order,
                            // because updateAccountType below uses the grid and adapter that
                            // initView creates.
                            setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center"));
                            initView();
                            setEvent();

                            UserCenterActivity.this.userDetail = userDetail;

                            gsIdTvUserCenterUid.setText(user.getUid());
                            // SyncUserTypeHelper derives the numeric account type from the detail,
                            // and that number drives both the menu and the label.
                            int accountType = SyncUserTypeHelper.INSTANCE.getAccountType(UserCenterActivity.this.userDetail);
                            updateAccountType(accountType);
                            gsIdTvUserCenterRegistrationTime.setText(UserCenterActivity.this.userDetail.getRegTime());
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg, Map<String, Object> responseInfo) {
                        // Code -101 also drops the stored user and fires the account-invalid
                        // callback; every failure then shows the message and closes the screen.
                        if (code == -101) {
                            UserModel.getInstance().clearUser();
                            GSCallbackHelper.onAccountInvalid();
                        }
                        ToastUtils.showToast( msg);
                        finish();
                    }
                });
    }

    private void updateAccountType(int accountType) {
        AccountMenuItem resetPwd = new AccountMenuItem(1);
        resetPwd.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_modify"));

        resetPwd.setTitle(getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_reset_pwd")));

        AccountMenuItem customerService = new AccountMenuItem(2);
        customerService.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_service"));
        customerService.setTitle(getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_customer_service")));

        AccountMenuItem deleteRole = new AccountMenuItem(3);
        deleteRole.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_deleteact"));

        deleteRole.setTitle(getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_role_delete")));

        AccountMenuItem logout = new AccountMenuItem(4);
        logout.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_logout"));
        logout.setTitle(getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_logout")));

        AccountMenuItem accountBind = new AccountMenuItem(0);
        accountBind.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_bind"));
        accountBind.setTitle(getString(ResourceUtil.getStringId(mContext, "gs_string_title_tourist_upgrade")));

        // Two columns and a hidden divider apply to every account type.
        menuGridView.setNumColumns(2);
        gsIdUserCenterDivider.setVisibility(View.GONE);
        // 3: tourist; 0: email; 6: tel; 7: platform; 1: google; 5: apple
        if (accountType == 3) {
            // Tourists get upgrade, customer service and logout only; role deletion is never
            // offered to them.
            menuItemList.add(accountBind);
            menuItemList.add(customerService);
            menuItemList.add(logout);
        } else {
            // Types 0, 6 and 7 add reset password first; with the revoke switch on, type 0 gives
            // four entries: reset password, customer service, delete role and logout.
            if (accountType == 0
                    || accountType == 6
                    || accountType == 7) {
                menuItemList.add(resetPwd);
                menuItemList.add(customerService);
                if (GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                    menuItemList.add(deleteRole);
                }
                menuItemList.add(logout);
            } else if (accountType == 1 || accountType == 5) {
                menuItemList.add(customerService);
                if (GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                    menuItemList.add(deleteRole);
                }
                menuItemList.add(logout);
            } else {
                menuItemList.add(customerService);
                if (GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                    menuItemList.add(deleteRole);
                }
                menuItemList.add(logout);
            }
        }
        accountMenuAdapter.notifyDataSetChanged();
        // A null name, returned for any type that getLoginTypeName does not map, hides the whole
        // account-type row instead of showing empty text.
        String loginTypeName = getLoginTypeName(accountType);
        if (loginTypeName == null) {
            gsIdTvUserCenterAtLayout.setVisibility(View.GONE);
        } else {
            gsIdTvUserCenterAtLayout.setVisibility(View.VISIBLE);
            gsIdTvUserCenterAccountType.setText(loginTypeName);
        }

    }

    /**
     * Maps 0, 6, 1, 5, 2, 3 and 7 to localized labels from string resources looked up by name; any
     * other value, such as 4, returns null.
     */
    private String getLoginTypeName(int accountType) {
        if (accountType == 0) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_email"));
        } else if (accountType == 6) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_tel"));
        } else if (accountType == 1) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_google"));
        } else if (accountType == 5) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_apple"));
        } else if (accountType == 2) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_facebook"));
        } else if (accountType == 3) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_tourist"));
        } else if (accountType == 7) {
            return getString(ResourceUtil.getStringId(this, "gs_string_account_type_platform"));
        }
        return null;
    }
}
