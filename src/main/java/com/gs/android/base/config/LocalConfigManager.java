package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.utils.ResourceUtil;

/**
 * The bundled config: the defaults that apply when the server does not answer. Its values are the
 * string resources named below.
 */
public class LocalConfigManager {
    private static final LocalConfigManager INSTANCE = new LocalConfigManager();
    /**
     * The string resource must exist in the app, since it is read by name.
     */
    private static final String SHOW_AGREEMENT_VIEW = "gs_string_local_show_agreement_view";

    private LocalConfigManager() {
    }

    public static LocalConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * "1" when the user agreement is shown after login, "0" when not.
     */
    public String getShowAgreementView() {
        Context context = GameModel.getApplicationContext();
        // Read from the resources on every call; nothing is cached.
        return context.getString(ResourceUtil.getStringId(context, SHOW_AGREEMENT_VIEW));
    }

    public boolean isShowAgreementView() {
        // Any value but "1", "0" included, counts as not shown.
        return "1".equals(getShowAgreementView());
    }
}
