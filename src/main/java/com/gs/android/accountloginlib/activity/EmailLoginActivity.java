/*
 * Runs the account-and-password login screen. initView restores the last username and remembered
 * password from SimpleDataModel and wires the click listeners. initEvent adds watchers: every
 * username change clears the password, and typed text drives a dropdown of email suffix
 * suggestions taken from the SDK config list. loginSubmit accepts at most one attempt per three
 * seconds and runs LoginTask. On success it saves the account (the password only if remember is
 * checked) and the user, then checks agreements. A failure with code 800011 and uid/access_key in
 * the payload opens the revoke dialog, whose confirm callback restores the account through a
 * separate request.
 */
package com.gs.android.accountloginlib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.GSDrowdownWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, BSRevokeRoleDialog.DeleteRoleConfirmListener, GSDrowdownWindow.ListItemSelectListener {
    private EditText gsIdEtUsername;
    /**
     * Shared by two uses: email suffix suggestions while typing, and history accounts when the
     * dropdown arrow is clicked.
     */
    private GSDrowdownWindow gsDrowdownWindow;

    //密码
    private EditText gsIdEtPwd;
    private TextView gsIdFindPwd;

    private CheckBox gsIdRembPwd;
    private ImageView gsIdEtUsernameClear, gsIdEtUsernameDropdown;
    private View gsIdEtPwdClear;
    /**
     * A new task is created for each accepted submit and kept in this field.
     */
    private LoginTask loginTask;

    /**
     * Time of the last accepted submit in milliseconds; starting at 0 lets the first click
     * through.
     */
    private long lastTime = 0;
    private static final long DEFAULT_TIME = 3000;
    /**
     * Read only in onClick; while null or empty, the dropdown opens with whatever data it last
     * held.
     */
    private List<String> historyAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_login"));
        // initView must run before initEvent: the username watcher clears the password on any
        // change, so restoring the username after it was attached would wipe the restored
        // password.
        initView();
        initEvent();
    }

    /**
     * 初始化邮箱登录
     */
    private void initView() {
        gsIdEtUsername = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username"));
        if (GameModel.getCurrentPlatform().is8877PlatForm()) {
            gsIdEtUsername.setHint(ResourceUtil.getStringId(this, "gs_string_input_xm_account"));
        }
        gsDrowdownWindow = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        gsIdFindPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_find_pwd"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));

        gsIdEtUsernameClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_clear"));
        gsIdEtUsernameClear.setVisibility(View.GONE);

        gsIdEtUsernameDropdown = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_dropdown"));
        gsIdEtUsernameDropdown.setOnClickListener(this);

        gsIdEtPwdClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd_clear"));

        gsIdRembPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_remb_pwd"));

        gsIdEtUsernameClear.setOnClickListener(this);
        gsIdEtPwdClear.setOnClickListener(this);
        gsDrowdownWindow.setListItemSelectListener(this);

        SimpleDataModel simpleDataModel = new SimpleDataModel(this);
        // The history dropdown arrow starts hidden, and nothing in this screen shows it again.
        gsIdEtUsernameDropdown.setVisibility(View.GONE);
        gsIdEtUsernameClear.setImageResource(ResourceUtil.getDrawableId(mContext, "gs_close"));
        gsIdFindPwd.setText(ResourceUtil.getStringId(this, "gs_string_forget_pwd"));

        String username = simpleDataModel.getUsername();
        // A remembered password is non-empty only if remember was checked at the last successful
        // login, because saveAccount otherwise stores "".
        String pwd = simpleDataModel.getPd();
        if (!TextUtils.isEmpty(username)) {
            gsIdEtUsername.setText(username);
            gsIdEtUsernameClear.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(pwd)) {
            gsIdEtPwd.setText(pwd);
            gsIdEtPwdClear.setVisibility(View.VISIBLE);
            // A saved password means remember was chosen last time, so the box is restored to
            // checked.
            gsIdRembPwd.setChecked(true);

        }
    }

    private void initEvent() {

        // Reused across watcher calls and refilled on every change, so the dropdown always holds
        // this list's current contents.
        final List<String> emailSuffixList = new ArrayList<>();

        gsIdEtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    gsDrowdownWindow.setVisibility(View.GONE);
                }
                // Returning false lets the default IME action still move focus to the next field.
                return false;
            }
        });
        gsIdEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = gsIdEtUsername.getText().toString();
                // Any username edit, including one made by setText in onItemSelect, clears the
                // password and unchecks remember, so a saved password is never sent for another
                // account.
                gsIdEtPwd.setText("");
                gsIdRembPwd.setChecked(false);
                if (input.length() > 0) {
                    String title = "";
                    String item = "";
                    emailSuffixList.clear();
                    // Splits at the first "@": for "abc@gm", title is "abc" and item is "@gm", and
                    // a config entry such as "@gmail.com" is kept because it contains "@gm".
                    if (input.contains("@")) {
                        title = input.substring(0, input.indexOf("@"));
                        item = input.substring(input.indexOf("@"));
                        for (String emailSuffix : GameModel.sdkConfig.getConfigEmailList()) {
                            if (emailSuffix.contains(item)) {
                                emailSuffixList.add(emailSuffix);
                            }
                        }
                    } else {
                        title = input;
                    }

                    //用户名最多显示八位
                    if (title.length() > 8) {
                        // Only the displayed prefix is cut; "abcdefghij" shows as "abcdefgh...",
                        // while the field keeps the full text.
                        title = title.substring(0, 8) + "...";
                    }

                    // After "@" with no match, the dropdown hides. Without "@" the list is always
                    // empty, so every configured suffix is offered. A single match equal to the
                    // typed suffix means it is already complete and hides. Any other case shows
                    // the matches.
                    if (emailSuffixList.size() == 0 && input.contains("@")) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else if (emailSuffixList.size() == 0 && !input.contains("@")) {
                        emailSuffixList.addAll(GameModel.sdkConfig.getConfigEmailList());
                        gsDrowdownWindow.setData(title, emailSuffixList);
                        gsDrowdownWindow.setVisibility(View.VISIBLE);
                    } else if (emailSuffixList.size() == 1 && emailSuffixList.get(0).equals(item)) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else {
                        gsDrowdownWindow.setData(title, emailSuffixList);
                        gsDrowdownWindow.setVisibility(View.VISIBLE);
                    }
                    gsIdEtUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    gsDrowdownWindow.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        gsIdEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the password field has text.
                if (gsIdEtPwd.getText().length() > 0) {
                    gsIdEtPwdClear.setVisibility(View.VISIBLE);
                } else {
                    gsIdEtPwdClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void rootClicked(View v) {
        // Hides the suggestion dropdown; takes a View so it can serve as a click handler, like the
        // other public methods below.
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    public void back(View v) {
        finish();
    }

    public void register(View v) {
        Router.getInstance().build("/emailRegistration/EmailRegistrationActivity").navigation();
    }

    public void forgetPwd(View v) {
        Router.getInstance().build("/forgetPwd/ForgetPwdActivity").navigation();
    }

    public void loginSubmit(View v) {
        final long currentTime = System.currentTimeMillis();
        // A click within 3000 ms of the last accepted one is ignored: after an accept at 10000, a
        // click at 12500 is dropped and one at 13001 passes. lastTime moves before validation, so
        // an empty-field toast also starts the window.
        if (currentTime - lastTime > DEFAULT_TIME) {
            lastTime = currentTime;
        } else {
            return;
        }
        final String username = gsIdEtUsername.getText().toString();
        final String pwd = gsIdEtPwd.getText().toString();
        if (TextUtils.isEmpty(username)) {
            // The empty-username message comes from the current platform, matching its account
            // hint.
            ToastUtils.showToast(GameModel.getCurrentPlatform().getLoginTip(this));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        loginTask = new LoginTask();
        loginTask.execute(username, pwd, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User user) {
                if (user != null) {
                    // Input containing "@" is login type 0 and anything else is 6; the failure
                    // report and the restore callback use the same rule.
                    if (username.contains("@")) {
                        user.setLoginType(0);
                    } else {
                        user.setLoginType(6);
                    }
                    if (gsIdRembPwd.isChecked()) {

                        // With remember unchecked, "" is saved, so the next initView leaves the
                        // password blank and the box unchecked.
                        saveAccount(EmailLoginActivity.this, username, pwd);
                    } else {
                        saveAccount(EmailLoginActivity.this, username, "");
                    }
                    CollectionApi.login(true, user.getLoginType(), false, 0, "");
                    UserModel.getInstance().saveUser(user);
                    // Both flags are false here because this path is neither a tourist login nor
                    // an "sdcard" one.
                    AgreementTask.check(EmailLoginActivity.this, false, false);
                }
            }

            @Override
            public void onRequestFailed(int code, String error, Map<String, Object> payload) {
                // No user exists on failure, so the type is worked out again from the username.
                CollectionApi.login(false, username.contains("@") ? 0 : 6, false, code, error);
                if (code == 800011 && payload != null && payload.containsKey("uid") && payload.containsKey("access_key")) {
                    Double dUid = (Double) payload.get("uid");
                    String accessKey = (String) payload.get("access_key");
                    // The Double uid is narrowed to long so its string form has no decimal part,
                    // e.g. 987.0 becomes "987".
                    long lUid = (long) dUid.doubleValue();
                    BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(EmailLoginActivity.this, true, String.valueOf(lUid), accessKey);
                    bsRevokeRoleDialog.setConfirmListener(EmailLoginActivity.this);
                    bsRevokeRoleDialog.show();
                } else {
                    // Every other failure only shows a toast; the screen stays open for another
                    // try.
                    ToastUtils.showToast(error);
                }
            }
        });
    }

    @Override
    public void onRevokeRoleConfirm(String uid, final String accessKey) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder().newParam("access_key", accessKey).newParam("uid", uid).build(),
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user != null) {
                            // The type is taken from the field's current text; the user gets the
                            // dialog's key, which the restored user is then saved with.
                            if (gsIdEtUsername.getText().toString().contains("@")) {
                                user.setLoginType(0);
                            } else {
                                user.setLoginType(6);
                            }
                            user.setAccessKey(accessKey);
                            UserModel.getInstance().saveUser(user);
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(EmailLoginActivity.this, "gs_string_revoke_account_success")));
                            // finishAll closes the stacked screens before the welcome screen
                            // opens.
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        } else {
                            // A null restored user closes only this screen, with no toast or
                            // failure callback.
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String error, Map<String, Object> payload) {
                        // On failure only a toast is shown; this screen and its inputs stay as
                        // they were.
                        ToastUtils.showToast(error);
                    }
                }
        );
    }

    /**
     * Cancelling the dialog does nothing, leaving the form open for another attempt.
     */
    @Override
    public void onRevokeRoleCancel() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored views; clearing the username
        // also fires the watcher, which clears the password.
        if (v.equals(gsIdEtUsernameClear)) {
            gsIdEtUsername.setText("");
            gsDrowdownWindow.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtPwdClear)) {
            gsIdEtPwd.setText("");
            gsIdEtPwdClear.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtUsernameDropdown)) {
            if (historyAccounts != null && historyAccounts.size() > 0) {
                // History entries are shown with an empty title, so onItemSelect appends the
                // chosen entry to whatever is typed.
                gsDrowdownWindow.setData("", historyAccounts);
            }
            gsDrowdownWindow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelect(String selected) {
        String input = gsIdEtUsername.getText().toString();
        if (input.contains("@")) {
            String title = input.substring(0, input.indexOf("@"));
            gsIdEtUsername.setText(title + selected);
        } else {
            gsIdEtUsername.setText(input + selected);
        }
        // Moves the cursor to the end so the user can keep typing after the completed address.
        gsIdEtUsername.setSelection(gsIdEtUsername.getText().toString().length());
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //存储用户名和密码
    public void saveAccount(Context context, String username, String pwd) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        simpleDataModel.saveUsername(username);
        simpleDataModel.savePd(pwd);
    }

}
