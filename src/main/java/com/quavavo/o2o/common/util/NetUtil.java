/*
 * Reads device network state through Android system services: whether a connection is active,
 * whether Wi-Fi is connected, the first non-loopback IP address, the Wi-Fi MAC address and a text
 * label for the active network type. Each method uses its Context only to reach a system service
 * and keeps no state, so the methods can be called independently in any order.
 */
package com.quavavo.o2o.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.quavavo.o2o.common.log.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 手机网络工具类
 *
 */
@SuppressLint("MissingPermission")
public class NetUtil {
    /**
     * 测试网络连接状态
     *
     * @param context
     * @return
     */
    public static boolean checkNet(Context context) {
        boolean netStatus = false;
        // Counts as online only when an active network exists and reports both isConnected and the
        // CONNECTED state; any exception along the way is printed and leaves the result false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivity) {
                NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
                if (null != netInfo && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    netStatus = true;
                }
            }
        } catch (Exception e) {
            System.out.println("Check network error !");
        }
        return netStatus;
    }

    /**
     * * 判断当前网络是否wifi * * @param context * * @return true 当前是wifi环境，反之为false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi-Fi network info by type rather than for the active network, so the
        // answer concerns Wi-Fi alone even when another network is active.
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * 获得本地IP地址
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first one that is not a loopback address, which can be IPv4 or IPv6; if none is
            // found or enumeration throws a SocketException, null is returned.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements();) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        //直接返回本地IP地址
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("NetUtil", ex.toString());
        }
        return null;
    }

    /**
     * 获得本机WiFi的MAC地址, 拿不到时为null
     */
    public static String getLocalMacAddress(Context context) {
        // The application context supplies the WifiManager; a missing manager or missing
        // connection info gives null instead of an exception.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * 获得当前网络类型
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields the literal "None" before type and subtype are read.
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo == null) {
            return "None";
        }
        // The type picks the family name and the subtype the radio technology; both are read here
        // so the second switch can run whatever the type was.
        int i = networkinfo.getType();
        int j = networkinfo.getSubtype();
        String name = "unknown";
        String other = "unknown";
        // Wi-Fi, Bluetooth and Ethernet return their bare name at once; every other type falls
        // through and is reported as name/subtype, for example a mobile network with the LTE
        // subtype gives "mobile/LTE".
        switch (i) {
            case ConnectivityManager.TYPE_MOBILE: // 0
                name = "mobile";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS: // 2
                name = "mobile-mms";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL: // 3
                name = "mobile-supl";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN: // 4
                name = "mobile-dun";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI: // 5
                name = "mobile-hipri";
                break;
            case ConnectivityManager.TYPE_WIMAX: // 6
                name = "wimax";
                break;
            case ConnectivityManager.TYPE_WIFI: // 1
                name = "wifi";
                return name;
            case ConnectivityManager.TYPE_BLUETOOTH: // 7
                name = "bluetooth";
                return name;
            case ConnectivityManager.TYPE_DUMMY: // 8
                name = "dummy";
                break;
            case ConnectivityManager.TYPE_ETHERNET: // 9
                name = "ethernet";
                return name;
            default:
                name = "unknown";
                break;
        }
        // This switch has no default, so an unlisted subtype keeps "unknown": a mobile network
        // with an unlisted subtype gives "mobile/unknown".
        switch (j) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                other = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                other = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                other = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                other = "EVDO 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                other = "EVDO A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                other = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                other = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                other = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                other = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                other = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:// 14
                other = "eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12
                other = "EVDO B";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:// 15
                other = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:// 11
                other = "iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:// 13
                other = "LTE";
                break;
        }
        return name + "/" + other;
    }
}
