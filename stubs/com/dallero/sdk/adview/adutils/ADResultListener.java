// Stand-in for the Dallero ad SDK's show listener, which is not served here: told the reward of a
// watched ad, or how a show ended without one.
package com.dallero.sdk.adview.adutils;

public interface ADResultListener {

    void onRewardReady(String rewardAmount);

    void onAdResult(ADResult result, String adUnitId);

    enum ADResult {
        adImageClosed,
        internalError,
        skipAndClicked,
        skipAndClosed,
        noAdReady,
        badTokenUsed,
        tokenExpired,
        noInternetAccess,
        adVideoClosedOnView
    }
}
