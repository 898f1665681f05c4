/*
 * Each call returns a new Global8877, and no other platform is ever chosen.
 */
package com.gs.android.base.platform

class PlatformFactory {
    fun getPlatForm(): IPlatform {
        return Global8877()
    }
}
