package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tourist milestones: when the tourist first logged in, and when the "upgrade your guest account"
 * screen was last shown. That screen is shown at most once a day.
 */
public class TouristLoginModel extends Model {
    private static final String SP_NAME = "tourist_login";
    private static final String KEY_FIRST_LOGIN = "tourist_first_login";
    private static final String KEY_LAST_SHOW = "tourist_last_show_upgrade";
    /**
     * 24 h in ms: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long SHOW_INTERVAL = 24 * 60 * 60 * 1000L;

    public TouristLoginModel(Context context) {
        super(context, SP_NAME, false);
    }

    /**
     * True when the upgrade screen was not shown in the last day; the time of this showing is
     * then recorded.
     */
    public boolean shouldShowTouristUpgrade() {
        long now = System.currentTimeMillis();
        String lastShow = get(KEY_LAST_SHOW);
        // E.g. shown at t: at t+23 h the answer is false, at t+25 h true. A clock set back before
        // t gives false until it passes t+24 h again.
        if (!TextUtils.isEmpty(lastShow) && now - Long.parseLong(lastShow) < SHOW_INTERVAL) {
            return false;
        }
        // The check also records the showing, so a true answer means the screen must be shown.
        put(KEY_LAST_SHOW, String.valueOf(now));
        return true;
    }

    /**
     * A freshly created tourist counts as just shown, so it is not asked to upgrade at once.
     */
    public void setHasShowSecondLogin() {
        // A tourist created at t is first asked at t+24 h or later.
        put(KEY_LAST_SHOW, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Records the time of the tourist's first login; later calls keep the first time.
     */
    public void setTouristFirstLogin() {
        // Later calls keep the first time, because a saved value is never overwritten.
        if (TextUtils.isEmpty(get(KEY_FIRST_LOGIN))) {
            put(KEY_FIRST_LOGIN, String.valueOf(System.currentTimeMillis()));
        }
    }
}
