package com.base.router.facade.template;

import android.content.Context;

/**
 * A service that the router creates once per path and hands out from Postcard.navigation().
 */
public interface IProvider {

    /**
     * Called once, right after the router has created the provider, with the application context.
     */
    void init(Context context);
}
