/*
 * Android helpers that answer network questions from the system connectivity and Wi-Fi services.
 * isOnHotspot combines them: a connected Wi-Fi network answers at once, otherwise the address from
 * getWifiIp is compared with the hotspot prefix. getWifiIp falls back on isWifiApEnabled when it
 * cannot build an address, which is how the device hosting the hotspot gets the hotspot address.
 * hotspotAddress is a public, non-final static, so reassigning it changes every later check.
 */
package b.d.b.a.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import b.d.b.a.util.EmptyCheck;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class NetworkUtil {

    /**
     * The address a hotspot host has on its own network. The system property
     * "namefamily.hotspot.address" points runs at another host.
     */
    public static String hotspotAddress = System.getProperty("namefamily.hotspot.address", "192.168.43.1");

    /**
     * True for any connected Wi-Fi network, not only a hotspot, or for an address in the
     * hotspot address's range (192.168.43 by default).
     */
    public static boolean isOnHotspot(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (EmptyCheck.isNull(connManager)) {
            Toast.makeText(ctx, "connManager not found!!!!!!!!", Toast.LENGTH_LONG).show();
            return false;
        }
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            return true;
        }
        String ip = getWifiIp(ctx);
        // getWifiIp gives null when it fails and no hotspot is hosted, and isNotBlank screens that
        // out before startsWith runs.
        if (EmptyCheck.isNotBlank(ip) && (ip.startsWith(hotspotAddress.substring(0, hotspotAddress.lastIndexOf('.'))))) {
            return true;
        }
        return false;
    }

    public static String getWifiIp(Context ctx) {
        try {
            final WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            // On little-endian hardware the bytes are reversed so the first octet leads:
            // 0x012BA8C0 becomes 0xC0A82B01, and toByteArray then yields C0 A8 2B 01.
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ip = Integer.reverseBytes(ip);
            }
            // A zero address becomes a one-byte array, which getByAddress rejects, so the catch
            // below decides the result.
            byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
            String ipAddressString;
            try {
                ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
            } catch (UnknownHostException ex) {
                Log.e("WIFIIP", "Unable to get host address.", ex);
                // Rethrown so the outer catch applies the hotspot fallback instead of returning
                // here.
                throw ex;
            }
            return ipAddressString;
        } catch (Exception ex) {
            // the device hosting the hotspot uses the default hotspot address
            if (isWifiApEnabled(ctx)) {
                return hotspotAddress;
            }
            return null;
        }
    }

    public static String getWifiSsid(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (EmptyCheck.isNull(wifiManager))
            return "";
        else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getSSID();
        }
    }

    public static boolean isWifiApEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // hidden API, looked up by name
        for (Method method : manager.getClass().getDeclaredMethods()) {
            // The first declared method with this name is invoked with no arguments; an invocation
            // failure and an absent method both give false.
            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    return (Boolean) method.invoke(manager);
                } catch (Exception e) {
                    Log.w("NetworkUtil.isHotspot", e);
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any type of active network counts here, not only Wi-Fi.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }
}
