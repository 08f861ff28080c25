// Stand-in for the Dallero ad SDK, which is not served here: opens the SDK's database, loads and
// shows no real ad, and answers as the network would: a load with a token set is ready, a show of
// a ready unit is watched to the end and rewards one, a show of any other unit has no ad ready.
package com.dallero.sdk.adview;

import android.app.Activity;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.data.storage.database.AdWatchDbHelper;
import com.dallero.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class Dallero {

    private final Set<String> readyUnits = new HashSet<>();
    private String token;

    private Dallero() {
    }

    public static Dallero newInstance(Activity activity) {
        AdWatchDbHelper.getInstance(activity).getWritableDatabase();
        return new Dallero();
    }

    public void setToken(String token, boolean testMode) {
        this.token = token;
    }

    public void loadAd(String adUnitId, AdLoadListener listener) {
        if (token == null || token.isEmpty()) {
            listener.onLoadError(adUnitId, AdLoadListener.LoadErrorStatus.appNotFound);
            return;
        }
        Logger.log("ad ready for " + adUnitId);
        readyUnits.add(adUnitId);
        listener.onAdReady(adUnitId, null);
    }

    public void showAd(String adUnitId, ADResultListener listener) {
        if (!readyUnits.remove(adUnitId)) {
            listener.onAdResult(ADResultListener.ADResult.noAdReady, adUnitId);
            return;
        }
        Logger.log("ad watched for " + adUnitId);
        listener.onRewardReady("1");
    }
}
