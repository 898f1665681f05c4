// Stand-in for the Glossom ads SDK's text helpers.
package com.glossomads;

public class SugarUtil {

    public static boolean isEmptyValue(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmptyValue(String value) {
        return !isEmptyValue(value);
    }
}
