/*
 * Serves as the Android Application object. It registers itself as a static singleton, initializes
 * the Google Analytics tracker and Firebase Analytics, and sends screens, events, exceptions,
 * purchases and memory callbacks to both. Its static hotspot helpers call hidden WifiManager
 * methods by reflection. Nearly every member uses state that onCreate sets: instance, wifiManager,
 * analytics and the AnalyticsTrackers singleton. Any static or tracking call made before onCreate
 * runs therefore fails.
 */
package com.brivavex.games.common.android;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.LogUtil;
import com.orm.SugarApp;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.log4j.Logger;

public class App extends SugarApp {

    private static final Logger logger = LogUtil.getLogger("App");
    /**
     * Set in onCreate and shared by the static hotspot methods, which dereference it without a
     * null check, so it must not be used before onCreate.
     */
    private static WifiManager wifiManager;

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static App instance;

    /**
     * Created in onCreate only after FirebaseApp.initializeApp; the Firebase log methods
     * dereference it, so they need onCreate to have run.
     */
    private FirebaseAnalytics analytics;


    /**
     * Turns station Wi-Fi off, switches an existing hotspot off, then builds an open-auth config
     * from the given SSID and passphrase and switches the hotspot on with it. Reflection failures
     * go to logException and are swallowed, so the caller gets no signal that it failed.
     */
    public static void enableWifiAp(String apSsid, String apPass) {
        App.wifiManager.setWifiEnabled(false);

        if (isWifiApEnabled()) {
            disableWifiAp();
        } else {
            Log.e("App",  "WifiAp is turned off");
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = apSsid;
        wifiConfig.preSharedKey = apPass;
        // WPA2_PSK
        wifiConfig.allowedKeyManagement.set(4);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        // providerFriendlyName exists on WifiConfiguration only from API 23, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wifiConfig.providerFriendlyName = apSsid;
        }

        try {
            // getMethod finds only public methods and needs the exact parameter types, a
            // WifiConfiguration and a primitive boolean. Any lookup or invoke failure lands in the
            // catch.
            Method method = App.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(App.wifiManager, wifiConfig, true);

        } catch (Exception e) {
            getInstance().logException(e);
            e.printStackTrace();
        }
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Uses getDeclaredMethod with setAccessible, so the method is found even when not public.
     * Returns false both when the hotspot is off and when reflection throws, so callers cannot
     * tell the two apart.
     */
    public static boolean isWifiApEnabled() {
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (boolean)method.invoke(wifiManager);
        }
        catch (Exception e) {
            getInstance().logException(e);
            e.printStackTrace();
        }
        return false;
    }

    public static boolean disableWifiAp() {
        try {
            // Passes a null configuration with false. True means only that invoke returned without
            // throwing; the invoked method's own result is ignored.
            wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(wifiManager, null, false);
            return true;
        } catch (Exception e) {
            getInstance().logException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * AnalyticsTrackers throws IllegalStateException until onCreate has called initialize, so
     * every tracking method here needs onCreate to have run.
     */
    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
    }

    /**
     * Sends to Firebase only. Numbers are stringified: id 12 and amount 5000 give value "12" and
     * price "5000". desc goes under item_id and name under item_name.
     */
    public void logBeginCheckout(int id, int amount, String name, String desc) {
        Bundle params = new Bundle();
        params.putString("method", "BEGIN_PURCHASE");
        params.putString("currency", "IRR");
        params.putString("price", amount+"");
        params.putString("value", id+"");
        params.putString("item_id", desc);
        params.putString("item_name", name);
        params.putString("debugMode", "false");
        this.analytics.logEvent("begin_checkout", params);
    }

    /**
     * A null argument is ignored. Otherwise it reports a non-fatal Google Analytics exception hit,
     * with a description built from the current thread name and the exception, then logs locally
     * and sends a Firebase "Exception" event.
     */
    public void logException(Exception e) {
        if (e != null) {
            Tracker tracker = getTracker();

            HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder();
            StandardExceptionParser parser = new StandardExceptionParser(this, null);
            exceptionBuilder.setDescription(parser.getDescription(Thread.currentThread().getName(), e));
            exceptionBuilder.setFatal(false);
            tracker.send(exceptionBuilder.build());

            LogUtil.debugWithThrowable(logger, "Exception", e);

            Bundle params = new Bundle();
            params.putString("method", "Exception");
            params.putString("content", e.getMessage());
            params.putString("content_type", e.getClass().getName());
            analytics.logEvent("Exception", params);
        }
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits out now instead of waiting for the 60-second local dispatch period
        // set when the tracker was built.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Bundle params = new Bundle();
        params.putString("method", "showScreen");
        params.putString("content", screenName);
        params.putString("content_type", "screen");
        analytics.logEvent("showScreen", params);
    }

    /**
     * Sends a Google Analytics event, then a Firebase "event" whose content joins action, category
     * and label. Example: action "start", category "Game", label "lobby" and props {a=1} give
     * method "start.Game" and content "start.Game.lobby:::{a=1}". Empty props add nothing.
     */
    public void logEvent(String category, String action, String label,  Map<String, String> props) {
        Tracker tracker = getTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);
        tracker.send(eventBuilder.build());

        String logPropsContent = action + "." + category + "." + label;
        if (EmptyCheck.isNotEmpty(props))
            logPropsContent += ":::" + props.toString();

        Bundle params = new Bundle();
        params.putString("method", action + "." + category);
        params.putString("content", logPropsContent);
        params.putString("content_type", label);
        params.putString("debugMode", "false");
        analytics.logEvent("event", params);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached, so it must follow
        // super.attachBaseContext.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Same parameters as logBeginCheckout, but sent as "ecommerce_purchase" with method PURCHASE.
     */
    public void logPurchase(int id, int amount, String name, String desc) {
        Bundle params = new Bundle();
        params.putString("method", "PURCHASE");
        params.putString("currency", "IRR");
        params.putString("price", amount+"");
        params.putString("value", id+"");
        params.putString("item_id", desc);
        params.putString("item_name", name);
        params.putString("debugMode", "false");
        this.analytics.logEvent("ecommerce_purchase", params);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance already returns this object while SugarApp's
        // own startup runs.
        App.instance = this;
        super.onCreate();

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // initialize may run only once; the getTracker call builds the APP tracker at startup.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);

        // FirebaseAnalytics.getInstance below needs the default FirebaseApp to exist, so
        // initialization comes first.
        FirebaseApp.initializeApp(this);
        analytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Tracker tracker = getTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Background");
        eventBuilder.setAction("LowMemory");
        // The label carries the device's ANDROID_ID, so each low-memory hit can be told apart per
        // device.
        eventBuilder.setLabel("LowMemory - " +
                Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        tracker.send(eventBuilder.build());
    }

    @Override
    public void onTerminate() {
        // Android documents onTerminate as running only in emulated processes, so this hit is not
        // expected on real devices.
        super.onTerminate();

        Tracker tracker = getTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Background");
        eventBuilder.setAction("Terminate");
        eventBuilder.setLabel("Terminate - " +
                Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        tracker.send(eventBuilder.build());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Tracker tracker = getTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Background");
        eventBuilder.setAction("TrimMemory");
        // Example: level 20 gives the label "TrimMemory 20 - " followed by the ANDROID_ID.
        eventBuilder.setLabel("TrimMemory " + Integer.toString(level) + " - " +
                Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        tracker.send(eventBuilder.build());
    }

}
