// Stand-in for the Dallero ad SDK's load listener, which is not served here: told that a unit's ad
// is ready, or why it could not be loaded.
package com.dallero.sdk.adview.adutils;

public interface AdLoadListener {

    void onAdReady(String adUnitId, String adZone);

    void onLoadError(String adUnitId, LoadErrorStatus status);

    enum LoadErrorStatus {
        adUnitDisabled,
        adUnitNotFound,
        adUnitNotReady,
        appNotFound,
        internalError,
        noAdReady,
        noInternetAccess
    }
}
