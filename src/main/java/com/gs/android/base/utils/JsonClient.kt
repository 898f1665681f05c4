/*
 * Exposes one shared Gson through JsonClient.instance, created when the companion object first
 * loads.
 */
package com.gs.android.base.utils

import com.google.gson.Gson

class JsonClient private constructor() {
    companion object {
        val instance = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = Gson()
    }
}
