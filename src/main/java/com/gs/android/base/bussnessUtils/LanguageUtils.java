/*
 * Derives the SDK's language code, a list of suggested email domains and a default phone country
 * zone from the device locale. Every method reads the language of the configuration locale and
 * splits Chinese into two groups: country TW, HK or MO, and every other Chinese locale. Any
 * language other than ko, ja or zh takes a default branch.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.CountryCode;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtils {
    /**
     * Sets a global in GameModel and returns nothing. For example, zh with TW gives "zh", zh with
     * CN gives "cn", and fr with FR gives "en".
     */
    public static void translateLang(Context context){
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        LogUtils.d("LanguageUtils", "country:"+country);
        LogUtils.d("LanguageUtils", "language:"+language);
        switch (language) {
            case "ko":
                GameModel.setLang("ko");
                break;
            case "ja":
                GameModel.setLang("ja");
                break;
            case "zh":
                // The country codes are matched exactly and case-sensitively against the
                // two-letter upper-case codes that Locale.getCountry returns.
                if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                    GameModel.setLang("zh");
                } else {
                    GameModel.setLang("cn");
                }
                break;
            default:
                GameModel.setLang("en");
                break;
        }
    }

    public static List<String> getDefaultEmailList(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        List<String> emailExtensionList = new ArrayList<>();
        switch (language) {
            case "ko":
                emailExtensionList.add("@gmail.com");
                emailExtensionList.add("@naver.com");
                emailExtensionList.add("@daum.net");
                emailExtensionList.add("@hanmail.net");
                emailExtensionList.add("@nate.com");
                emailExtensionList.add("@hotmail.com");
                break;
            case "ja":
                emailExtensionList.add("@yahoo.co.jp");
                emailExtensionList.add("@gmail.com");
                emailExtensionList.add("@icloud.com");
                emailExtensionList.add("@outlook.jp");
                emailExtensionList.add("@outlook.com");
                break;
            case "zh":
                emailExtensionList.add("@gmail.com");
                emailExtensionList.add("@hotmail.com");
                emailExtensionList.add("@msn.com");
                // The country is read only in this branch, because no other language's list
                // depends on it.
                String country = context.getResources().getConfiguration().locale.getCountry();
                if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                    emailExtensionList.add("@yahoo.com.tw");
                }
                break;
            default:
                emailExtensionList.add("@gmail.com");
                emailExtensionList.add("@hotmail.com");
                emailExtensionList.add("@msn.com");
                break;
        }
        return emailExtensionList;
    }

    /**
     * Returns a fresh CountryCode with only the dialling id and the display name set. For example,
     * ko gives "82", ja gives "81", zh with TW gives "886", and zh with CN or any other language
     * gives "1".
     */
    public static CountryCode getDefaultTelZone(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "ko":
                CountryCode countryCodeKO = new CountryCode();
                countryCodeKO.setCountryId("82");
                countryCodeKO.setCname("韩国");
                return countryCodeKO;
            case "ja":
                CountryCode countryCodeJA = new CountryCode();
                countryCodeJA.setCountryId("81");
                countryCodeJA.setCname("日本");
                return countryCodeJA;
            case "zh":
                if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                    CountryCode countryCodeZH = new CountryCode();
                    countryCodeZH.setCountryId("886");
                    countryCodeZH.setCname("台湾地区");
                    return countryCodeZH;
                }
                // other Chinese regions fall through to the default zone
            default:
                CountryCode countryCode = new CountryCode();
                countryCode.setCountryId("1");
                countryCode.setCname("美国");
                return countryCode;
        }
    }
}
