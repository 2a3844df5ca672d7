/*
 * Reports network facts about the device. It finds a local IP address from the network interfaces,
 * classifies the active connection as none, Wi-Fi or a mobile generation, and maps the SIM
 * operator code to a Carrier value. Each method works on its own and returns a fallback value,
 * such as null, "NO", "UNKNOWN" or Carrier.UNKNOWN, when the information cannot be found.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.valrerex.sdk.common.constants.Carrier;
import cn.valrerex.sdk.common.log.Logg;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtil {

    /**
     * Returns the first non-loopback address of any interface, in the order the system lists them.
     * That address can be IPv4 or IPv6. Returns null if none is found or enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logg.e(ex.toString());
        }
        return null;
    }

    public static String getNetType(Context context) {
        String netType = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // "NO" covers both having no active network and having one that reports it is unavailable.
        if (info == null || !info.isAvailable()) {
            netType = "NO";
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are sorted into labels by the numeric lists below. Subtype 0 and
                // any number not listed, including newer ones, give "UNKNOWN".
                int sub = info.getSubtype();
                switch (sub) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        netType = "2G";
                        break;
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        netType = "3G";
                        break;
                    case 13:
                        netType = "4G";
                        break;
                    case 0:
                    default:
                        netType = "UNKNOWN";
                }
            } else {
                // Connections that are neither Wi-Fi nor mobile also count as "UNKNOWN".
                netType = "UNKNOWN";
            }
        }
        return netType;
    }

    public static Carrier getCarrier(Context context) {
        Carrier carrier = Carrier.UNKNOWN;
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Compares the exact operator string. A null operator or any code not listed stays
        // Carrier.UNKNOWN.
        String operator = telManager.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007")) {
                carrier = Carrier.CHINA_MOBILE;
            } else if (operator.equals("46001")) {
                carrier = Carrier.CHINA_UNICOM;
            } else if (operator.equals("46003")) {
                carrier = Carrier.CHINA_TELECOM;
            }
        }
        return carrier;
    }

}
