/*
 * Binds an email or account login to the current user from a typed username and password, sent
 * with the current access key. While the username is typed, a text watcher fills the dropdown with
 * email suffixes from the SDK config, and picking one rewrites the field through onItemSelect.
 * bindSubmit runs PlatformBindTask. On success it drops the cached tourist key, stores the
 * returned user with a login type, finishes all activities and opens the bind-success page,
 * passing on the from_user_center, from_pay and payInfo extras this activity was started with.
 * register passes the same extras on to email registration.
 */
package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.GSDrowdownWindow;
import com.gs.android.usercenterlib.model.PlatformBindTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the two clear icons and the dropdown icon, and as the dropdown's
 * item listener, so onClick tells callers apart by the view it receives.
 */
public class UserCenterBindEmailActivity extends BaseActivity implements View.OnClickListener, GSDrowdownWindow.ListItemSelectListener {
    private EditText gsIdEtUsername;
    private GSDrowdownWindow gsDrowdownWindow;
    private TextView gsIdFindPwd;
    private EditText gsIdEtPwd;
    private ImageView gsIdEtUsernameClear;
    private ImageView gsIdEtUsernameDropdown;
    private View gsIdEtPwdClear;
    /**
     * Read only in onClick; when it is null or empty, the dropdown keeps whatever data it was last
     * given.
     */
    private List<String> historyAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_bind_email"));

        initView();
        initEvent();
    }

    private void initView() {
        gsIdEtUsername = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username"));
        gsDrowdownWindow = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        gsIdFindPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_find_pwd"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        gsIdEtUsernameClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_clear"));
        // The clear icon starts hidden, and the username watcher shows it once the field has text.
        gsIdEtUsernameClear.setVisibility(View.GONE);
        gsIdEtUsernameDropdown = findViewById(ResourceUtil.getId(mContext, "gs_id_et_username_dropdown"));
        gsIdEtUsernameDropdown.setOnClickListener(this);
        gsIdEtPwdClear = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd_clear"));
        gsIdEtUsernameClear.setOnClickListener(this);
        gsIdEtPwdClear.setOnClickListener(this);
        gsDrowdownWindow.setListItemSelectListener(this);

        gsIdEtUsernameDropdown.setVisibility(View.GONE);
        gsIdEtUsernameClear.setImageResource(ResourceUtil.getDrawableId(mContext, "gs_close"));

        gsIdFindPwd.setText(ResourceUtil.getStringId(this, "gs_string_forget_pwd"));
    }

    private void initEvent() {
        // The same list object is cleared and refilled on every edit and then handed to the
        // dropdown, so the suggestions reflect only the latest text.
        final List<String> emailSuffixList = new ArrayList<String>();
        gsIdEtUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    gsIdEtUsernameClear.setVisibility(View.GONE);
                    gsDrowdownWindow.setVisibility(View.GONE);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default
                // next-field handling still runs after the clear icon and dropdown are hidden.
                return false;
            }
        });
        gsIdEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name;
                String suffix;
                String inputText = gsIdEtUsername.getText().toString();
                if (inputText.length() > 0) {
                    emailSuffixList.clear();
                    // Splits at the first "@": for "bob@exa" the name is "bob" and the suffix is
                    // "@exa", and every configured suffix containing "@exa", such as
                    // "@example.com", is kept.
                    if (inputText.contains("@")) {
                        name = inputText.substring(0, inputText.indexOf("@"));
                        suffix = inputText.substring(inputText.indexOf("@"));
                        for (String emailSuffix : GameModel.sdkConfig.getConfigEmailList()) {
                            if (emailSuffix.contains(suffix)) {
                                emailSuffixList.add(emailSuffix);
                            }
                        }
                    } else {
                        name = inputText;
                        suffix = "";
                    }
                    // Only the displayed name is shortened, so "abcdefghijk" becomes
                    // "abcdefgh...". onItemSelect rebuilds the address from the field text, so
                    // this truncation never reaches the username.
                    if (name.length() > 8) {
                        name = name.substring(0, 8) + "...";
                    }
                    if (emailSuffixList.size() == 0 && inputText.contains("@")) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else if (emailSuffixList.size() == 0 && !inputText.contains("@")) {
                        emailSuffixList.addAll(GameModel.sdkConfig.getConfigEmailList());
                        gsDrowdownWindow.setData(name, emailSuffixList);
                        gsDrowdownWindow.setVisibility(View.VISIBLE);
                    } else if (emailSuffixList.size() == 1 && emailSuffixList.get(0).equals(suffix)) {
                        gsDrowdownWindow.setVisibility(View.GONE);
                    } else {
                        gsDrowdownWindow.setData(name, emailSuffixList);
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
                // The password clear button follows the same rule as the username one: it is shown
                // while the field has text.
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

    public void rootClicked(View view) {
        // Hides the suggestions without touching the typed text.
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    public void back(View view) {
        finish();
    }

    public void register(View view) {
        // Opens email registration as a tourist upgrade, carrying the current access key and
        // passing on the from_user_center, from_pay and payInfo extras unchanged.
        String accessKey = UserModel.getInstance().getUser().getAccessKey();
        Router.getInstance().build("/emailRegistration/EmailRegistrationActivity")
                .withBoolean("touristUpgrade", true)
                .withString("access_key", accessKey)
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .navigation();
    }

    public void bindSubmit(View view) {
        String username = gsIdEtUsername.getText().toString();
        String password = gsIdEtPwd.getText().toString();
        // Only emptiness is checked before the request, not the username's format or the
        // password's length. The first empty field stops submission with its own toast.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }

        // The bind request pairs the typed credentials with the access key of the currently stored
        // user.
        User user = UserModel.getInstance().getUser();
        PlatformBindTask task = new PlatformBindTask();
        task.execute(username, password, user.getAccessKey(), new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User bindUser) {
                TouristUtils utils = new TouristUtils();
                // Drops the cached tourist access key for this app id once the bind has succeeded.
                utils.deleteCachedTouristAccessKey(UserCenterBindEmailActivity.this.mContext, GameModel.getAppId());
                // login type 0 for e-mail accounts, 6 otherwise
                if (username.contains("@")) {
                    bindUser.setLoginType(0);
                } else {
                    bindUser.setLoginType(6);
                }
                // The login type is set before saveUser so the stored user carries it.
                // UserCenterBindSuccessActivity later reads that value and records it as the last
                // login type, and CollectionApi.bind reports the same value.
                UserModel.getInstance().saveUser(bindUser);
                CollectionApi.bind(true, bindUser.getLoginType(), 0, "");
                // All activities are finished before the success page opens. The original
                // from_user_center, from_pay and payInfo extras are passed to it, and there they
                // decide the next screen.
                UserCenterBindEmailActivity.this.finishAll();
                Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                        .withBoolean("from_user_center", UserCenterBindEmailActivity.this.getIntent().getBooleanExtra("from_user_center", false))
                        .withBoolean("from_pay", UserCenterBindEmailActivity.this.getIntent().getBooleanExtra("from_pay", false))
                        .withBundle("payInfo", UserCenterBindEmailActivity.this.getIntent().getBundleExtra("payInfo"))
                        .navigation();
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                // The failure is reported with the same 0-or-6 login type rule as the success
                // path, plus the server's code and message.
                CollectionApi.bind(false, username.contains("@") ? 0 : 6, code, msg);

                // This one code gets a dialog built from the role-conflict strings instead of a
                // toast; every other failure toasts the server message.
                if (code == 800027) {
                    BSMessageDialog dialog = new BSMessageDialog(UserCenterBindEmailActivity.this.mContext, false);
                    dialog.setMessage(UserCenterBindEmailActivity.this.getString(ResourceUtil.getStringId(UserCenterBindEmailActivity.this.mContext, "gs_string_bind_email_role_conflict")));
                    dialog.setBtnOkText(UserCenterBindEmailActivity.this.getString(ResourceUtil.getStringId(UserCenterBindEmailActivity.this.mContext, "gs_string_bind_email_role_conflict_ok")));
                    dialog.show();
                } else {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    public void forgetPwd(View view) {
        // Opens password recovery with from_upgrade set to true.
        Router.getInstance().build("/forgetPwd/ForgetPwdActivity")
                .withBoolean("from_upgrade", true).navigation();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(gsIdEtUsernameClear)) {
            // Setting the text to "" also fires the username watcher, whose empty branch hides the
            // clear icon.
            gsIdEtUsername.setText("");
            gsDrowdownWindow.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtPwdClear)) {
            // The password watcher would also hide the button on empty text, so hiding it here
            // matches that rule.
            gsIdEtPwd.setText("");
            gsIdEtPwdClear.setVisibility(View.GONE);
        } else if (v.equals(gsIdEtUsernameDropdown)) {
            if (historyAccounts != null && historyAccounts.size() > 0) {
                gsDrowdownWindow.setData("", historyAccounts);
            }

            gsDrowdownWindow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelect(String emailSuffix) {
        String inputText = gsIdEtUsername.getText().toString();
        String name = inputText;
        if (inputText.contains("@")) {
            name = inputText.substring(0, inputText.indexOf("@"));
        }
        gsIdEtUsername.setText(name + emailSuffix);
        gsIdEtUsername.setSelection(gsIdEtUsername.getText().toString().length());
        gsDrowdownWindow.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the password when the activity receives a new intent, so an earlier entry does
        // not stay in the field. The null check covers a call before initView has set the field.
        if (gsIdEtPwd != null) {
            gsIdEtPwd.setText("");
        }
    }
}
