// Stand-in for Facebook's login and share dialogs, started for a result: whoever answers them (the console's "answer", a test) gives the extras below.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    /** Login result: the Facebook user id (required) and the user's name. */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    /** Share result: the id of the new post, if Facebook gives it. */
    public static final String EXTRA_POST_ID = "post_id";
    /** Either result: an error message instead of a result. */
    public static final String EXTRA_ERROR = "error";
}
