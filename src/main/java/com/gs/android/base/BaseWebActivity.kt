/*
 * Gives web activities helpers that add a lang query parameter from GameModel.getLang() to a URL,
 * but skip it when the URL is empty or already contains lang=.
 */
package com.gs.android.base

import android.text.TextUtils
import com.gs.android.base.config.GameModel

open class BaseWebActivity : BaseActivity() {
    /**
     * 自动添加语言参数
     */
    fun getUrlWithLangParams(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return if (!url.contains("lang=")) {
            // For example, with lang en, a.com/p becomes a.com/p?lang=en, and a.com/p?x=1 becomes
            // a.com/p?x=1&lang=en.
            val langParams = if (url.contains("?")) "&lang=${GameModel.getLang()}" else "?lang=${GameModel.getLang()}"
            return "$url$langParams"
        } else url
    }

    /**
     * 获取语言参数
     */
    fun getLangParams(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return if (!url.contains("lang=")) {
            "&lang=${GameModel.getLang()}"
        } else ""
    }


}
