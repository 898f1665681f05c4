// Stand-in for AppsFlyer's conversion-data listener (the app passes none).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
