/*
 * Wraps the Dallero SDK so the game can load and at once show an ad for an AdUnit, and learn the
 * outcome through that unit's AdCallback. init stores the SDK instance and the unit-to-callback
 * map in static fields that every later call shares. load asks the SDK for the unit's ad. When the
 * ad is ready, showAd runs right away, a reward amount goes to giveReward, and each listed show
 * result or load error reaches onAdFinished as its constant name. showDialog only routes a dialog
 * to the unit's callback.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;

import com.dallero.sdk.adview.Dallero;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;

import java.util.Map;

/**
 * Static facade over one Dallero instance. init must run before load or showDialog, because both
 * read the static fields it sets.
 */
public class AdManager {
    private static Dallero adService;
    private static Map<AdUnit, AdCallback> callbacks;

    public static void init(Activity activity, Map<AdUnit, AdCallback> callbacks) {
        adService = Dallero.newInstance(activity);
        adService.setToken("YOUR_DALLERO_TOKEN", false);
        // The map is kept by reference, so entries added to it later are seen by load and
        // showDialog.
        AdManager.callbacks = callbacks;
    }

    public static void load(final AdUnit unit) {
        adService.loadAd(unit.getUnitId(), new AdLoadListener() {
            // Looked up once, when the listener is created. A callback swapped into the map after
            // load starts is not used for this ad, and both the show path and the load-error path
            // call this one.
            private final AdCallback callback = callbacks.get(unit);

            @Override
            public void onAdReady(String adUnitId, String adZone) {
                // Showing starts straight from onAdReady, with no separate show step, so every
                // successful load is shown at once.
                adService.showAd(unit.getUnitId(), new ADResultListener() {

                    @Override
                    public void onRewardReady(String rewardAmount) {
                        callback.giveReward(rewardAmount);
                    }

                    @Override
                    public void onAdResult(ADResultListener.ADResult result, String adUnitId) {
                        // Each result is forwarded under its enum constant name, e.g. noAdReady
                        // becomes onAdFinished("noAdReady"). The load-error switch reuses some of
                        // the same strings, so internalError, noAdReady or noInternetAccess alone
                        // does not tell whether loading or showing failed.
                        switch (result) {
                            case adImageClosed:
                                callback.onAdFinished("adImageClosed");
                                break;
                            case internalError:
                                callback.onAdFinished("internalError");
                                break;
                            case skipAndClicked:
                                callback.onAdFinished("skipAndClicked");
                                break;
                            case skipAndClosed:
                                callback.onAdFinished("skipAndClosed");
                                break;
                            case noAdReady:
                                callback.onAdFinished("noAdReady");
                                break;
                            case badTokenUsed:
                                callback.onAdFinished("badTokenUsed");
                                break;
                            case tokenExpired:
                                callback.onAdFinished("tokenExpired");
                                break;
                            case noInternetAccess:
                                callback.onAdFinished("noInternetAccess");
                                break;
                            case adVideoClosedOnView:
                                callback.onAdFinished("adVideoClosedOnView");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onLoadError(String adUnitId, LoadErrorStatus loadErrorStatus) {
                switch (loadErrorStatus) {
                    case adUnitDisabled:
                        callback.onAdFinished("adUnitDisabled");
                        break;
                    case adUnitNotFound:
                        callback.onAdFinished("adUnitNotFound");
                        break;
                    case adUnitNotReady:
                        callback.onAdFinished("adUnitNotReady");
                        break;
                    case appNotFound:
                        callback.onAdFinished("appNotFound");
                        break;
                    case internalError:
                        callback.onAdFinished("internalError");
                        break;
                    case noAdReady:
                        callback.onAdFinished("noAdReady");
                        break;
                    case noInternetAccess:
                        callback.onAdFinished("noInternetAccess");
                        break;
                }
            }
        });
    }

    /**
     * The unit must have an entry in the map passed to init.
     */
    public static void showDialog(AdUnit unit, Dialog dialog) {
        callbacks.get(unit).showDialog(
                dialog);
    }

}
