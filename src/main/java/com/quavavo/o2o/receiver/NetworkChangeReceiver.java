/*
 * On each connectivity broadcast, scans every network the ConnectivityManager reports and notes
 * whether the mobile and wifi entries are connected. It writes the result into MainActivity's
 * static flags, and any exception is printed and swallowed.
 */
package com.quavavo.o2o.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.log.Log;

/**
 * <p/>
 * 监听网络变化，并更新 MainActivity 中的网络状态
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            //得到网络连接状态
            Boolean gprs = null;
            // Null means no entry of that type was listed, which the check below treats as not
            // connected.
            Boolean wifi = null;
            //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取网络连接管理的对象
            NetworkInfo[] info = manager.getAllNetworkInfo();
            // If several entries share a type, the last one seen decides that flag.
            for(int i=0; i<info.length;i++){
                switch (info[i].getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        gprs = NetworkInfo.State.CONNECTED.equals(info[i].getState());
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        wifi = NetworkInfo.State.CONNECTED.equals(info[i].getState());
                        break;
                }
            }
            Log.i(TAG,"网络发生改变");
            //判断为gprs连接还是wifi连接true,false
            if ((wifi != null && wifi) || (gprs != null && gprs)) {
                Log.i(TAG,"网络连接成功");
                //更新当前网络状态
                MainActivity.isNotNet = false;
                // The counter is reset only when the network comes back, not when it drops.
                MainActivity.notNetdialogNum = 0;
            } else {
                Log.i(TAG,"网络中断");
                //更新当前网络状态
                MainActivity.isNotNet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
